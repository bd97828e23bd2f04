/*
 * Turns picker results into values for CallBackDataListener callers. Each entry point forwards to
 * PictureSelectorUtils.selectPhoto or selectVideo with fixed camera and count settings. It also
 * passes an OnResultCallbackListener whose onResult hands on LocalMedia items, or, for a single
 * photo, a File that getPath picks from the compressed, sandbox, real or original path. Cancelling
 * never reaches the caller's callback.
 */
package com.gartetix.lib_base.utils.photoAlbum

import android.app.Activity
import android.os.Build
import com.blankj.utilcode.util.FileUtils
import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.callback.CallBackDataListener
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.SandboxTransformUtils
import java.io.File

/**
 * 图片 视频选择工具
 */
class PhotoSelectUtils {
    companion object {
        /**
         * Resolves the file to use for a picked item. On Android Q and later, the original path is
         * used when compressPath is empty or when compressPath and sandboxPath both equal
         * realPath; a content URI is copied into the sandbox first. Otherwise a compressPath that
         * differs from realPath wins, then a sandboxPath that differs from it. Example:
         * compressPath a_c.jpg with realPath a.jpg returns a_c.jpg. Below Q the result is
         * compressPath if present, else realPath.
         */
        fun getPath(result: LocalMedia): File {
            val compressPath = result.compressPath
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (compressPath.isNullOrEmpty()) {
                    FileUtils.getFileByPath(getPath(result.path, result.mimeType));
                } else if (compressPath == result.realPath && result.sandboxPath == result.realPath) {
                    FileUtils.getFileByPath(getPath(result.path, result.mimeType));

                } else if(compressPath!= result.realPath) {
                    FileUtils.getFileByPath(compressPath);
                } else if(result.sandboxPath != result.realPath) {
                    FileUtils.getFileByPath(result.sandboxPath);
                } else {
                    FileUtils.getFileByPath(getPath(result.path, result.mimeType));
                }
            } else {
                // Before Q the real path is used directly, with no content URI handling.
                if (!compressPath.isNullOrEmpty()) {
                    FileUtils.getFileByPath(compressPath);
                } else  {
                    FileUtils.getFileByPath(result.realPath);
                }

            }
        }

        // content:// 路径先拷贝到沙盒
        private fun getPath(path: String, mimeType: String): String {
            // The parameter is shadowed by a local var so it can be replaced with the sandbox
            // copy's path; a plain file path is returned unchanged.
            var path = path
            if (PictureMimeType.isContent(path)) {
                path = SandboxTransformUtils.copyPathToSandbox(App.context, path, mimeType)
            }
            return path
        }

        /**
         * 选择单张照片
         */
        fun getSinglePhotoPath(context: Activity, callBack: CallBackDataListener<File>, gif: Boolean = false) {
            // Gallery mode, one item, nothing preselected; gif is forwarded, so GIF picks also
            // skip the compress engine in selectPhoto.
            PictureSelectorUtils.selectPhoto(context, false, 1, null, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // A null result skips the callback; only the first item is resolved through
                    // getPath(LocalMedia) into a File.
                    result?.let { callBack.onListener(getPath(it[0])) }
                }

                // Cancel is ignored, so the caller hears nothing when the user backs out.
                override fun onCancel() {

                }
            }, gif)
        }

        /**
         * 拍摄照片
         */
        fun getTakePhotoPath(
            context: Activity,
            callBack: CallBackDataListener<LocalMedia>
        ) {
            // takePhoto true takes the camera branch of selectPhoto, where the count and
            // preselection play no part.
            PictureSelectorUtils.selectPhoto(context, true, 1, null, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // Null or empty results return early; the first LocalMedia is handed over
                    // unconverted, leaving path resolution to the caller.
                    if (result.isNullOrEmpty()) {
                        return
                    }
                    callBack.onListener(result[0])
                }

                override fun onCancel() {

                }
            })
        }

        /**
         * 选择多张照片
         */
        fun getMultiplePhotoPath(
            context: Activity,
            maxNumber: Int,
            selectList: List<LocalMedia>?,
            callBack: CallBackDataListener<MutableList<LocalMedia>>
        ) {
            // gif is passed as false, so the compress engine is always attached; maxNumber 1 gives
            // single mode and a larger value multiple mode, and selectList marks items already
            // chosen.
            PictureSelectorUtils.selectPhoto(
                context,
                false,
                maxNumber,
                selectList,
                object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        // The whole list goes on as is, without getPath resolution.
                        result?.let { callBack.onListener(it) }
                    }

                    override fun onCancel() {
                    }
                },
                false
            )
        }

        /**
         * 选择视频
         */
        fun getMultipleVideoPath(
            context: Activity,
            maxNumber: Int,
            selectList: List<LocalMedia>?,
            callBack: CallBackDataListener<List<LocalMedia>>
        ) {
            // Video gallery only; takePhoto false means the camera branch is never reached from
            // here, and maxNumber sets both the selection mode and the limit.
            PictureSelectorUtils.selectVideo(
                context,
                false,
                maxNumber,
                selectList,
                object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>?) {
                        result?.let { callBack.onListener(it) }
                    }

                    override fun onCancel() {
                    }
                })
        }


    }
}
