/*
 * Startup screen that sends the user to the main route when a token is stored, or to the password
 * login route otherwise, then closes itself.
 */
package com.dalvora.client_broadcast

import android.os.Bundle

import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common

import zlc.season.butterfly.Butterfly

class WelcomeActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        var agile = "local_host://main"
        // isNullOrEmpty treats both a missing token and an empty one as logged out.
        if (Common.token.isNullOrEmpty()) {
            agile = "local_host://login/login_pwd"
        }
        Butterfly.agile(agile).carry(mContext)
        // Finishing right after routing keeps this screen off the back stack, so Back from the
        // next screen does not return here.
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

}
