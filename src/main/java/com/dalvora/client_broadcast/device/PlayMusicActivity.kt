/*
 * Shows the audio available to one device and lets the user search it, select rows, start playback
 * with a loop setting, or stop playback. The list loads page by page through getListData and
 * getDeviceSound, which fill the adapter; each row's check flag in the adapter data is the only
 * selection state. The select-all box and the row checkboxes keep that state in step, using
 * judgeAllCheck after single-row changes. Start opens a loop dialog whose result is sent with the
 * selected ids and names to playBack, while stop asks for confirmation and finishes the screen
 * once stopMusic succeeds. A successful return from the add-audio screen reloads the list.
 */
package com.dalvora.client_broadcast.device

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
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
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.device.adapter.PlayMusicAdapter

import io.reactivex.ObservableTransformer


import zlc.season.bracer.params

/**
 * 音乐播放
 */
class PlayMusicActivity : BaseActivity() {

    /**
     * Rows live only in this adapter's data, so play requests, select-all and the per-row toggles
     * all read and write the same items.
     */
    private val playMusicAdapter = PlayMusicAdapter()
    /**
     * Device identifier sent as "id" when playing or stopping and as "device_id" when listing
     * audio.
     */
    private val devices by params<String>()

    /**
     * An empty keyword means no filter, because getListData only adds "keyword" when this is
     * non-empty.
     */
    private var keyword = ""

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("播放音频")
        findViewById<TitleView>(R.id.rxTitle).setRightTextVisibility(true)
        findViewById<TitleView>(R.id.rxTitle).setRightText("添加音频")
        findViewById<TitleView>(R.id.rxTitle).setRightTextSize(SizeUtils.dp2px(15f))
        findViewById<TitleView>(R.id.rxTitle).setRightTextColor(Color.parseColor("#115AFF"))

        findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonRv).adapter = playMusicAdapter
        // Load-more starts off and is switched on later by getDeviceSound only when the server
        // reports more pages.
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(false)
    }

    override fun initData(bundle: Bundle?) {
        // The refresh layout and status view are handed to the base class before the first
        // refreshLoad call.
        refreshAndStatus(
            findViewById(R.id.commonSmartRefresh),
            findViewById(R.id.commonStatusView)
        )
        refreshLoad()
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setRightOnClickListener {
            // Started for a result, so onActivityResult can reload the list when the add screen
            // returns RESULT_OK with this same request code.
            startActivityForResult(
                AddMusicActivity::class.java,
                requestCode1024,
            )
        }

        // Submitting from the keyboard stores the entered text as the keyword and reloads the
        // list.
        findViewById<EditText>(R.id.playMusicSearch).setOnEditorActionListener(
            EditTextEditorAction()
                .setListener(object : CallBackListener {
                    override fun onListener(result: Any) {
                        keyword = result.toString()
                        refreshLoad()
                    }
                }, "请输入音频名称搜索")
        )
        // Only an emptied field has any effect here: it resets the keyword and reloads, so the
        // full list comes back without pressing search, while typing other text does not filter
        // until a search is submitted.
        findViewById<EditText>(R.id.playMusicSearch).addTextChangedListener(
            EditTextTextWatcher()
                .setListener(object : CallBackListener {
                    override fun onListener(result: Any) {
                        if ((result as String).isEmpty()) {
                            keyword = ""
                            refreshLoad()
                        }
                    }
                })
        )
        // Each click handler below ignores repeated clicks within 500 ms (checkable views always pass)
        val startSearchView = findViewById<TextView>(R.id.playMusicStartSearch)
        startSearchView.singleClick {
            val keywordText =
                findViewById<EditText>(R.id.playMusicSearch).text.toString()
            // An empty field shows a toast and leaves the keyword alone; the text watcher has
            // already reset it to empty by then.
            if (keywordText.isEmpty()) {
                ToastUtils.showShort("请输入音频名称搜索")
            } else {
                keyword = keywordText
                refreshLoad()
            }
        }
        val stopView = findViewById<ShadowLayout>(R.id.playMusicStop)
        stopView.singleClick {
            showPlayMusicStop()
        }
        val allCheckView = findViewById<CheckBox>(R.id.playMusicAllCheck)
        // CheckBox is Checkable, so singleClick runs on every click and the box state is never
        // skipped.
        allCheckView.singleClick {
            // Every row currently loaded takes the box's new state, then the whole list is redrawn
            // so each row checkbox shows it.
            playMusicAdapter.data.forEach { data ->
                data.check = allCheckView.isChecked
            }
            playMusicAdapter.notifyDataSetChanged()
        }
        playMusicAdapter.addChildClickViewIds(R.id.itemPlayMusicCheck)
        playMusicAdapter.setOnItemChildClickListener { _, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                return@setOnItemChildClickListener
            }
            val data = playMusicAdapter.data[position]
            when (view.id) {
                R.id.itemPlayMusicCheck -> {
                    // Toggling one row redraws only that position, then judgeAllCheck recomputes
                    // the select-all box; for example, with three rows of which two are checked,
                    // checking the third checks the box.
                    data.check = !data.check
                    playMusicAdapter.notifyItemChanged(position)
                    judgeAllCheck()
                }
            }
        }

        val startView = findViewById<ShadowLayout>(R.id.playMusicStart)
        startView.singleClick {
            val playMusics = playMusicAdapter.data
            // An empty list also counts as nothing selected, so the toast is shown instead of the
            // dialog.
            if (playMusics.none { it.check }) {
                ToastUtils.showShort("请先选择音频")
            } else {
                showPlayMusicLoop()
            }
        }
    }

    private fun showPlayMusicLoop() {
        XPopup.Builder(this)
            .asCustom(PlayMusicLoopDialog(mContext, object : CallBackListener {
                override fun onListener(result: Any) {
                    // Filtering keeps adapter order, so the joined ids and names line up by
                    // position; rows with id 4 named A and id 9 named B give "4,9" and "A,B".
                    val playMusics = playMusicAdapter.data.filter { it.check }
                    val name = StringBuilder()
                    val id = StringBuilder()
                    playMusics.forEach { data ->
                        if (name.isNotEmpty()) {
                            name.append(",")
                        }
                        name.append(data.music_name)
                        if (id.isNotEmpty()) {
                            id.append(",")
                        }
                        id.append(data.id)
                    }
                    val params: HashMap<String, Any> = HashMap()
                    params["id"] = devices
                    params["music_id"] = id.toString()
                    params["music_name"] = name.toString()
                    // The dialog's result is sent unchanged as the loop count.
                    params["number"] = result
                    playBack(params)
                }
            }))
            .show()
    }

    private fun showPlayMusicStop() {
        // Only the confirm button sends the stop request; the cancel action is null, so cancelling
        // just closes the dialog.
        XPopup.Builder(mContext)
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示",
                "您确定要离开音乐播放吗？离开后\n设备将停止播放音乐",
                "取消",
                com.gartetix.lib_base.R.color.color_66,
                "确定",
                com.gartetix.lib_base.R.color.color_themes,
                {
                    val params: HashMap<String, Any> = HashMap()
                    params["id"] = devices
                    stopMusic(params)
                }, null, false
            )
            .show()
    }

    private fun stopMusic(params: HashMap<String, Any>) {
        // Uses the progress transformer rather than the refresh and status-view transformers, so
        // the list views stay as they are during the request.
        RetrofitManager.service.stopMusic(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccessHint(hint: String) {
                    ToastUtils.showShort(hint)
                }

                override fun onSuccess(result: String) {
                    // Success leaves the screen; the server's hint message arrives separately
                    // through onSuccessHint.
                    this@PlayMusicActivity.finish()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun playBack(params: HashMap<String, Any>) {
        // Unlike stopMusic, success keeps the screen open, and the user hears back only through
        // the hint toast or the failure toast.
        RetrofitManager.service.playBack(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String?) {
                }

                override fun onSuccessHint(hint: String) {
                    ToastUtils.showShort(hint)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun judgeAllCheck() {
        // The box is checked only when every loaded row is checked, and an empty list also checks
        // it because all is true when there is nothing to test.
        findViewById<CheckBox>(R.id.playMusicAllCheck).isChecked =
            playMusicAdapter.data.all { it.check }
    }

    override fun getListData() {
        // The request is built from the page value held by the base class, the device, and the
        // keyword when one is set.
        super.getListData()
        val params: HashMap<String, Any> = HashMap()
        params["page"] = page
        params["device_id"] = devices
        if (keyword.isNotEmpty()) {
            params["keyword"] = keyword
        }
        getDeviceSound(params)
    }

    private fun getDeviceSound(params: HashMap<String, Any>) {
        RetrofitManager.service.getDeviceSound(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DeviceSoundBean>() {
                override fun onSuccess(result: DeviceSoundBean) {
                    // The total label is cleared on every successful response, whatever the page.
                    findViewById<TextView>(R.id.playMusicTotal).text = ""
                    // For example, current_page 1 of last_page 3 leaves load-more on, while page 3
                    // of 3 turns it off.
                    findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(result.last_page != result.current_page)
                    // An empty or null first page clears the rows and shows the empty state; an
                    // empty later page returns and keeps the rows already loaded.
                    if (result.data.isNullOrEmpty()) {
                        if (page == 1) {
                            playMusicAdapter.setList(null)
                            findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
                        }
                        return
                    }
                    findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                    // Page 1 (a refresh, a new keyword, or a reload after adding audio) replaces
                    // the list, and later pages append to it.
                    if (page == 1) {
                        playMusicAdapter.setList(result.data)
                    } else {
                        playMusicAdapter.addData(result.data)
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored before the request code is checked.
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == requestCode1024) {
            refreshLoad()
        }
    }

    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        // getDeviceSound composes this, so list requests drive this screen's refresh layout.
        return SmartRefreshTransformer(findViewById(R.id.commonSmartRefresh))
    }

    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        // Lets list requests switch this screen's status view between its states.
        return MultipleStatusViewTransformer(findViewById(R.id.commonStatusView))
    }

    override fun getLayoutId() = R.layout.activity_device_play_music

    override fun keyboardEnable() = false
}
