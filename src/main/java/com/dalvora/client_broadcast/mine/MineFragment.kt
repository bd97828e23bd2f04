/*
 * Shows the signed-in user's profile header and two icon grids of menu entries, and turns taps on
 * them into navigation. The menus are fixed lists built in setCommonData, while the avatar,
 * nickname and masked phone come from getCenterIndex. That request runs on load, on
 * pull-to-refresh through getListData, and whenever a RefreshInfoEvent arrives. Its success also
 * caches the avatar path and nickname in fields that jump attaches to every routed screen. Before
 * the first successful request, those fields still hold their initial values.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.AppCommon
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.WebUrlActivity
import com.gartetix.lib_base.bean.LoginBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.singleClick
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalvora.client_broadcast.MineBean
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.mine.adapter.MineCommonAdapter

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.ObservableTransformer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zlc.season.butterfly.Butterfly

class MineFragment : BaseFragment() {
    /**
     * Both grids use the same adapter type and differ only in the list that setCommonData gives
     * them.
     */
    private val mineCommonAdapter = MineCommonAdapter()
    private val mineMoreAdapter = MineCommonAdapter()
    /**
     * Holds the avatar path as the server returns it, without the host prefix added for display,
     * so routed screens receive the relative path.
     */
    private var logo = ""
    private var nickName = ""

    /**
     * Both grids lay items out four per row, so the first grid's four entries fill exactly one row
     * and the second grid's five spill one item into a second row.
     */
    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        requireView().findViewById<RecyclerView>(R.id.mineCommonRecycler).layoutManager =
            GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.mineCommonRecycler).adapter =
            mineCommonAdapter

        requireView().findViewById<RecyclerView>(R.id.mineMoreRecycler).layoutManager =
            GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.mineMoreRecycler).adapter =
            mineMoreAdapter
        // Only pull-to-refresh is used, because the profile is a single object with no pages to
        // load.
        requireView().findViewById<SmartRefreshLayout>(R.id.mineSmartRefresh).setEnableLoadMore(false)
    }

    override fun initData() {
        refreshLoad()
        setCommonData()
    }

    override fun addListener() {
        // Passing the same SmartRefreshLayout that getRefreshTransformer wraps lets the refresh
        // indicator follow the profile request.
        refreshAndStatus(requireView().findViewById<SmartRefreshLayout>(R.id.mineSmartRefresh), null)
        requireView().findViewById<LinearLayout>(R.id.minePersonal).singleClick {
            jump("local_host://personal")
        }
        // Taps that CheckDoubleUtils reports as too fast are dropped, so a double tap does not
        // open the target screen twice.
        mineCommonAdapter.setOnItemClickListener { _, _, position ->
            if (CheckDoubleUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            // Every grid entry is routed with the pair "title" to "mine", in addition to the logo
            // and nickName parameters that jump adds.
            jump(mineCommonAdapter.data[position].jump, "title", "mine")
        }
        mineMoreAdapter.setOnItemClickListener { _, _, position ->
            if (CheckDoubleUtils.isFastClick()) {
                return@setOnItemClickListener
            }
            jump(mineMoreAdapter.data[position].jump, "title", "mine")
        }
    }

    override fun getListData() {
        getCenterIndex()
    }

    /**
     * Routes a scheme string either to the in-app web page or through Butterfly; key and value
     * default to empty, but the pair is still sent as a parameter.
     */
    private fun jump(schemes: String, key: String = "", value: String = "") {
        // The about-us entry is the only scheme handled directly: it opens WebUrlActivity with a
        // fixed title and page address instead of going through Butterfly.
        if (schemes == "local_host://about_us") {
            val bundle = Bundle().apply {
                this.putString("title", "关于我们")
                this.putString("data", "https://app.example/api/index/getAbout")
            }
            startActivity(WebUrlActivity::class.java, bundle)
        } else {
            // The parameters carry the cached avatar path and nickname, so the destination can
            // show them without asking the server again.
            Butterfly.agile(schemes)
                .params(key to value)
                .params("logo" to logo)
                .params("nickName" to nickName)
                .carry(requireContext()) {}
        }
    }

    /**
     * Runs on the main thread because onSuccess writes straight into views; useEventBus returning
     * true opts this fragment into receiving the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshInfoEvent(event: RefreshInfoEvent) {
        getCenterIndex()
    }

    private fun getCenterIndex() {
        // The response goes through NetTransformer, then the refresh transformer so the pull
        // indicator stops, and is bound to the fragment's destroy event so callbacks stop once the
        // fragment is destroyed.
        RetrofitManager.service.getCenterIndex()
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<LoginBean.Userinfo>() {
                override fun onSuccess(result: LoginBean.Userinfo) {
                    // The avatar field is a path, so the fixed host is prepended to form the URL
                    // that Glide loads.
                    GlideUtil.loadUserAvatar(
                        requireContext(),
                        "https://app.example" + result.avatar,
                        requireView().findViewById<CircleImageView>(R.id.minePicTrue)
                    )
                    requireView().findViewById<TextView>(R.id.mineNickName).text = result.nickname
                    requireView().findViewById<TextView>(R.id.mineMobile).text =
                        AppCommon.hidePhoneNo(result.mobile)
                    logo = result.avatar
                    nickName = result.nickname
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Each MineBean holds an icon, a label and the scheme that jump receives when the item is
     * tapped.
     */
    private fun setCommonData() {
        ArrayList<MineBean>().let {
            it.add(MineBean(R.drawable.my_icon_02, "添加用户", "local_host://child_user"))
            it.add(MineBean(R.drawable.my_icon_03, "我的设备", "local_host://child_user_device"))
            it.add(MineBean(R.drawable.my_icon_04, "缴费", "local_host://pay_fees"))
            it.add(MineBean(R.drawable.my_icon_05, "播放日志", "local_host://play_log"))
            mineCommonAdapter.setList(it)
        }

        ArrayList<MineBean>().let {
            it.add(MineBean(R.drawable.my_icon_06, "账号变更", "local_host://account_change"))
            it.add(MineBean(R.drawable.my_icon_07, "修改密码", "local_host://update_passworld"))
            it.add(MineBean(R.drawable.my_icon_08, "意见反馈", "local_host://feedBack"))
            // This scheme matches the special case in jump, so the entry opens the web page rather
            // than a Butterfly route.
            it.add(MineBean(R.drawable.my_icon_09, "关于我们", "local_host://about_us"))
            it.add(MineBean(R.drawable.my_icon_10, "设置", "local_host://setting"))
            mineMoreAdapter.setList(it)
        }
    }

    /**
     * Binds network results to this fragment's refresh layout so that getCenterIndex can end the
     * refresh animation.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(requireView().findViewById<SmartRefreshLayout>(R.id.mineSmartRefresh))
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun useEventBus(): Boolean {
        return true // 使用 EventBus
    }

    companion object {
        fun getInstance(): MineFragment {
            return MineFragment()
        }
    }

}
