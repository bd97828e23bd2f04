/*
 * Runs a registration screen that collects an industry and a region through wheel pickers, plus
 * company, phone, verification code, passwords and an optional invite code, then posts them to the
 * register endpoint. The two pickers share the pvOptions field and write their results into the
 * business and location views; the location picker also sets area_id. submit() reads those views
 * back, so a picker choice must come before submit succeeds. On success the returned user id and
 * token are stored in Common and the main screen is opened.
 */
package com.dalvora.client_broadcast.login

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.cn.pickerview.builder.OptionsPickerBuilder
import com.cn.pickerview.view.OptionsPickerView
import com.gartetix.lib_base.base.AppCommon
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.LoginBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.countdown.GetCodeCountDown
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.R
import kotlinx.android.synthetic.main.activity_login_register.*
import zlc.season.butterfly.Butterfly

/**
 * Layout, theme, keyboard and window-fitting behaviour come from the BaseActivity overrides below;
 * initView and addListener set up all clicks.
 */
class LoginRegisterActivity : BaseActivity() {

    /**
     * Holds whichever picker was built last, because each show method builds a fresh one. The
     * Finish and Cancel handlers read this field when clicked, so they act on the picker currently
     * on screen.
     */
    private var pvOptions: OptionsPickerView<Any>? = null
    /**
     * Last selected indices from the pickers; optionsBusiness is a 0-based index into
     * tabBusinessText.
     */
    private var optionsBusiness: Int = 0
    private var optionsLocation1: Int = 0
    private var optionsLocation2: Int = 0
    private var optionsLocation3: Int = 0
    /**
     * Empty until a county is picked in the location picker, and sent as area_id by submit.
     */
    private var area_id = ""
    /**
     * The chosen label itself, not its index, is shown in loginRegisterBusiness and later sent as
     * "trade".
     */
    private val tabBusinessText = arrayOf("教育", "村村通", "水利", "交通", "环保")


    override fun getLayoutId(): Int {
        return com.dalvora.client_broadcast.R.layout.activity_login_register
    }

    override fun getColorTheme(): Int {
        return R.color.tou_ming
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Ties the shared countdown object to this activity's lifecycle so it follows this
        // screen's lifecycle events.
        lifecycle.addObserver(GetCodeCountDown.getInstance())
        loginRegisterClose.singleClick {
            finish()
        }
    }

    override fun addListener() {
        loginRegisterBusiness.singleClick {
            showBusinessPicker()
        }
        loginRegisterLocation.singleClick {
            showLocationPicker()
        }
        AppCommon.seeUserAgreement(this, userAgreement, privacyAgreement)
        loginRegisterGetCode.singleClick {
            sendMsg()
        }
        loginRegisterLogin.singleClick {
            Butterfly.agile("local_host://login/login_pwd").carry(mContext)
        }
        loginRegisterBtn.singleClick {
            submit()
        }
    }

    private fun sendMsg() {
        val mobile = loginRegisterMobile.text.toString().trim()
        // codeJudge gets the agreement checkbox and the phone number; a false result stops the
        // request, and any message is left to that method.
        if (!AppCommon.codeJudge(loginRegisterAgreement, mobile)) {
            return
        }
        val params = HashMap<String, Any>()
        params["mobile"] = mobile
        // The "register" type goes to the send-code endpoint alongside the number.
        params["type"] = "register"
        // The request is unwrapped by NetTransformer, shows progress, and is bound to the destroy
        // event, so its callbacks are tied to this screen's lifetime.
        RetrofitManager.service.sendMsg(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("验证码发送成功")
                    // The countdown starts only after the server accepts the send; a failed send
                    // leaves the button usable.
                    AppCommon.getCodeCountDown(null, loginRegisterGetCode)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun submit() {
        val business = loginRegisterBusiness.text.toString().trim()
        // Checks run in screen order, and the first empty field stops submission with its own
        // toast.
        if (business.isEmpty()) {
            ToastUtils.showShort("请选择所属行业")
            return
        }
        val location = loginRegisterLocation.text.toString().trim()
        if (location.isEmpty()) {
            ToastUtils.showShort("请选择地区")
            return
        }
        val company = loginRegisterCompany.text.toString().trim()
        if (company.isEmpty()) {
            ToastUtils.showShort("请输入单位名称")
            return
        }
        val mobile = loginRegisterMobile.text.toString().trim()
        val code = loginRegisterCode.text.toString().trim()
        val pwd = loginRegisterPwd.text.toString().trim()
        val pwd2 = loginRegisterPwd2.text.toString().trim()
        // registerJudge validates phone, code and both passwords against the agreement checkbox;
        // both passwords are still sent, as password and affirm_password.
        if (!AppCommon.registerJudge(loginRegisterAgreement, mobile, code, pwd, pwd2)) {
            return
        }
        // The invite code is never validated, so an empty string is sent as pid_code when nothing
        // is entered.
        val invite = loginRegisterInvite.text.toString().trim()

        val params = HashMap<String, Any>()
        params["mobile"] = mobile
        params["password"] = pwd
        params["affirm_password"] = pwd2
        params["code"] = code
        params["trade"] = business
        params["address"] = location
        params["unit_name"] = company
        params["area_id"] = area_id
        params["pid_code"] = invite
        RetrofitManager.service.register(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<LoginBean>() {
                override fun onSuccess(result: LoginBean) {
                    ToastUtils.showShort("登录成功")
                    // The password is kept in Common only when savePwd is set; the id, token and
                    // phone are stored every time.
                    if (Common.savePwd) {
                        Common.pwd = pwd
                    }
                    Common.userId = result.userinfo.user_id
                    Common.token = result.userinfo.token
                    Common.phone = params["mobile"].toString()
                    // finish() after navigating removes this screen, so Back from the main screen
                    // does not return here.
                    Butterfly.agile("local_host://main").carry(mContext)
                    finish()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun showBusinessPicker() {
        // The first argument is the selection listener, which only runs when returnData() is
        // called from the custom Finish button below.
        pvOptions = OptionsPickerBuilder(
            mContext
        ) { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            optionsBusiness = options1
            // options1 is a wheel position over tabBusinessText, so with five entries it ranges
            // from 0 to 4; picking the third row shows the third label.
            loginRegisterBusiness.text = tabBusinessText[optionsBusiness]
        }.setLayoutRes(R.layout.z_dialog_wheelview) { v ->
            val tvFinish = v.findViewById<TextView>(R.id.dialogWheelFinish)
            val tvCancel = v.findViewById<TextView>(R.id.dialogWheelCancel)
            val tvTitle = v.findViewById<TextView>(R.id.dialogWheelTitle)
            tvTitle.text = "请选择行业"
            tvFinish.singleClick {
                // returnData() fires the selection listener before dismiss(), so the view text is
                // set before the picker closes; Cancel skips it and leaves the old value.
                pvOptions?.returnData()
                pvOptions?.dismiss()
            }
            tvCancel.singleClick {
                pvOptions?.dismiss()
            }
        }
            .setSubCalSize(16)
            .setTitleSize(18)
            .setTitleColor(resources.getColor(R.color.color_33))
            // 确定按钮文字颜色
            .setSubmitColor(resources.getColor(R.color.theme_blue))
            // 取消按钮文字颜色
            .setCancelColor(resources.getColor(R.color.tip_text_9e))
            .setTitleText("")
            .setLineSpacingMultiplier(2.8f)
            .setTextColorCenter(resources.getColor(R.color.color_33))
            .setContentTextSize(16)
            .isDialog(false) // 是否开启浮层Dialog模式
            .build<Any>()

        // A single list gives a one-wheel picker whose rows match tabBusinessText indices.
        pvOptions?.setPicker(tabBusinessText.asList())
        pvOptions?.show()
    }


    private fun showLocationPicker() {
        // Three linked wheels: options2 indexes the city list for the chosen province, and
        // options3 the county list for that city.
        pvOptions = OptionsPickerBuilder(
            mContext
        ) { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            optionsLocation1 = options1
            optionsLocation2 = options2
            optionsLocation3 = options3
            // The three indices address parallel lists: Common.getProvinceList() must share the order
            // of Common.getProvinceListAddress() passed to setPicker below.
            val tx_province = Common.getProvinceList()[options1].areaName
            val tx_city =
                Common.getCityListAddress()[options1][options2].areaName
            val tx_county = Common.getCountyListAddress()[options1][options2][options3].areaName
            // area_id is read from the same county entry as its name, so the id always belongs to
            // the displayed county.
            area_id =
                Common.getCountyListAddress()[options1][options2][options3].areaId
            // Names are joined with no separator, and this text is later sent as "address".
            val tx =
                "$tx_province$tx_city$tx_county"
            loginRegisterLocation.text = tx

        }.setLayoutRes(R.layout.z_dialog_wheelview) { v ->
            val tvFinish = v.findViewById<TextView>(R.id.dialogWheelFinish)
            val tvCancel = v.findViewById<TextView>(R.id.dialogWheelCancel)
            val tvTitle = v.findViewById<TextView>(R.id.dialogWheelTitle)
            tvTitle.text = "请选择位置"
            tvFinish.singleClick {
                pvOptions?.returnData()
                pvOptions?.dismiss()
            }
            tvCancel.singleClick {
                pvOptions?.dismiss()
            }
        }
            .setSubCalSize(16)
            .setTitleSize(18)
            .setTitleColor(resources.getColor(R.color.color_33))
            // 确定按钮文字颜色
            .setSubmitColor(resources.getColor(R.color.theme_blue))
            // 取消按钮文字颜色
            .setCancelColor(resources.getColor(R.color.tip_text_9e))
            .setTitleText("")
            .setLineSpacingMultiplier(2.8f)
            .setTextColorCenter(resources.getColor(R.color.color_33))
            .setContentTextSize(16)
            .isDialog(false) // 是否开启浮层Dialog模式
            .build<Any>()
        // The second and third lists are nested per province and per city, matching the
        // [options1][options2][options3] indexing in the listener.
        pvOptions?.setPicker(
            Common.getProvinceListAddress(),
            Common.getCityListAddress(),
            Common.getCountyListAddress()
        )
        pvOptions?.show()
    }

    /**
     * No startup data is needed; all state comes from user input.
     */
    override fun initData(bundle: Bundle?) {
    }

    /**
     * Both flags return false to opt out of the base class's keyboard and system-window handling.
     */
    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }


}
