/*
 * Wraps the Umeng share SDK for text, image, video, web-page and mini-program shares, all
 * reporting through one listener that shows a toast and, on success, posts a RefreshShareEvent on
 * EventBus. postShareData first fetches share data from the server and loads its image with Glide.
 * It then hands the bitmap to shareWeb, which sends it to WeChat or WeChat Moments depending on
 * the share code.
 */
package com.gartetix.lib_base.share

import android.app.Activity
import android.graphics.Bitmap
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.ShareBeanData
import com.gartetix.lib_base.event.RefreshShareEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class ShareUtils {
    companion object {
        /**
         * A getter, so each access builds a new listener object; no state carries over between
         * shares.
         */
        private val umShareListener: UMShareListener
            get() = object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA) {
                }

                override fun onResult(share_media: SHARE_MEDIA) {
                    ToastUtils.showShort("分享成功")
                    // Subscribers to RefreshShareEvent learn that a share succeeded; the other two
                    // fields are left empty.
                    EventBus.getDefault().post(
                        RefreshShareEvent("ShareSuccess","","")
                    )
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    ToastUtils.showShort("分享失败")
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                    ToastUtils.showShort("取消分享")
                }
            }

        fun shareUmMin(activity: Activity?, mShareMedia: SHARE_MEDIA?, umMin: UMMin?) {
            // The mini-program user name is fixed here and replaces whatever the caller set; a
            // null umMin skips this and reaches withMedia as null.
            umMin?.setUserName("gh_xxxxxxxxxxxx")
            ShareAction(activity).setPlatform(mShareMedia).withMedia(umMin).setCallback(umShareListener).share()
        }

        fun share(activity: Activity?, mShareMedia: SHARE_MEDIA?, path: Bitmap?) {
            val image = UMImage(activity, path)
            // The bitmap is wrapped once and used both as the shared image and as its own
            // thumbnail.
            image.setThumb(image)
            ShareAction(activity).setPlatform(mShareMedia)//传入平台
                .withMedia(image)//分享内容
                .setCallback(umShareListener)//回调监听器
                .share()
        }

        fun shareVideo(
            activity: Activity?, mShareMedia: SHARE_MEDIA?, title: String?, description: String?,
            thumbUrl: String?, videoUrl: String?
        ) {
            // The video is shared by URL; the thumbnail is built from thumbUrl as a UMImage.
            val video = UMVideo(videoUrl)
            val image = UMImage(activity, thumbUrl)
            video.setTitle(title)//视频的标题
            video.setThumb(image)//视频的缩略图
            video.setDescription(description)//视频的描述
            ShareAction(activity).setPlatform(mShareMedia)//传入平台
                .withMedia(video)//分享内容
                .setCallback(umShareListener)//回调监听器
                .share()
        }

        fun share(activity: Activity?, mShareMedia: SHARE_MEDIA?, content: String?) {
            // Plain-text share with no media attached.
            ShareAction(activity).setPlatform(mShareMedia)//传入平台
                .withText(content)//分享内容
                .setCallback(umShareListener)//回调监听器
                .share()
        }

        fun shareWeb(
            activity: Activity?, mShareMedia: SHARE_MEDIA?, url: String?, title: String?,
            description: String?, thumb: Bitmap?
        ) {
            // Building the UMWeb card is delegated to the private overload below, which has the
            // same name but no platform argument.
            ShareAction(activity).setPlatform(mShareMedia)//传入平台
                .withMedia(shareWeb(activity, url, title, description, thumb))//分享内容
                .setCallback(umShareListener)//回调监听器
                .share()
        }

        //封装的web分享实体类
        private fun shareWeb(activity: Activity?, url: String?, title: String?, description: String?, thumb: Bitmap?):UMWeb{
            // Link, title, description and thumbnail bitmap together form the card shown in the
            // chat.
            val image = UMImage(activity, thumb)
            val web = UMWeb(url)
            web.setTitle(title)//标题
            web.setDescription(description) //描述
            web.setThumb(image) //缩略图
            return web
        }

        //请求分享数据后分享到微信或朋友圈
        fun postShareData(context:BaseActivity, type:String, id:String, share:Int){
            // The request carries only the content type and its id; the response supplies link,
            // title, text and image URL.
            val params: MutableMap<String, Any> = HashMap()
            params["type"] = type
            params["id"] = id
            // RxSubscribe hands the parsed ShareBeanData to onSuccess or a message to onFail.
            RetrofitManager.service.getPostShare(params)
                .compose(NetTransformer())
                .subscribe(object : RxSubscribe<ShareBeanData>(){
                    override fun onSuccess(information: ShareBeanData) {
                        // The response can arrive after the activity has started closing;
                        // returning here avoids loading an image and opening a share for it.
                        if (context.isFinishing) {
                            return
                        }
                        // The image is loaded at its original size and becomes the card thumbnail.
                        Glide.with(context)
                            .asBitmap()
                            .load(information.images)
                            .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL){
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    // share picks the target: 1 is WeChat and 2 is WeChat Moments.
                                    // Any other value loads the image but shares nothing.
                                    when(share){
                                        1->{
                                            //微信
                                            if (type== "visiting"){
                                                // Business cards swap the fields: text goes after a
                                                // card prefix in the title, and title goes after a
                                                // contact prefix in the description. For example,
                                                // text "A" and title "B" give title "企业名片：\nA" and
                                                // description "联系人：B".
                                                shareWeb(context, SHARE_MEDIA.WEIXIN,
                                                    information.link,"企业名片：\n"+information.text,"联系人："+information.title,resource)

                                            }else{
                                                shareWeb(context, SHARE_MEDIA.WEIXIN,
                                                    information.link, information.title,information.text,resource)

                                            }
                                        }
                                        2->{ //朋友圈
                                            if (type== "visiting"){
                                                // Same field layout as the WeChat branch, sent to
                                                // Moments instead.
                                                shareWeb(context, SHARE_MEDIA.WEIXIN_CIRCLE,
                                                    information.link,"企业名片：\n"+information.text,"联系人："+information.title,resource)

                                            }else{
                                                shareWeb(context, SHARE_MEDIA.WEIXIN_CIRCLE,
                                                    information.link, information.title,information.text,resource)

                                            }
                                        }
                                    }
                                }
                            })



                    }

                    // Only a toast is shown; no share starts when the request fails.
                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
        }
    }
}
