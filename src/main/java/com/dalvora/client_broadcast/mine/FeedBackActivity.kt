/*
 * Collects feedback text and posts it to the server; a blank entry is rejected locally with a
 * toast. On success it opens a confirmation screen with fixed title and hint texts, then leaves
 * this screen through Butterfly.retreat. On failure it shows the server message, and the text
 * stays in the field for another try.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.lihang.ShadowLayout
import com.dalvora.client_broadcast.R
import zlc.season.butterfly.Butterfly

class FeedBackActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("意见反馈")
    }

    override fun addListener() {
        val feedBackBtn = findViewById<ShadowLayout>(R.id.feedBackBtn)
        // ignore repeated taps within 500 ms
        feedBackBtn.singleClick {
            postFeedBack()
        }
    }

    private fun postFeedBack() {
        // Trimming first means input made only of whitespace counts as empty and is never sent.
        val content = findViewById<EditText>(R.id.feedBackText).text.trim().toString()
        if (content.isEmpty()) {
            ToastUtils.showShort("请输入反馈内容")
            return
        }
        val params = HashMap<String, Any?>()
        params["content"] = content
        // The progress transformer shows "正在提交..." while the request runs, and
        // bindUntilOnDestroyEvent ties the subscription to this activity's destroy event.
        RetrofitManager.service.postFeedBack(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer("正在提交..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String?) {
                    // The confirmation screen gets all of its texts from these params, so changing
                    // the message means editing them here.
                    Butterfly.agile("local_host://submit_success")
                        .params("title" to "提交成功")
                        .params("success" to "提交成功")
                        .params("hint" to "您的意见反馈已成功提交，请耐心等待\n客服反馈！")
                        .carry(mContext)
                    // Runs after the confirmation screen is opened, handing the "finish" pair back
                    // through Butterfly.retreat so the feedback form is left.
                    Butterfly.retreat("finish" to "finish")
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }
}
