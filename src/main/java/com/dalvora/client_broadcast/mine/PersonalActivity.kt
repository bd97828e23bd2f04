/*
 * Lets the user edit their nickname and avatar, pre-filled from the nickName and logo launch
 * parameters. Tapping the avatar opens a single-image picker. Its upload result replaces the shown
 * image and records the returned url in avatar. Tapping save builds a form from the trimmed name,
 * that url and Common.phone, and sends it through postCenterIndex. On success, postCenterIndex
 * posts a RefreshInfoEvent and closes the screen.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.AppCommon
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.lihang.ShadowLayout
import com.dalvora.client_broadcast.R
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import zlc.season.bracer.params

class PersonalActivity : BaseActivity() {
    /**
     * Both values are read from the launch parameters through the params delegate.
     */
    private val nickName by params<String>()
    private val logo by params<String>()
    /**
     * Stays empty until an upload succeeds; it then holds the upload's url rather than the full
     * display url.
     */
    var avatar: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_personal
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("修改资料")
    }

    override fun initData(bundle: Bundle?) {
        // The stored logo is a path, appended to a fixed base address to form the image to load.
        GlideUtil.loadUserAvatar(
            mContext,
            "https://media.example" + logo,
            findViewById<CircleImageView>(R.id.personalProfile)
        )
        findViewById<EditText>(R.id.personalName).setText(nickName)
        // Puts the cursor after the prefilled name, e.g. at index 5 for a five-character name.
        findViewById<EditText>(R.id.personalName).setSelection(nickName.length)
        findViewById<TextView>(R.id.personalPhone).text = AppCommon.hidePhoneNo(Common.phone)
    }

    override fun addListener() {
        //防止连续点击，间隔500毫秒
        val profileView = findViewById<CircleImageView>(R.id.personalProfile)
        profileView.singleClick {
            getMultipleChoice()
        }
        val saveView = findViewById<ShadowLayout>(R.id.saveBtn)
        // singleClick guards this button against rapid repeat taps as well.
        saveView.singleClick {
            val name = findViewById<EditText>(R.id.personalName).text.trim().toString()
            val maps = HashMap<String, Any>()
            // Empty fields are left out of the form, so saving with no new image and a blank name
            // sends only the phone number.
            if (avatar.isNotEmpty()) maps["avatar"] = avatar
            if (name.isNotEmpty()) maps["nickname"] = name
            maps["mobile"] = Common.phone
            postCenterIndex(maps)
        }
    }

    //修改资料
    fun postCenterIndex(params: HashMap<String, Any>) {
        RetrofitManager.service.postPersonal(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                // A hint returned with the response is shown as a toast.
                override fun onSuccessHint(hint: String) {
                    ToastUtils.showShort(hint)
                }

                override fun onSuccess(result: String) {
                    // The event is posted before finish, so other subscribers hear of the change
                    // as this screen closes.
                    EventBus.getDefault().post(RefreshInfoEvent())
                    finish()
                }

                override fun onFail(message: String) {
                    ToastUtils.showShort(message)
                }
            })
    }

    //上传图片
    fun getMultipleChoice() {
        AppCommon.albumOrPhotosSingle(this, "logo", object : CallBackListener {
            override fun onListener(result: Any) {
                // Results of any other type are ignored, leaving avatar and the shown image
                // unchanged.
                if (result is UploadImageBean) {
                    // url is kept for the save request, while fullurl is used only to display the
                    // new picture.
                    avatar = result.url
                    GlideUtil.load(mContext, result.fullurl, findViewById<CircleImageView>(R.id.personalProfile))
                }
            }
        })
    }
}
