/*
 * Drives the device tab end to end under Robolectric against the in-process server in TestBackend.
 * Each test logs in, binds devices, opens the main screen and taps real views. It then waits until
 * the screen and the server's recorded requests reach the expected values. LocalAudio supplies the
 * media rows that the add-audio screen scans. Screens opened by a tap are taken with screen() and
 * closed after each test. The tall screen qualifier gives the list room, so rows a test reaches by
 * position are laid out.
 */
package com.dalvora.client_broadcast

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import androidx.recyclerview.widget.RecyclerView
import com.dalvora.client_broadcast.TestBackend.lastToast
import com.dalvora.client_broadcast.TestBackend.server
import com.dalvora.client_broadcast.TestBackend.waitFor
import com.dalvora.client_broadcast.device.adapter.DeviceAdapter
import com.dalvora.client_broadcast.device.adapter.PlayMusicAdapter
import com.gartetix.lib_base.base.Common
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import java.io.File

/** The phone's media store in these tests: the local audio files a test puts in. */
class LocalAudio : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every query returns all rows in the companion list, whatever its uri, selection or order,
     * with these five columns in this order. Each row array must follow that order.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf("_display_name", "artist", "_data", "duration", "_size")).apply { rows.forEach { addRow(it) } }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    companion object { var rows = listOf<Array<Any>>() }
}

/** The device tab's jobs: add a device, volume, play audio, add audio, live talk. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class DeviceJobsTest {

    /**
     * Runs after every test, so screens a failed test left open are closed too.
     */
    @After
    fun close() = TestBackend.closeScreens()

    /** Taps what shows the text (a popup's button, a title's action): its nearest clickable holder. */
    private fun tapText(activity: Activity, text: String) {
        // The !! makes a missing text fail the test at once. The loop climbs to the nearest parent
        // with a click listener, and climbing past the root fails on the cast.
        var view = TestBackend.viewWithText(activity.window.decorView, text)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        tap(view)
    }

    /**
     * Logs in a user, binds the given numbers on the server before the main screen opens, and
     * waits until the list shows exactly that many rows. With no numbers, the list is empty.
     */
    private fun mainWith(vararg numbers: String): Triple<MainActivity, DeviceAdapter, BackendServer.User> {
        val user = logIn()
        numbers.forEach { server.bind(user, it) }
        val main = openMain()
        val adapter = main.findViewById<RecyclerView>(R.id.commonRv).adapter as DeviceAdapter
        waitFor { adapter.itemCount == numbers.size }
        settle()
        return Triple(main, adapter, user)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun addDeviceByNumberAndByQrCode() {
        // Clears the owner of the two numbers this test adds, so they are free even if an earlier
        // test bound them.
        server.fleet.filter { it.device_no in listOf("86000004", "86000005") }.forEach { it.owner = null }
        val (main, adapter, _) = mainWith()
        tap(main.findViewById(R.id.deviceAdd))
        val controller = screen()
        val add = controller.get()
        fun text(id: Int) = add.findViewById<TextView>(id).text.toString()
        // Adding with an empty number must be refused with a toast.
        tap(add.findViewById(R.id.deviceAddBtn))
        assertEquals("设备编号不能为空", lastToast())
        // The number field opens a dialog whose confirm button first rejects an empty entry, then
        // looks the number up and fills in the name.
        tap(add.findViewById(R.id.deviceAddCode))
        tap(add.findViewById(R.id.dialogDeviceAddBtn))
        assertEquals("请输入设备编号", lastToast())
        add.findViewById<EditText>(R.id.dialogDeviceAddNo).setText("86000004")
        tap(add.findViewById(R.id.dialogDeviceAddBtn))
        // The dialog's field vanishing shows that the dialog closed after the lookup.
        waitFor { text(R.id.deviceAddName) == "南区二栋" && add.findViewById<View>(R.id.dialogDeviceAddNo) == null }

        // the QR stand-in reads the image the setting names: none → refused; a code "…=<number>" → looked up
        System.setProperty("qr.image", "/nonexistent.png")
        // A missing image file must end in the parse-failure toast.
        tap(add.findViewById(R.id.deviceAddQRCode))
        assertEquals("二维码解析失败", lastToast())
        // Encodes a real 240 by 240 QR code whose text ends in the number 86000005, then saves it
        // as a PNG for the reader.
        val matrix = QRCodeWriter().encode("https://qr.example/bind?no=86000005", BarcodeFormat.QR_CODE, 240, 240)
        val bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        // ZXing's matrix is indexed [x, y]. Set bits become opaque black (-0x1000000 is
        // 0xFF000000) and the rest opaque white (-1 is 0xFFFFFFFF).
        for (x in 0 until 240) for (y in 0 until 240) bitmap.setPixel(x, y, if (matrix[x, y]) -0x1000000 else -1)
        val png = File.createTempFile("qrcode", ".png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        System.setProperty("qr.image", png.path)
        tap(add.findViewById(R.id.deviceAddQRCode))
        waitFor { text(R.id.deviceAddName) == "北区食堂" }
        // The scan fills the number, both coordinates with six decimals, and the address.
        assertEquals(listOf("86000005", "经度：116.304000", "纬度：39.904000", "幸福村5号"),
            listOf(R.id.deviceAddCode, R.id.deviceAddLon, R.id.deviceAddLat, R.id.deviceAddLocation).map { text(it) })

        // The final add closes the screen, and the controller is then driven to destroy. The main
        // screen's list must then hold only the new device.
        tap(add.findViewById(R.id.deviceAddBtn))
        waitFor { add.isFinishing }
        controller.pause().stop().destroy()
        waitFor { adapter.data.map { it.device_name } == listOf("北区食堂") }
        // The server records the logged-in user id from Common as the owner.
        assertEquals(Common.userId, server.fleet.first { it.device_no == "86000005" }.owner)
    }

    @Test
    fun volumeIsSetInStepsOfTenAndShownInTheRow() {
        // Starting at 40 makes a move to 80 show as a real change.
        server.fleet.first { it.device_no == "86000009" }.volume = 40
        val (main, adapter, _) = mainWith("86000009")
        tap(main.findViewById<RecyclerView>(R.id.commonRv).row(0, R.id.itemDeviceVolumeTv))
        val controller = screen()
        val screen = controller.get()
        settle()
        val bar = screen.findViewById<SingleSeekBarView>(R.id.range_seek_bar)
        // drag to the ninth mark of eleven (80), a little off it: the ball settles on the mark
        val dp = screen.resources.displayMetrics.density
        // The track is taken as running from 10 dp inside each edge of the bar. 0.78 of it lies
        // just short of the ninth mark at 0.8, which is 80 in steps of ten from 0, so the ball
        // must snap up to 80.
        val x = 10 * dp + (bar.width - 20 * dp) * 0.78f
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEach {
            // Down, move and up at one point, 30 dp from the top, make a single drag.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, 30 * dp, 0))
        }
        // Confirming sends the value. Once the screen is destroyed, the server, the row's text and
        // the adapter must all hold 80.
        tap(screen.findViewById(R.id.deviceControlBtn))
        waitFor { screen.isFinishing }
        controller.pause().stop().destroy()
        settle()
        assertEquals(80, server.fleet.first { it.device_no == "86000009" }.volume)
        assertEquals("80", (main.findViewById<RecyclerView>(R.id.commonRv).row(0, R.id.itemDeviceVolumeTv) as TextView).text.toString())
        assertEquals(80, adapter.data[0].volume)
    }

    @Test
    fun playAudioPagesSearchesChecksPlaysAndStops() {
        // Both devices get checked, and the play and stop requests must carry the first device's
        // id followed by 2.
        val (main, _, user) = mainWith("86000001", "86000002")
        val device = server.fleet.first { it.device_no == "86000001" }
        (1..12).forEach { server.addAudio(user, device, "歌曲$it", "0:3$it") }
        tap(main.findViewById<RecyclerView>(R.id.commonRv).row(0, R.id.itemDeviceCheck))
        tap(main.findViewById<RecyclerView>(R.id.commonRv).row(1, R.id.itemDeviceCheck))
        tap(main.findViewById(R.id.devicePlayMusic))
        val controller = screen()
        val play = controller.get()
        val adapter = play.findViewById<RecyclerView>(R.id.commonRv).adapter as PlayMusicAdapter
        waitFor { adapter.itemCount == 10 }
        settle()
        // Starting with nothing checked must only toast.
        tap(play.findViewById(R.id.playMusicStart))
        assertEquals("请先选择音频", lastToast())
        // autoLoadMore asks for the next page directly, without a scroll gesture.
        play.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.commonSmartRefresh).autoLoadMore()
        settle()
        waitFor { adapter.itemCount == 12 }
        val search = play.findViewById<EditText>(R.id.playMusicSearch)
        search.setText("歌曲1")
        tap(play.findViewById(R.id.playMusicStartSearch))
        // The search matches names containing the text, so it keeps 1, 10, 11 and 12 but not 2 to
        // 12's single-digit neighbours 2 to 9.
        waitFor { adapter.data.map { it.music_name } == listOf("歌曲1", "歌曲10", "歌曲11", "歌曲12") }
        settle()
        // Check-all marks every shown row; unchecking the first row then leaves three checked.
        tap(play.findViewById(R.id.playMusicAllCheck))
        assertTrue(adapter.data.all { it.check })
        tap(play.findViewById<RecyclerView>(R.id.commonRv).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.itemPlayMusicCheck))
        assertEquals(listOf(false, true, true, true), adapter.data.map { it.check })

        // With items checked, start asks for a loop count, and 3 must reach the server as number.
        tap(play.findViewById(R.id.playMusicStart))
        play.findViewById<EditText>(R.id.playMusicLoopCount).setText("3")
        tap(play.findViewById(R.id.playMusicLoopStart))
        waitFor { server.plays.isNotEmpty() }
        // music_id must be the ids of the three still-checked rows, comma-joined in list order;
        // music_name joins their names the same way.
        val ids = adapter.data.drop(1).joinToString(",") { it.id.toString() }
        assertEquals(listOf("${device.id},2", ids, "歌曲10,歌曲11,歌曲12", "3"), server.plays.last().let { p -> listOf("id", "music_id", "music_name", "number").map { p[it] } })
        // A search that matches nothing must empty the list.
        search.setText("没有这首")
        tap(play.findViewById(R.id.playMusicStartSearch))
        waitFor { adapter.itemCount == 0 }

        // Stop asks for confirmation in a popup, and the stop request must name the same devices
        // as the play request.
        tap(play.findViewById(R.id.playMusicStop))
        tapText(play, "确定")
        waitFor { play.isFinishing }
        assertEquals("${device.id},2", server.stops.last()["id"])
    }

    @Test
    fun addAudioUploadsTheCheckedLocalFilesAndPlayAudioShowsThem() {
        // Read permission is granted first, so the scan is not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Common.permissionsRead)
        // Three mp3 files: two of 20,000 bytes and one of 500. Each is filled with the length of
        // its name, so their contents differ.
        val files = listOf("晨曲", "新闻-晚间", "短").map { name ->
            File(System.getProperty("java.io.tmpdir"), "$name.mp3").apply { writeBytes(ByteArray(if (name == "短") 500 else 20_000) { name.length.toByte() }) } to name
        }
        // a file that is not audio is skipped, and the scan goes on past it
        LocalAudio.rows = listOf(arrayOf<Any>("说明.txt", "佚名", "/sdcard/说明.txt", 0, 20_000L)) +
            files.map { (f, name) -> arrayOf<Any>("$name.mp3", "佚名", f.path, 125_000, f.length()) }
        // Registered under the authority media, which MediaStore content uris use, so the screen's
        // query reaches LocalAudio.
        Robolectric.setupContentProvider(LocalAudio::class.java, "media")
        val (main, _, _) = mainWith("86000010")
        tap(main.findViewById<RecyclerView>(R.id.commonRv).row(0, R.id.itemDeviceCheck))
        tap(main.findViewById(R.id.devicePlayMusic))
        val play = screen().get()
        tapText(play, "添加音频")
        val request = shadowOf(play).nextStartedActivityForResult
        val controller = screen(request.intent)
        val add = controller.get()
        val list = add.findViewById<RecyclerView>(R.id.commonRv)
        // Four rows go in but two are shown: the text file and the 500-byte file are left out.
        waitFor { list.adapter!!.itemCount == 2 }
        settle()
        val search = add.findViewById<EditText>(R.id.addMusicSearch)
        // The search text is only part of the file name. The row shows just the part after the
        // dash, and that is also the name uploaded.
        search.setText("晚间")
        tap(add.findViewById(R.id.addMusicStartSearch))
        assertEquals("晚间", (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.itemPlayMusicName)).text.toString())
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.itemPlayMusicCheck))
        tap(add.findViewById(R.id.addMusicStart))
        waitFor { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        val uploaded = server.audio.last()
        // The duration of 125,000 ms is 125 seconds, which shows as 2 minutes 5 seconds.
        assertEquals(listOf("晚间", "2:05"), listOf(uploaded.name, uploaded.duration))
        // The uploaded bytes must equal the second file's.
        assertTrue(server.uploads[uploaded.url]!!.contentEquals(files[1].first.readBytes()))

        // Hands the add screen's OK result to the play screen, whose list must then show the new
        // audio.
        shadowOf(play).receiveResult(request.intent, Activity.RESULT_OK, null)
        val adapter = play.findViewById<RecyclerView>(R.id.commonRv).adapter as PlayMusicAdapter
        waitFor { adapter.data.map { it.music_name } == listOf("晚间") }
    }

    @Test
    fun liveTalkSendsTheVoiceOverTheSocketAndLogsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Common.record)
        // Every recorded sample is 0x1234, so the sent audio is predictable.
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                    data.fill(0x1234, offset, offset + size)
                    return size
                }
            }
        }
        val (main, _, _) = mainWith("86000006", "86000007")
        tap(main.findViewById<RecyclerView>(R.id.commonRv).row(0, R.id.itemDeviceCheck))
        tap(main.findViewById<RecyclerView>(R.id.commonRv).row(1, R.id.itemDeviceCheck))
        val shout = main.findViewById<View>(R.id.deviceShout)
        // Counting earlier messages makes the wait require at least two new ones.
        val sent = server.socketMessages.size
        shout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // The server's lists are read under its lock, matching how this test reads them
        // everywhere.
        waitFor { synchronized(server) { server.socketMessages.size > sent + 1 } }
        assertEquals("停止喊话", main.findViewById<TextView>(R.id.deviceShoutTv).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.waveViewLayout).visibility)
        val message = JsonParser.parseString(synchronized(server) { server.socketMessages.last() }).asJsonObject
        assertEquals("voice", message["type"].asString)
        assertEquals("6,7", message["device_id"].asString)
        // The sample 0x1234 written low byte first gives the bytes 34 then 12, so the message must
        // begin with that pair repeated, written as hex.
        assertTrue(message["message"].asString.startsWith("34123412"))

        val logged = server.playLog.size
        // Releasing must stop the talk and log one entry per checked device, with type 2, the user
        // id and a timestamp in yyyy-MM-dd HH:mm:ss form.
        shout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        waitFor { synchronized(server) { server.playLog.size == logged + 2 } }
        assertEquals("实时喊话", main.findViewById<TextView>(R.id.deviceShoutTv).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.waveViewLayout).visibility)
        assertEquals(listOf("86000006", "86000007"), server.playLog.takeLast(2).map { it["device_no"] })
        assertTrue(server.playLog.takeLast(2).all { it["type"] == "2" && it["user_id"] == Common.userId && it["creation_time"]!!.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) })

        // a hold that a parent takes over ends in a cancel, which stops the talk the same way
        shout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Waits until the recorder reports started, so the cancel ends a running talk.
        waitFor { main.findViewById<TextView>(R.id.deviceShoutTv).text.toString() == "停止喊话" && main.idealRecorder?.isStarted == true }
        shout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
        // The cancel must add a second pair of log entries, one per device.
        waitFor { synchronized(server) { server.playLog.size == logged + 4 } }
        assertEquals("实时喊话", main.findViewById<TextView>(R.id.deviceShoutTv).text.toString())
    }
}
