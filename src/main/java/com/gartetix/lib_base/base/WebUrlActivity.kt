/*
 * Shows a web page inside an AgentWeb view. initData reads a title and a URL string from the
 * bundle, sets the title view, then builds AgentWeb inside the layout's LinearLayout and loads
 * that string. mAgentWeb is set once there and then read by the pause, resume, destroy and key
 * callbacks.
 */
package com.gartetix.lib_base.base

import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import com.gartetix.lib_base.R
import com.gartetix.lib_base.view.TitleView
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient

class WebUrlActivity : BaseActivity() {
    private var mAgentWeb: AgentWeb? = null
    /**
     * This is the string passed to go(). It stays empty when no bundle arrives or the bundle has
     * no data key.
     */
    private var data: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_web_url
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun isDarkFont(): Boolean {
        return true
    }

    override fun getColorTheme(): Int {
        return R.color.color_white
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            findViewById<TitleView>(R.id.webUrlTitle).setTitle(bundle.getString("title"))
            // The empty-string default keeps data non-null even when the key is absent.
            data = bundle.getString("data", "")
        }

        // The builder chain creates the web view, configures it and immediately loads data.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<LinearLayout>(R.id.webUrlLinearLayout),
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator(resources.getColor(R.color.color_themes), 3)
            .setAgentWebWebSettings(getSettings())
            .setWebViewClient(WebViewClient())
            .setWebChromeClient(WebChromeClient())
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setMainFrameErrorView(R.layout.network_load_fail, -1)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
            .interceptUnkownUrl() //拦截找不到相关页面的scheme
            .createAgentWeb()
            .ready()
            .go(data)
    }

    /**
     * bindAgentWebSupport stores the instance in the settings object's own inherited mAgentWeb
     * field, not in the activity's field.
     */
    private fun getSettings(): IAgentWebSettings<*> {
        return object : AbsAgentWebSettings() {
            override fun bindAgentWebSupport(agentWeb: AgentWeb) {
                this.mAgentWeb = agentWeb
            }
        }
    }

    override fun onPause() {
        // The web view is paused before the activity's own pause handling runs.
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()

    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // The lifecycle teardown and the disk-cache clearing run only when the web view was built.
        if (mAgentWeb != null) {
            mAgentWeb!!.webLifeCycle.onDestroy()
            AgentWebConfig.clearDiskCache(this)
        }
        super.onDestroy()

    }

    /**
     * 按键先交给 AgentWeb 处理（如返回上一个页面），未处理时走默认逻辑
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (mAgentWeb!!.handleKeyEvent(
                keyCode,
                event
            )
        ) true else super.onKeyDown(keyCode, event)
    }
}
