/*
 * Loads the device's audio list into one shared in-memory list. initSongs first asks for the read
 * permissions, then shows a loading dialog and scans audio through MusicUtils on the IO
 * dispatcher. It then returns to the main thread to replace the list's contents, hand the list to
 * the callback and close the dialog.
 */
package com.dalvora.client_broadcast

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.dalvora.client_broadcast.music.MusicUtils
import com.dalvora.client_broadcast.music.Song
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppCommon {
    companion object {
        /**
         * Shared by every caller; the code here changes it in place only on the main thread, so
         * read it there too.
         */
        val songLists = mutableListOf<Song>()

        fun initSongs(activity: BaseActivity, callBackListener: CallBackListener) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // Suspends until the user answers. A denial throws
                    // InlineRequestPermissionException, which shows a short toast and ends the
                    // coroutine before any scan starts.
                    activity.requestPermissionsForResult(*Common.permissionsRead)
                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意读写存储权限")
                    return@launch
                }
                try {
                    activity.showLoadingBaseDialog("正在查找本地音频...")
                    // The audio scan runs off the main thread. The list is cleared and refilled in
                    // place on the main thread, so every holder of songLists sees the new contents.
                    CoroutineScope(Dispatchers.IO).launch {
                        val musicData = MusicUtils.getMusicData()
                        CoroutineScope(Dispatchers.Main).launch {
                            songLists.clear()
                            songLists.addAll(musicData)
                            // The callback gets the shared list itself rather than a snapshot, so
                            // a later initSongs call changes what it holds.
                            callBackListener.onListener(songLists)
                            activity.dismissLoadingDialog()
                        }
                    }
                } catch (e: InlineRequestPermissionException) {
                    ToastUtils.showShort("请同意读写存储权限")
                }
            }
        }
    }
}
