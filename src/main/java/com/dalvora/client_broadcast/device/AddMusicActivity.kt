/*
 * Lets the user pick local songs, filter them by name and upload the picked ones to the server.
 * The song list comes from AppCommon, through initSongs at start or from AppCommon.songLists when
 * getListData rebuilds it. Each Song carries its own isCheck flag, which the adapter, the
 * select-all box and the upload filter all read and write. Pressing start copies the checked songs
 * into upLoadMusicLists, and uploadMusicIndex sends them one at a time, each request started from
 * the previous one's success callback. Once every file has a server URL, postMusicList sends the
 * whole list and the activity closes with RESULT_OK.
 */
package com.dalvora.client_broadcast.device

import android.app.Activity
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.UploadImageBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.EditTextEditorAction
import com.gartetix.lib_base.utils.EditTextTextWatcher
import com.gartetix.lib_base.utils.RequestBodyUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.lihang.ShadowLayout
import com.luck.picture.lib.utils.SandboxTransformUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalvora.client_broadcast.AppCommon
import com.dalvora.client_broadcast.MusicListBean
import com.dalvora.client_broadcast.R
import com.dalvora.client_broadcast.device.adapter.AddMusicAdapter
import com.dalvora.client_broadcast.music.Song

class AddMusicActivity : BaseActivity() {

    /**
     * Holds the Song objects themselves, so toggling isCheck on a row changes the Song that the
     * select-all logic and the upload filter later read.
     */
    val addMusicAdapter = AddMusicAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_add_music
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("添加音频")
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonRv).adapter = addMusicAdapter
        // Paging and pull-to-refresh are both off, so the whole song list is shown at once.
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(false)
    }

    override fun initData(bundle: Bundle?) {
        AppCommon.initSongs(this, object : CallBackListener {
            override fun onListener(result: Any) {
                // The cast checks only that the result is a MutableList; its element types are not
                // checked here.
                addMusicAdapter.setList(result as MutableList<Song>)
            }
        })
    }

    override fun addListener() {
        // Copies the box's new state onto every shown item, so after a search only the filtered
        // songs change, then redraws the whole list.
        findViewById<CheckBox>(R.id.addMusicAllCheck).singleClick {
            val data = addMusicAdapter.data
            for (temp in data) {
                temp.isCheck = it.isChecked
            }
            addMusicAdapter.notifyDataSetChanged()
        }
        // The child-click listener below fires only for view ids registered here.
        addMusicAdapter.addChildClickViewIds(R.id.itemPlayMusicCheck)
        addMusicAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                return@setOnItemChildClickListener
            }
            val item = addMusicAdapter.data[position]
            when (view.id) {
                R.id.itemPlayMusicCheck -> {
                    item.isCheck = !item.isCheck
                    addMusicAdapter.notifyItemChanged(position)
                    // Keeps the select-all box in step: it turns on only when the last unchecked
                    // row gets checked.
                    judgeAllCheck()
                }
            }
        }
        findViewById<ShadowLayout>(R.id.addMusicStart).singleClick {
            // Nothing is uploaded unless at least one shown song is checked.
            if (addMusicAdapter.data.find { it.isCheck } == null) {
                ToastUtils.showShort("请先选择音频")
                return@singleClick
            }
            // Resets the shared cursor and queue, so a retry after a failed run starts again from
            // the first checked song, re-uploading any already sent.
            index = 0
            upLoadMusicLists.clear()
            upLoadMusicLists.addAll(addMusicAdapter.data.filter { it.isCheck })
            showLoadingBaseDialog("正在上传，请稍后...")
            uploadMusicIndex()
        }
        findViewById<EditText>(R.id.addMusicSearch).setOnEditorActionListener(
            EditTextEditorAction().setListener(
                object : CallBackListener {
                    override fun onListener(result: Any) {
                        keyword = result.toString()
                        refreshLoad()
                    }
                }, "输入音频名称搜索"
            )
        )
        findViewById<EditText>(R.id.addMusicSearch).addTextChangedListener(
            EditTextTextWatcher().setListener(
                object : CallBackListener {
                    override fun onListener(result: Any) {
                        result as String
                        // Only clearing the field reloads here, bringing back the full list; typed
                        // text waits for the search action or the search button.
                        if (result.isEmpty()) {
                            keyword = result as String
                            refreshLoad()
                        }
                    }
                }
            ))
        findViewById<TextView>(R.id.addMusicStartSearch).singleClick {
            val data = findViewById<EditText>(R.id.addMusicSearch).text.toString()
            if (data.isEmpty()) {
                ToastUtils.showShort("输入音频名称搜索")
                return@singleClick
            }
            keyword = data
            refreshLoad()
        }
    }

    private fun judgeAllCheck() {
        // An empty list counts as all checked, so the box is turned on.
        if (addMusicAdapter.data.isNullOrEmpty()) {
            findViewById<CheckBox>(R.id.addMusicAllCheck).isChecked = true
        } else {
            var hasUnchecked = false
            for (item in addMusicAdapter.data) {
                if (!item.isCheck) {
                    hasUnchecked = true
                    break
                }
            }
            findViewById<CheckBox>(R.id.addMusicAllCheck).isChecked = !hasUnchecked
        }
    }

    var keyword = ""
    override fun getListData() {
        val songs: List<Song>
        // An empty keyword shows every song; otherwise only names containing the keyword are kept,
        // case-sensitively, so "Rain" keeps "Rain Song" but drops "rain song".
        if (keyword.isEmpty()) {
            songs = AppCommon.songLists
            // Each rebuild clears the marks on the listed songs, so a new search drops earlier
            // selections.
            for (temp in songs) {
                temp.isCheck = false
            }
            addMusicAdapter.setList(songs)
        } else {
            songs = AppCommon.songLists.filter { it.song.contains(keyword) }
            for (temp in songs) {
                temp.isCheck = false
            }
            addMusicAdapter.setList(songs)
        }
    }

    /**
     * Position in upLoadMusicLists of the next song to upload; it advances only after a successful
     * upload.
     */
    var index = 0
    val upLoadMusicLists = mutableListOf<Song>()
    fun uploadMusicIndex() {
        // Past the last song: with 3 songs, indexes 0, 1 and 2 are uploaded, and index 3 lands
        // here and posts the list instead of another file.
        if (index > upLoadMusicLists.size - 1) {
            val map = HashMap<String, Any>()
            val musicListBeans = mutableListOf<MusicListBean>()
            for (temp in upLoadMusicLists) {
                with(temp) {
                    musicListBeans.add(MusicListBean(song,durations,servicePath))
                }
            }

            // The server gets the list as one JSON string under "data", each entry holding the
            // name, the duration and the URL saved during upload.
            map["data"] = GsonUtils.toJson(musicListBeans)
            postMusicList(map)
            return
        }
        val musicBean = upLoadMusicLists[index]
        // The file is copied into the app sandbox so it can be read as a File. The copy is deleted
        // once its upload ends.
        val uploadFilePath = SandboxTransformUtils.copyPathToSandbox(App.context, musicBean.path, "audio/mp3")
        val file = FileUtils.getFileByPath(uploadFilePath)
        // If the copy cannot be opened as a file, the whole run stops; songs already uploaded keep
        // their servicePath, but the list is not posted.
        if (null == file) {
            dismissLoadingDialog()
            ToastUtils.showShort("文件资源上传失败")
            return
        }
        //修改后的本地路径
        val requestBody =
            RequestBodyUtils.convertToRequestVoiceTextBodyMp3("file", file, "type", "music")
        RetrofitManager.service.postUploadIndex(requestBody)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<UploadImageBean>() {
                override fun onSuccess(result: UploadImageBean) {
                    FileUtils.delete(uploadFilePath)
                    // The returned URL is stored on the Song itself, where the final list build
                    // reads it; the next upload starts from this callback, so requests run
                    // strictly one after another.
                    musicBean.servicePath = result.url
                    index++
                    uploadMusicIndex()
                }

                // A failed upload ends the run without posting; index stays on the failed song
                // until start resets it.
                override fun onFail(msg: String) {
                    FileUtils.delete(uploadFilePath)
                    ToastUtils.showShort(msg)
                    dismissLoadingDialog()
                }
            })

    }

    private fun postMusicList(params: HashMap<String, Any>) {
        RetrofitManager.service.postMusicList(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String?) {
                    dismissLoadingDialog()
                    // The activity closes only after the list post succeeds, returning RESULT_OK
                    // to its caller; on failure it stays open with the selection kept.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                    dismissLoadingDialog()
                }
            })
    }
}
