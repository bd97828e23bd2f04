/*
 * Configures and launches PictureSelector sessions for photos or videos. selectPhoto and
 * selectVideo store the caller's activity in the shared mContext. Each then either opens the
 * camera with a thumbnail listener and sandbox file engine, or builds a gallery with the Glide
 * image engine, sandbox engine, count limits and preview options; forResult hands the picked
 * LocalMedia list to the listener. Each gallery call creates an ImageFileCropEngine for the mime
 * types to skip when cropping. getDefaultStyle builds main, title bar and bottom bar styles from
 * library resources and relies on mContext already being set.
 */
package com.gartetix.lib_base.utils.photoAlbum

import com.luck.picture.lib.animators.AnimationType
import com.luck.picture.lib.config.SelectModeConfig
import android.app.Activity
import android.content.Context
import androidx.core.content.ContextCompat
import com.luck.picture.lib.R
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.luck.picture.lib.utils.DensityUtil

class PictureSelectorUtils {
    companion object {
        /**
         * Shared UI style handed to both gallery builders and to each crop engine; being a val, it
         * keeps the same reference for the whole process.
         */
        private val selectorStyle: PictureSelectorStyle? = null
        /**
         * Activity of the most recent select call; each call overwrites it before use, and
         * getDefaultStyle dereferences it with !!, so it must be set first.
         */
        private var mContext: Context? = null

        /**
         * Camera capture when takePhoto is true, otherwise an images-only gallery; in the camera
         * branch maxNumber, selectList and gif play no part.
         */
        fun selectPhoto(
            activity: Activity,
            takePhoto: Boolean,
            maxNumber: Int,
            selectList: List<LocalMedia>?,
            listener: OnResultCallbackListener<LocalMedia>,
            gif: Boolean = false
        ) {
            // Assigned first because both branches create the selector from it.
            mContext = activity
            // Camera capture attaches only the thumbnail listener and sandbox engine: no image
            // engine, compression or count limit.
            if (takePhoto) {
                //拍照
                PictureSelector.create(mContext)
                    .openCamera(SelectMimeType.ofImage())
                    .setVideoThumbnailListener(MeOnVideoThumbnailEventListener())
                    .setSandboxFileEngine(MeSandboxFileEngine())  //沙盒文件引擎
                    .forResult(listener)
            } else {
                if (selectorStyle != null) {
                    getDefaultStyle()
                }
                //自定义裁剪类型
                val cropFileEngine = ImageFileCropEngine()
                // The engine gets the current activity and shared style; below, it supplies
                // notSupportCrop, spread with * into the vararg setSkipCropMimeType.
                cropFileEngine.context = mContext
                cropFileEngine.selectorStyle = selectorStyle
                //选择图片
                val model = PictureSelector.create(mContext)
                    .openGallery(SelectMimeType.ofImage()) //仅图片
                    .setSelectorUIStyle(selectorStyle)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setSandboxFileEngine(MeSandboxFileEngine())  //沙盒文件引擎
                    .isAutoVideoPlay(true)
                    .isLoopAutoVideoPlay(true)
                    .setSelectionMode(if (maxNumber == 1) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)  //单选多选
                    .isDisplayTimeAxis(false)  //显示时间轴
                    .isPageStrategy(true) //分页加载
                    .isOriginalControl(false)  //显示原图按钮
                    .isDisplayCamera(true) //是否在列表中展示相机按钮
                    .isOpenClickSound(false) //相机拍摄是否开启声音
                    .setSkipCropMimeType(*cropFileEngine.notSupportCrop)
                    .isFastSlidingSelect(true)  //拖动选择
                    .isWithSelectVideoImage(false) //是否可以同时选择图片 视频
                    .isPreviewFullScreenMode(false)  //预览是否全屏
                    .isPreviewZoomEffect(false)  //预览缩放动画
                    .isPreviewImage(true)  //预览图片
                    .isPreviewVideo(true)  //预览视频
                    .isPreviewAudio(true)  //预览音频
                    .isMaxSelectEnabledMask(true) //最多选中后添加蒙版
                    .isDirectReturnSingle(true) //单选是否直接返回，免确定操作
                    .setMaxSelectNum(maxNumber) //图片总数
                    .setMaxVideoSelectNum(maxNumber) //视频总数
                    .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)//默认列表滚动动画
                    .isGif(gif)
                    .isWebp(false)
                    .setSelectedData(selectList)
                // GIF picks skip compression: the compress engine is attached only when gif is
                // false.
                if (!gif) {
                    model.setCompressEngine(ImageFileCompressEngine())  //压缩引擎
                }
                // Launches the gallery, and listener.onResult receives the picked items. With
                // maxNumber 1 the session is SINGLE and isDirectReturnSingle(true) returns on the
                // first tap. With maxNumber 9 it is MULTIPLE, and the same 9 caps both the image
                // and video counts.
                model.forResult(listener)
            }

        }

        /*
        * 选择视频
        * */
        fun selectVideo(
            activity: Activity,
            takePhoto: Boolean,
            maxNumber: Int,
            selectList: List<LocalMedia>?,
            listener: OnResultCallbackListener<LocalMedia>
        ) {
            // Same ordering as selectPhoto: the activity is stored before any builder uses it.
            mContext = activity
            // Video capture attaches the same thumbnail listener and sandbox engine as photo
            // capture, with no count limit.
            if (takePhoto) {
                //拍摄
                PictureSelector.create(mContext)
                    .openCamera(SelectMimeType.ofVideo())
                    .setVideoThumbnailListener(MeOnVideoThumbnailEventListener())
                    .setSandboxFileEngine(MeSandboxFileEngine())  //沙盒文件引擎
                    .forResult(listener)
            } else {
                // The video gallery options mirror the photo gallery except that the compress
                // engine is always set, gif is forced off, and a 60-second video duration filter
                // is added.
                if (selectorStyle != null) {
                    getDefaultStyle()
                }
                //自定义裁剪类型
                val cropFileEngine = ImageFileCropEngine()
                // Created so notSupportCrop can feed setSkipCropMimeType, as in selectPhoto.
                cropFileEngine.context = mContext
                cropFileEngine.selectorStyle = selectorStyle
                //选择视频
                PictureSelector.create(mContext)
                    .openGallery(SelectMimeType.ofVideo()) //仅视频
                    .setSelectorUIStyle(selectorStyle)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setCompressEngine(ImageFileCompressEngine())
                    .setSandboxFileEngine(MeSandboxFileEngine())  //沙盒文件引擎
                    .isAutoVideoPlay(true)
                    .isLoopAutoVideoPlay(true)
                    .setSelectionMode(if (maxNumber == 1) SelectModeConfig.SINGLE else SelectModeConfig.MULTIPLE)  //单选多选
                    .isDisplayTimeAxis(false)  //显示时间轴
                    .isPageStrategy(true) //分页加载
                    .isOriginalControl(false)  //显示原图按钮
                    .isDisplayCamera(true) //是否在列表中展示相机按钮
                    .isOpenClickSound(false) //相机拍摄是否开启声音
                    .setSkipCropMimeType(*cropFileEngine.notSupportCrop)
                    .isFastSlidingSelect(true)  //拖动选择
                    .isWithSelectVideoImage(false) //是否可以同时选择图片 视频
                    .isPreviewFullScreenMode(false)  //预览是否全屏
                    .isPreviewZoomEffect(false)  //预览缩放动画
                    .isPreviewImage(true)  //预览图片
                    .isPreviewVideo(true)  //预览视频
                    .isPreviewAudio(true)  //预览音频
                    .isMaxSelectEnabledMask(true) //最多选中后添加蒙版
                    .isDirectReturnSingle(true) //单选是否直接返回，免确定操作
                    .setMaxSelectNum(maxNumber) //图片总数
                    .setMaxVideoSelectNum(maxNumber) //视频总数
                    .setFilterVideoMaxSecond(60) //筛选视频时长
                    .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)//默认列表滚动动画
                    .isGif(false)
                    .setSelectedData(selectList)
                    .forResult(listener)
            }
        }

        /**
         * Builds main, title bar and bottom bar styles from the library's drawables, colors and
         * strings, then returns selectorStyle. Every color, string and size lookup dereferences
         * mContext with !!, so calling this before selectPhoto or selectVideo has set mContext
         * throws NullPointerException.
         */
        private fun getDefaultStyle(): PictureSelectorStyle? {
            //全局样式
            val mainStyle = SelectMainStyle()
            mainStyle.setSelectNumberStyle(true) //是否数字样式
            mainStyle.setPreviewSelectNumberStyle(false) //预览是否数字样式
            mainStyle.setPreviewDisplaySelectGallery(true) //预览是否底部列表选中样式
            mainStyle.setSelectBackground(R.drawable.ps_default_num_selector) //选择背景
            mainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector)
            mainStyle.setSelectNormalBackgroundResources(R.drawable.ps_select_complete_normal_bg) //完成背景（未选中时）
            // ContextCompat resolves the color resource to an ARGB int through the current
            // activity.
            mainStyle.setSelectNormalTextColor(ContextCompat.getColor(mContext!!, R.color.ps_color_53575e))
            mainStyle.setSelectNormalText(mContext!!.getString(R.string.ps_send)) //完成文字（未选中时）android:text="@string/ps_send"
            mainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg) //预览底部列表背景
            // 52 dp converted to pixels for the screen density, for example 156 px at density 3.0.
            mainStyle.setAdapterPreviewGalleryItemSize(DensityUtil.dip2px(mContext!!, 52f)) //预览底部列表item大小
            mainStyle.setPreviewSelectText(mContext!!.getString(R.string.ps_select)) ////预览界面选择按钮  android:text="@string/ps_select"
            mainStyle.setPreviewSelectTextSize(14) //预览界面选择按钮字体大小
            mainStyle.setPreviewSelectTextColor(ContextCompat.getColor(mContext!!, R.color.ps_color_white)) ////预览界面选择按钮文字色值
            // 6 dp becomes 18 px at density 3.0.
            mainStyle.setPreviewSelectMarginRight(DensityUtil.dip2px(mContext!!, 6f)) //预览界面选择按钮marginRight值  android:layout_marginRight="6dp"
            mainStyle.setSelectBackgroundResources(R.drawable.ps_select_complete_bg) //选中后完成背景
            mainStyle.setSelectText(mContext!!.getString(R.string.ps_send_num)) //完成文字（选中后）  android:text="@string/ps_send_num"
            mainStyle.setSelectTextColor(ContextCompat.getColor(mContext!!, R.color.ps_color_white)) //完成文字（选中后）颜色
            mainStyle.setMainListBackgroundColor(ContextCompat.getColor(mContext!!, R.color.ps_color_black)) //整个背景
            mainStyle.setCompleteSelectRelativeTop(true) //文字提示，底部红色文字展示预览上面还是下面
            mainStyle.setPreviewSelectRelativeBottom(true) //选择文字，底部勾选文字展示预览上面还是下面
            mainStyle.setAdapterItemIncludeEdge(false)

            //标题栏样式
            val titleStyle = TitleBarStyle()
            // Hides the title bar cancel button and places the album title on the left.
            titleStyle.isHideCancelButton = true
            titleStyle.isAlbumTitleRelativeLeft = true
            titleStyle.setTitleAlbumBackgroundResource(R.drawable.ps_album_bg)
            titleStyle.setTitleDrawableRightResource(R.drawable.ps_ic_grey_arrow)
            titleStyle.setPreviewTitleLeftBackResource(R.drawable.ps_ic_normal_back)

            //底部导航栏
            val bottomNavBarStyle = BottomNavBarStyle()
            // Preview bottom bar: the background color, the unselected text with its color and
            // size 16, and the text shown once items are selected all come from library resources.
            bottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(ContextCompat.getColor(mContext!!, R.color.ps_color_half_grey))
            bottomNavBarStyle.setBottomPreviewNormalText(mContext!!.getString(R.string.ps_preview))
            bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(mContext!!, R.color.ps_color_9b))
            bottomNavBarStyle.setBottomPreviewNormalTextSize(16)
            bottomNavBarStyle.setCompleteCountTips(false)
            bottomNavBarStyle.setBottomPreviewSelectText(mContext!!.getString(R.string.ps_preview_num))
            bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(mContext!!, R.color.ps_color_white))


            //设定到样式表
            selectorStyle?.titleBarStyle = titleStyle
            selectorStyle?.bottomBarStyle = bottomNavBarStyle
            selectorStyle?.selectMainStyle = mainStyle
            return selectorStyle
        }

    }
}
