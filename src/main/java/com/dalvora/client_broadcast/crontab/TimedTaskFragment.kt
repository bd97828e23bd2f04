/*
 * Shows a paged list of timed tasks from the server and lets the user add, edit or delete a task,
 * or stop the music a task is playing. initData first binds the refresh layout and status view,
 * then calls refreshLoad. getListData sends the current page number to getTaskIndex. Page 1
 * replaces the adapter's rows and later pages append to them. Edit and add open the same
 * "task_create" route and reload the list when they return. Delete and stop each ask for
 * confirmation before their request, and delete then removes the row at the clicked position.
 */
package com.dalvora.client_broadcast.crontab

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.TaskIndexBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MultipleStatusView
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.crontab.adapter.TimedTaskAdapter

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.fragment_timed_task.*

import zlc.season.butterfly.Butterfly

// 定时任务
class TimedTaskFragment : BaseFragment() {
    /**
     * Holds the rows shown. Child clicks read rows by adapter position, and a successful delete
     * removes a row by that same position.
     */
    private val timedTaskAdapter = TimedTaskAdapter()

    companion object {
        // Builds a new fragment with no arguments on each call.
        fun getInstance(): TimedTaskFragment {
            return TimedTaskFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_timed_task

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        rxTitle.setLeftIconVisibility(false)
        rxTitle.setTitle("定时任务")
        rxTitle.setRightTextVisibility(true)
        rxTitle.setRightText("添加任务")
        rxTitle.setRightTextSize(SizeUtils.dp2px(15F))
        rxTitle.setRightTextColor(Color.parseColor("#115AFF"))
        commonRv.layoutManager = LinearLayoutManager(requireContext())
        commonRv.adapter = timedTaskAdapter
    }

    override fun initData() {
        // Binds the shared refresh layout and status view before refreshLoad starts the first
        // load.
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        refreshLoad()
    }

    override fun addListener() {
        // The title text and the timedTaskCreate button both open task creation. The title guards
        // against repeat taps with CheckDoubleUtils.isFastClick, and the button does so through
        // singleClick.
        rxTitle.setRightTextOnClickListener {
            if (!CheckDoubleUtils.isFastClick()) openTaskCreate()
        }

        timedTaskCreate.singleClick {
            openTaskCreate()
        }

        // The adapter's item-child listener only fires for views whose ids are registered here.
        timedTaskAdapter.addChildClickViewIds(
            R.id.itemTimedTaskListStop,
            R.id.itemTimedTaskListEdit,
            R.id.itemTimedTaskListDel
        )
        // Repeat taps are dropped before data[position] is read. This click-time position is
        // carried through the confirm dialog into postTaskDelete.
        timedTaskAdapter.setOnItemChildClickListener { _, view, position ->
            if (CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            val taskIndex = timedTaskAdapter.data[position]
            when (view.id) {
                R.id.itemTimedTaskListDel -> {
                    XPopup.Builder(requireContext())
                        .isDestroyOnDismiss(true)
                        .asConfirm(
                            "提示",
                            "是否确认删除当前任务？",
                            "取消",
                            "确定",
                            {
                                // Sends only the task id. The position goes along so the matching
                                // row can be removed once the server succeeds.
                                postTaskDelete(
                                    hashMapOf(
                                        "id" to taskIndex.id,
                                    ), position
                                )
                            },
                            null,
                            false
                        )
                        .show()
                }

                R.id.itemTimedTaskListEdit -> {
                    // Passes the task id to the creation route. The callback reloads on every
                    // return, unlike openTaskCreate, which checks the returned bundle first.
                    Butterfly
                        .agile("local_host://task_create")
                        .params(
                            "id" to taskIndex.id
                        )
                        .carry(requireContext()) {
                            refreshLoad()
                        }
                }

                R.id.itemTimedTaskListStop -> {
                    // Passes the task's device_id rather than its id.
                    showPlayMusicStop(taskIndex.device_id)
                }
            }
        }
    }

    /**
     * The device_id value arrives as devices and is sent under the "id" key, with stop_task_music
     * set to "task".
     */
    private fun showPlayMusicStop(devices: String) {
        XPopup.Builder(requireContext())
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100F))
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示", "确定关闭当前任务的音乐播放？",
                "取消", com.gartetix.lib_base.R.color.color_66, "确定", com.gartetix.lib_base.R.color.color_themes,
                {
                    stopMusic(
                        hashMapOf(
                            "id" to devices,
                            "stop_task_music" to "task",
                        )
                    )
                },
                null,
                false
            )
            .show()
    }

    //关闭音乐
    private fun stopMusic(map: HashMap<String, Any>) {
        // Uses the progress transformer rather than the refresh and status transformers, so the
        // list views stay as they are. onSuccess does nothing, and the user sees only the hint or
        // error toast.
        RetrofitManager.service
            .stopMusic(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String?>() {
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

    fun openTaskCreate() {
        Butterfly
            .agile("local_host://task_create")
            .carry(requireContext()) {
                // Reloads only when the creation screen returns a non-empty bundle.
                if (!it.isEmpty) refreshLoad()
            }
    }

    override fun getListData() {
        // Calls the base implementation before requesting the page held in page.
        super.getListData()
        getTaskIndex(
            hashMapOf(
                "page" to page
            )
        )
    }

    private fun getTaskIndex(map: HashMap<String, Any>) {
        RetrofitManager.service
            .getTaskIndex(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<TaskIndexBean>() {
                override fun onSuccess(result: TaskIndexBean) {
                    // Load-more stays enabled until the current page equals the last page. For
                    // example, current_page 2 of last_page 3 enables it, while 3 of 3 disables it.
                    commonSmartRefresh.setEnableLoadMore(result.last_page != result.current_page)
                    // A first page whose data is null or empty clears the rows and switches to the
                    // empty view; an empty later page keeps the rows already loaded.
                    if (result.data.isNullOrEmpty()) {
                        if (page == 1) {
                            timedTaskAdapter.setList(null)
                            commonStatusView.showEmpty()
                        }
                    } else {
                        commonStatusView.showContent()
                        // Page 1 replaces all rows, and any later page is appended to the rows
                        // already loaded.
                        if (page == 1) {
                            timedTaskAdapter.setList(result.data)
                        } else {
                            timedTaskAdapter.addData(result.data)
                        }
                    }
                }

                override fun onFail(msg: String) {
                    // Reports only the message here; this callback does not change the rows.
                    ToastUtils.showShort(msg)
                }

            })
    }

    private fun postTaskDelete(map: HashMap<String, Any>, position: Int) {
        RetrofitManager.service
            .postTaskDelete(map)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String?>() {
                override fun onSuccess(result: String?) {
                    // Removes the row at the position captured when the delete button was clicked.
                    // Deleting the only remaining row leaves the data empty, which switches the
                    // status view to its empty state.
                    timedTaskAdapter.removeAt(position)
                    if (timedTaskAdapter.data.isNullOrEmpty()) {
                        commonStatusView.showEmpty()
                    }
                }

                override fun onSuccessHint(hint: String) {
                    ToastUtils.showShort(hint)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        // getTaskIndex composes this transformer, so the list request drives this fragment's
        // refresh layout.
        return SmartRefreshTransformer<VT>(commonSmartRefresh)
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        // Ties the status view to the list request. Stop and delete use the progress transformer
        // instead, so they leave this view alone.
        return MultipleStatusViewTransformer<VT>(commonStatusView)
    }
}
