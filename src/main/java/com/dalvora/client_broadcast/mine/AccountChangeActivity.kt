/*
 * Lets the user change the administrator account by entering the old and the new account. Both
 * fields are trimmed and must be non-empty before anything is sent. The two values are posted as
 * former_mobile and new_mobile to the changeAccount endpoint, which is reached only through the
 * click handler set in addListener. A hint from the server is shown as a toast, success closes the
 * screen, and a failure shows its message while the screen stays open.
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
import java.util.HashMap

/**
 *
 * @Description 管理员账号变更
 */
class AccountChangeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_account_change
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rxTitle = findViewById<TitleView>(R.id.rxTitle)
        rxTitle.setTitle("管理员账号变更")
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun addListener() {
        val accountChangeBtn = findViewById<ShadowLayout>(R.id.accountChangeBtn)
        // ignore repeated clicks within 500 ms
        accountChangeBtn.singleClick {
            changeAccount()
        }
    }

    private fun changeAccount() {
        // The text is trimmed before the empty check, so input made only of spaces counts as
        // missing.
        val oldStr: String = findViewById<EditText>(R.id.oldAccountText).text.trim().toString()
        if (oldStr.isEmpty()) {
            ToastUtils.showShort("请输入原有账号")
            return
        }
        // The new account is read only after the old one passes its check, so only one
        // missing-field toast shows at a time.
        val newStr: String = findViewById<EditText>(R.id.newAccountText).text.trim().toString()
        if (newStr.isEmpty()) {
            ToastUtils.showShort("请输入新账号")
            return
        }
        // Only emptiness is checked here; both values go to the server without any format check.
        val params: HashMap<String, Any> = HashMap()
        params["former_mobile"] = oldStr
        params["new_mobile"] = newStr
        RetrofitManager.service
            .changeAccount(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<String>(){
                override fun onSuccessHint(hint: String) {
                    ToastUtils.showShort(hint)
                }
                override fun onSuccess(result: String?) {
                    // The screen closes only on success, so after a failure the typed values stay
                    // in place for a retry.
                    finish()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

}
