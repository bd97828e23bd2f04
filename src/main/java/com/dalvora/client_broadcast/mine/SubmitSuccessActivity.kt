/*
 * Shows a result screen whose title, main message and hint text all come in as launch parameters
 * through bracer's params delegates; initView copies them into the title bar and two text views,
 * and initData does nothing.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import android.widget.TextView
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.view.TitleView
import com.dalvora.client_broadcast.R
import zlc.season.bracer.params

/**
 * 提交成功界面
 */
class SubmitSuccessActivity : BaseActivity() {
    private val title by params<String>()
    private val success by params<String>()
    private val hint by params<String>()

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle(title)

        findViewById<TextView>(R.id.successTv).text=success
        findViewById<TextView>(R.id.successHintTv).text=hint

    }




    override fun initData(bundle: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_submit_success
    }

}
