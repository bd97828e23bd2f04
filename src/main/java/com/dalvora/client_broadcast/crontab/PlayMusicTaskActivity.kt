/*
 * Lets the user pick audio items from a device's sound list and hands the checked ones back to the
 * caller as JSON. initView turns the shared play-music layout into a picker, and initData
 * registers the refresh and status widgets before the first refreshLoad. getListData builds the
 * request from page, devices and keyword, and getDeviceSound fills the adapter. Searching,
 * clearing the search box and returning successfully from the add-audio screen all reload. Checked
 * state is stored on the adapter items, and the select-all box and the per-item toggles keep each
 * other in step.
 */
package com.dalvora.client_broadcast.crontab

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DeviceSoundBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.EditTextEditorAction
import com.gartetix.lib_base.utils.EditTextTextWatcher
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.lihang.ShadowLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.device.AddMusicActivity
import com.dalvora.client_broadcast.device.adapter.PlayMusicAdapter
import io.reactivex.ObservableTransformer
import zlc.season.bracer.params
import zlc.season.butterfly.Butterfly

class PlayMusicTaskActivity : BaseActivity() {

    //定时任务播放音频
    private val playMusicAdapter: PlayMusicAdapter = PlayMusicAdapter()
    /**
     * Delegated to bracer's params, so it is read from the launch arguments under this property's
     * name and sent unchanged as device_id.
     */
    private val devices by params<String>()

    // 搜索关键字
    private var keyword: String = ""

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TitleView>(R.id.rxTitle).setTitle("选择音频")
        //添加右侧文字
        findViewById<TitleView>(R.id.rxTitle).setRightTextVisibility(true)
        // The right-hand title text opens AddMusicActivity; the click handler is set up in
        // addListener.
        findViewById<TitleView>(R.id.rxTitle).setRightText("添加音频")
        findViewById<TitleView>(R.id.rxTitle).setRightTextSize(SizeUtils.dp2px(15f))
        findViewById<TitleView>(R.id.rxTitle).setRightTextColor(Color.parseColor("#115AFF"))
        //rv
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonRv).adapter = playMusicAdapter
        // Hides the playback view and stop button and relabels the start button, so that button
        // confirms the selection instead of starting playback.
        findViewById<View>(R.id.playMusicView).visibility = View.GONE
        findViewById<ShadowLayout>(R.id.playMusicStop).visibility = View.GONE
        findViewById<TextView>(R.id.playMusicStartTv).text = "添加"
        // Only pull-to-refresh stays enabled; load-more is switched off for this list.
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The refresh layout and status view are handed to the base class before the first load is
        // triggered.
        refreshAndStatus(findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh),
            findViewById<MultipleStatusView>(R.id.commonStatusView))

        refreshLoad()
    }

    override fun addListener() {
        //右侧
        findViewById<TitleView>(R.id.rxTitle).setRightOnClickListener {
            //添加音频
            startActivityForResult(
                AddMusicActivity::class.java,
                requestCode1024
            )
        }

        findViewById<EditText>(R.id.playMusicSearch).setOnEditorActionListener(
            EditTextEditorAction().setListener(
                object : CallBackListener {
                    // The keyboard's search action stores the reported text as keyword and
                    // reloads.
                    override fun onListener(result: Any) {
                        keyword = result.toString()
                        refreshLoad()
                    }
                }, "请输入音频名称搜索"
            )
        )

        findViewById<EditText>(R.id.playMusicSearch).addTextChangedListener(
            EditTextTextWatcher().setListener(
                object : CallBackListener {
                    override fun onListener(result: Any) {
                        val editStr = result as String
                        // Only a cleared box triggers a reload, which restores the unfiltered
                        // list; typing alone does not query.
                        if (editStr.isEmpty()) {
                            keyword = ""
                            refreshLoad()
                        }
                    }
                })
        )

        findViewById<TextView>(R.id.playMusicStartSearch).singleClick {
            val key = findViewById<EditText>(R.id.playMusicSearch).text.toString()
            // Unlike clearing the box, the search button rejects empty text with a toast instead
            // of reloading.
            if (key.isEmpty()) {
                ToastUtils.showShort("请输入音频名称搜索")
            } else {
                keyword = key
                refreshLoad()
            }
        }

        findViewById<CheckBox>(R.id.playMusicAllCheck).singleClick { box ->
            playMusicAdapter.data.forEach {
                it.check = box.isChecked
            }
            playMusicAdapter.notifyDataSetChanged()
        }

        //item内容
        playMusicAdapter.addChildClickViewIds(R.id.itemPlayMusicCheck)

        playMusicAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            val item = playMusicAdapter.data[position]
            when (view.id) {

                R.id.itemPlayMusicCheck -> {
                    item.check = !item.check
                    playMusicAdapter.notifyItemChanged(position)
                    // After each toggle the select-all box is re-evaluated; for example,
                    // unchecking one of three checked items clears it.
                    judgeAllCheck()
                }
            }
        }

        findViewById<ShadowLayout>(R.id.playMusicStart).singleClick {
            // Confirming needs at least one checked item.
            if (playMusicAdapter.data.none { it.check }) {
                ToastUtils.showShort("请先选择音频")
            } else {
                playMusicAdapter.data.filter { it.check }.apply {
                    // Only the checked items are serialized, as a JSON array, and returned to the
                    // previous screen under "key".
                    Butterfly.retreat("key" to GsonUtils.toJson(this))
                }
            }
        }
    }

    //判断全选
    private fun judgeAllCheck() {
        // all on an empty list is true, so with no items loaded the select-all box ends up ticked.
        if (playMusicAdapter.data.all { it.check }) {
            findViewById<CheckBox>(R.id.playMusicAllCheck).isChecked = true
        } else {
            findViewById<CheckBox>(R.id.playMusicAllCheck).isChecked = false
        }
    }

    override fun getListData() {
        // The base implementation runs first, before this override builds the request map.
        super.getListData()
        val map = HashMap<String, Any?>()
        map["page"] = page
        map["device_id"] = devices

        if (keyword.isNotEmpty()) {
            map["keyword"] = keyword
        }
        getDeviceSound(map)

    }

    //获取设备音频列表
    private fun getDeviceSound(params: HashMap<String, Any?>) {
        // The response passes through NetTransformer, then the refresh and status-view
        // transformers bound to this layout, and is tied to the activity's lifecycle so the
        // subscription ends at onDestroy.
        RetrofitManager.service.getDeviceSound(params).compose(NetTransformer()).compose(getRefreshTransformer())
            .compose(getStatusViewTransformer()).compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DeviceSoundBean>() {
                override fun onSuccess(result: DeviceSoundBean) {
                    val data = result.data
                    if (data.isNullOrEmpty()) {
                        if (page == 1) {
                            playMusicAdapter.setList(null)
                            findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
                        }
                    } else {
                        findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                        // Page 1 replaces the list and later pages append. An empty first page
                        // clears the list and shows the empty view; an empty later page keeps it.
                        if (page == 1) {
                            playMusicAdapter.setList(data)
                        } else {
                            playMusicAdapter.addData(data)
                        }
                    }
                }

                // On failure only a toast is shown, and the current list stays as it was.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Reloads the list so that audio added on the add screen shows up.
            if (requestCode == requestCode1024) {
                refreshLoad()
            }
        }
    }


    /**
     * These overrides point the base class's transformers at this layout's refresh layout and
     * status view.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh))
    }

    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById<MultipleStatusView>(R.id.commonStatusView))
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun getLayoutId(): Int = R.layout.activity_device_play_music
}
