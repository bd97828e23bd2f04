/*
 * Provides companion-level helpers for login, registration and media screens: input checks that
 * toast the first failed rule, clear and password visibility toggles, a verification-code
 * countdown, an empty-state view, photo picking with optional upload, image preview and a map zoom
 * table. Because every member lives in the companion object, the visibility flags, local_type, the
 * empty-view references and the zoom map are shared by all callers in the process. The photo
 * helpers run on a Main-dispatcher coroutine: they request Common.permissions, show a two-item
 * bottom list, then pass the picker result to the caller's listener. showEmpty builds its view
 * through getEmptyView and hands it to MultipleStatusView.
 */
package com.gartetix.lib_base.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cc.shinichi.library.ImagePreview
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.R
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.EditTextTextWatcher
import com.gartetix.lib_base.utils.countdown.GetCodeCountDown
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.photoAlbum.PhotoSelectUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.XPopup
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppCommon {

    companion object {
        /**
         * This field and the three below hold the inflated empty-state layout and its children,
         * which getEmptyView fills in and returns.
         */
        private var inflate: View? = null
        private var layoutAppEmptyView: LinearLayout? = null
        private var mEmptyImageView: ImageView? = null
        private var mEmptyTextView: TextView? = null
        private var mInflater: LayoutInflater? = null
        /**
         * Passed to GetCodeCountDown.startCountDown as the length of the code countdown.
         */
        val COUNT_DOWN_TIME = 60L
        /**
         * Gates uploading in albumOrPhotosSingle: while false, picked images are dropped and the
         * caller's listener is never called.
         */
        var local_type = true
        /**
         * Shared toggle state for loginHideShow, starting false so the first tap shows the
         * password; it persists across screens because it lives in the companion.
         */
        var loginPwdShowHide = false
        /**
         * Same role as loginPwdShowHide, but for registerHideShow.
         */
        var registerPwdShowHide = false
        val ADD_IMAGE = "add_image" // 添加图片

        /**
         * 清除EditText
         *
         * @param loginAccount      号码EditText
         * @param loginAccountClear 清除View
         */
        fun loginClearInput(loginAccount: EditText, loginAccountClear: View) {
            // The watcher result is cast to String, so EditTextTextWatcher must report the current
            // text as a String or the cast throws.
            loginAccount.addTextChangedListener(
                EditTextTextWatcher().setListener(object : CallBackListener {
                    override fun onListener(result: Any) {
                        val msg = result as String
                        // INVISIBLE rather than GONE keeps the clear button's space in the layout,
                        // so the field does not shift as text appears or disappears.
                        val visibility = if (msg.length == 0) View.INVISIBLE else View.VISIBLE
                        loginAccountClear.visibility = visibility
                    }
                })
            )
            // 500ms 内的重复点击被忽略
            loginAccountClear.singleClick {
                // Setting empty text also fires the watcher above, which then hides the clear
                // button.
                loginAccount.setText("")
            }
        }

        /**
         * 验证码、登录判断
         *
         * @param agreement CheckBox
         * @param phone     手机号
         */
        fun codeJudge(agreement: CheckBox?, phone: String): Boolean {
            // A null agreement skips the terms check, for screens without a checkbox; checks then
            // run in order and only the first failure is toasted.
            if (null != agreement && !agreement.isChecked) {
                ToastUtils.showShort("请同意服务条款")
                return false
            }
            if (ObjectUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入手机号")
                return false
            }
            // Runs only after the empty check, so an empty phone always gets the "enter phone"
            // toast rather than the format toast.
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showShort("手机号格式不正确")
                return false
            }
            return true
        }

        /**
         * 获取验证码60S倒计时
         *
         * @param layout
         * @param text
         */
        fun getCodeCountDown(layout: View?, text: TextView) {
            // This starts a COUNT_DOWN_TIME (60) second countdown. layout is optional and, when
            // present, is disabled and enabled together with text.
            GetCodeCountDown.getInstance().startCountDown(COUNT_DOWN_TIME)
                .setCallback(object : GetCodeCountDown.Callback {
                    // Called on each tick with the remaining count; it re-disables the views every
                    // time, e.g. time 42 shows "42s重新获取".
                    override fun onNext(time: Long) {
                        if (null != layout) {
                            layout.isEnabled = false
                        }
                        text.isEnabled = false
                        text.text = time.toString() + "s重新获取"
                    }

                    // Restores both views and the default label once the countdown ends.
                    override fun onComplete() {
                        if (null != layout) {
                            layout.isEnabled = true
                        }
                        text.isEnabled = true
                        text.text = "获取验证码"
                    }
                })
        }

        /**
         * 注册判断
         *
         */
        fun registerJudge(
            agreement: CheckBox?,
            phone: String,
            code: String,
            pwd: String,
            againPwd: String
        ): Boolean {
            // Same agreement, phone and code order as the other checks, with the password pair
            // checked last.
            if (null != agreement && !agreement.isChecked) {
                ToastUtils.showShort("请同意服务条款")
                return false
            }
            if (ObjectUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入手机号")
                return false
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showShort("手机号格式不正确")
                return false
            }
            if (ObjectUtils.isEmpty(code)) {
                ToastUtils.showShort("请输入验证码")
                return false
            }
            // If either password is empty the "enter login password" toast is shown, even when
            // only the confirmation is missing; both filled but different gives the mismatch
            // toast.
            if (pwd.isNotEmpty() && againPwd.isNotEmpty()) {
                return if (pwd != againPwd) {
                    ToastUtils.showShort("两次输入的密码不一致")
                    false
                } else {
                    true
                }
            } else {
                ToastUtils.showShort("请输入登录密码")
                return false
            }
        }

        /**
         * 验证码、登录判断
         *
         */
        fun loginJudge(
            loginType: Int,
            agreement: CheckBox?,
            phone: String,
            code: String
        ): Boolean {
            // Validation shared by code login and password login; the code parameter carries
            // whichever secret the chosen login type uses.
            if (null != agreement && !agreement.isChecked) {
                ToastUtils.showShort("请同意服务条款")
                return false
            }
            if (ObjectUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入手机号")
                return false
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.showShort("手机号格式不正确")
                return false
            }
            if (ObjectUtils.isEmpty(code)) {
                // loginType 1 labels the missing field as the verification code; any other value
                // labels it as the login password.
                val s = if (loginType == 1) "验证码" else "登录密码"
                ToastUtils.showShort("请输入$s")
                return false
            }
            return true
        }

        /**
         * 隐藏登录手机号中间的数字
         */
        fun hidePhoneNo(phoneNo: String): String {
            // Strings of 10 characters or fewer are returned unchanged; otherwise each digit with
            // three digits before it and four after it becomes "*", e.g. "12345678901" becomes
            // "123****8901" and a 12-digit string gets five stars.
            return if (phoneNo.length <= 10) phoneNo else phoneNo.replace("(?<=[\\d]{3})\\d(?=[\\d]{4})".toRegex(), "*")
        }

        /**
         * Defaults give black text, 80dp top padding and no bottom padding; contentColors must be
         * a string Color.parseColor accepts, such as "#000000", or it throws
         * IllegalArgumentException.
         */
        fun showEmpty(
            activity: Activity,
            statusView: MultipleStatusView,
            icon: Int,
            content: String,
            contentColors: String = "#000000",
            paddingTop: Int = 80,
            paddingBottom: Int = 0
        ) {
            statusView.showEmpty(
                getEmptyView(
                    activity,
                    icon,
                    content,
                    contentColors,
                    paddingTop,
                    paddingBottom
                ),
                MultipleStatusView.DEFAULT_LAYOUT_PARAMS
            )
        }

        private fun getEmptyView(
            activity: Activity,
            icon: Int,
            content: String,
            contentColors: String,
            paddingTop: Int,
            paddingBottom: Int
        ): View {
            // The shared references are filled from a fresh inflation of the common empty layout
            // when this condition holds; the lines after it always reapply padding, icon and text.
            if (mInflater == null) {
                inflate =
                    LayoutInflater.from(activity).inflate(R.layout.layout_common_empty_view, null)
                layoutAppEmptyView = inflate?.findViewById(R.id.layoutAppEmptyView)
                mEmptyImageView = inflate?.findViewById(R.id.layoutAppEmptyIV)
                mEmptyTextView = inflate?.findViewById(R.id.layoutAppEmptyTV)
            }
            // Padding arguments are in dp and converted to pixels here; only top and bottom are
            // set, left and right stay 0.
            val paddingTopSize = SizeUtils.dp2px(paddingTop.toFloat())
            val paddingBottomSize = SizeUtils.dp2px(paddingBottom.toFloat())
            layoutAppEmptyView?.setPadding(0, paddingTopSize, 0, paddingBottomSize)
            mEmptyImageView?.setImageResource(icon)
            mEmptyTextView?.text = content
            mEmptyTextView?.setTextColor(Color.parseColor(contentColors))
            // Relies on the inflation above having run at least once; a null layout here throws.
            return inflate!!
        }

        /**
         * Lets the user take a photo or pick one image, uploads it through
         * BaseActivity.uploadIndex with upLoadType, and forwards the upload result to
         * callBackListener.
         */
        fun albumOrPhotosSingle(
            activity: BaseActivity,
            upLoadType: String,
            callBackListener: CallBackListener
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // If this throws InlineRequestPermissionException, the popup is never built
                    // and the catch below asks for camera and storage permission.
                    activity.requestPermissionsForResult(*Common.permissions);
                    XPopup.Builder(activity)
                        .isDestroyOnDismiss(true)
                        .asBottomList(
                            null, arrayOf("拍照", "从相册选择")
                        ) { position, _ ->
                            when (position) {
                                // Camera result arrives as LocalMedia and is turned into a path
                                // with PhotoSelectUtils.getPath before upload.
                                0 ->
                                    PhotoSelectUtils.getTakePhotoPath(
                                        activity,
                                        object : CallBackDataListener<LocalMedia> {
                                            override fun onListener(result: LocalMedia) {
                                                // Upload and the callback happen only while
                                                // local_type is true.
                                                if (local_type) {
                                                    activity.uploadIndex(
                                                        PhotoSelectUtils.getPath(result),
                                                        upLoadType,
                                                        object : CallBackListener {
                                                            override fun onListener(result: Any) {
                                                                callBackListener.onListener(result)
                                                            }
                                                        })
                                                }
                                            }
                                        })
                                // Album result already arrives as a File, so it is uploaded
                                // directly.
                                1 ->
                                    PhotoSelectUtils.getSinglePhotoPath(
                                        activity,
                                        object : CallBackDataListener<File> {
                                            override fun onListener(result: File) {
                                                if (local_type) {
                                                    activity.uploadIndex(
                                                        result,
                                                        upLoadType,
                                                        object : CallBackListener {
                                                            override fun onListener(result: Any) {
                                                                callBackListener.onListener(result)
                                                            }
                                                        })
                                                }
                                            }
                                        }
                                    )
                            }
                        }
                        .show();
                } catch (e: InlineRequestPermissionException) {
                    // Shown in place of the popup; the caller's listener is not called in this
                    // case.
                    ToastUtils.showShort("请同意拍照和读写存储权限");
                }
            }
        }

        /**
         * Unlike albumOrPhotosSingle, no upload is done and local_type is not consulted; the raw
         * picker result goes to the listener.
         */
        fun albumOrPhotosMultiple(
            activity: BaseActivity,
            max: Int,
            selectList: List<LocalMedia>?,
            callBackListener: CallBackListener
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    activity.requestPermissionsForResult(*Common.permissions);
                    XPopup.Builder(activity)
                        .isDestroyOnDismiss(true)
                        .asBottomList(
                            null, arrayOf("拍照", "从相册选择")
                        ) { position, _ ->
                            when (position) {
                                // Camera path hands over a single LocalMedia, while the album path
                                // below hands over a MutableList<LocalMedia>, so callers must
                                // check the type they receive.
                                0 ->
                                    PhotoSelectUtils.getTakePhotoPath(
                                        activity,
                                        object : CallBackDataListener<LocalMedia> {
                                            override fun onListener(result: LocalMedia) {
                                                callBackListener.onListener(result)
                                            }
                                        })
                                // max and selectList are passed to the picker to cap the selection
                                // and carry items already chosen.
                                1 -> PhotoSelectUtils.getMultiplePhotoPath(
                                    activity,
                                    max,
                                    selectList,
                                    object : CallBackDataListener<MutableList<LocalMedia>> {
                                        override fun onListener(result: MutableList<LocalMedia>) {
                                            callBackListener.onListener(result)
                                        }
                                    })
                            }
                        }
                        .show();
                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意拍照和读写存储权限");
                }
            }
        }

        /**
         * Opens a full-screen gallery at position over stringList after turning relative entries
         * into full URLs.
         */
        fun setImagePreview(context: Context, stringList: MutableList<String>, position: Int) {
            val realUrlList = ArrayList<String>()
            val packageName = AppUtils.getAppPackageName()
            // 相对路径补全服务器地址
            for (s in stringList) {
                // Entries containing "http" or the app's package name are kept as is; any other
                // entry, e.g. "/img/a.jpg", gets the fixed media host prefixed to it.
                if (s.contains("http") || s.contains(packageName)) {
                    realUrlList.add(s)
                } else {
                    realUrlList.add("https://media.example" + s)
                }
            }
            ImagePreview.getInstance()
                .setContext(context)
                .setIndex(position)
                .setImageList(realUrlList)
                .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                .setFolderName("BigImageView")
                .setZoomTransitionDuration(300)
                .setShowErrorToast(AppUtils.isAppDebug())
                .setEnableClickClose(true)
                .setEnableDragClose(true)
                .setEnableUpDragClose(false)
                .setEnableDragCloseIgnoreScale(false)
                .setShowCloseButton(false)
                .setCloseIconResId(cc.shinichi.library.R.drawable.ic_action_close)
                .setShowDownButton(false)
                .setDownIconResId(cc.shinichi.library.R.drawable.icon_download_new)
                .setShowIndicator(true)
                .setIndicatorShapeResId(cc.shinichi.library.R.drawable.shape_indicator_bg)
                .setErrorPlaceHolder(cc.shinichi.library.R.drawable.load_failed)
                .start() // 最后一步，开始使用。
        }

        /**
         * A LinkedHashMap keeps the keys in the order 1 to 10 km, so callers that iterate it get
         * them in ascending range.
         */
        private val mapZooms: MutableMap<String, Float> = LinkedHashMap() // 地图显示范围，单位公里
        /**
         * Larger ranges map to smaller values, from 13.9 for 1 km down to 10.6 for 10 km.
         */
        private fun setMapZooms() {
            mapZooms["1公里"] = 13.9f
            mapZooms["2公里"] = 12.9f
            mapZooms["3公里"] = 12.4f
            mapZooms["4公里"] = 11.9f
            mapZooms["5公里"] = 11.6f
            mapZooms["6公里"] = 11.3f
            mapZooms["7公里"] = 11.1f
            mapZooms["8公里"] = 10.9f
            mapZooms["9公里"] = 10.8f
            mapZooms["10公里"] = 10.6f
        }

        /**
         * Fills the table on first use and returns the same mutable map each time, so caller edits
         * persist; if a caller empties it, the next call refills it.
         */
        fun getMapZooms(): MutableMap<String, Float> {
            if (mapZooms.isEmpty()) {
                setMapZooms()
            }
            return mapZooms
        }

        /**
         * Wires the two agreement views so each opens WebUrlActivity through the matching
         * BaseActivity method.
         */
        fun seeUserAgreement(
            context: BaseActivity,
            userAgreement: View,
            privacyAgreement: View
        ) {
            userAgreement.singleClick {
                context.seeUserAgreement(WebUrlActivity::class.java);
            }
            privacyAgreement.singleClick {
                context.seePrivacyPolicy(WebUrlActivity::class.java);
            }
        }

        /**
         * Each tap flips the shared loginPwdShowHide flag and swaps both the icon and how the
         * field's text is shown.
         */
        fun loginHideShow(
            loginPwd: EditText,
            loginPwdShow: View,
            loginPwdShowIv: ImageView
        ) {
            loginPwdShow.singleClick(200L) {
                loginPwdShowHide = !loginPwdShowHide;
                if (loginPwdShowHide) {
                    loginPwdShowIv.setImageResource(R.drawable.dl_icon_show);
                    // HideReturnsTransformationMethod shows the text in plain form, while
                    // PasswordTransformationMethod below masks it.
                    loginPwd.transformationMethod = HideReturnsTransformationMethod.getInstance();
                } else {
                    loginPwdShowIv.setImageResource(R.drawable.dl_icon_hide);
                    loginPwd.transformationMethod = PasswordTransformationMethod.getInstance();
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                loginPwd.setSelection(loginPwd.text.length)
            }
        }

        /**
         * Same toggle as loginHideShow, driven by registerPwdShowHide so login and registration
         * fields keep separate state.
         */
        fun registerHideShow(
            registerPwd: EditText,
            registerShow: View,
            registerShowIv: ImageView
        ) {
            registerShow.singleClick(200L) {
                registerPwdShowHide = !registerPwdShowHide;
                if (registerPwdShowHide) {
                    registerShowIv.setImageResource(R.drawable.dl_icon_show);
                    registerPwd.transformationMethod = HideReturnsTransformationMethod.getInstance();
                } else {
                    registerShowIv.setImageResource(R.drawable.dl_icon_hide);
                    registerPwd.transformationMethod = PasswordTransformationMethod.getInstance();
                }
                // Keeps the cursor at the end after the transformation changes.
                registerPwd.setSelection(registerPwd.text.length)
            }
        }

    }

}
