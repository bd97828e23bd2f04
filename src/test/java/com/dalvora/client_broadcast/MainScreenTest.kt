/*
 * Holds the helpers the other screen tests build on, and tests the main screen: tab switching,
 * leaving with two back presses, and the version check, download and hand-off to the installer.
 * The helpers store a logged-in session and open screens from the intent the last click started,
 * as the system would. They also move the looper's clock forward and space taps apart so the click
 * guards accept them. The update test watches the backend's version record, and once installs an
 * RxJava subscribe hook to learn when the version answer has arrived.
 */
package com.dalvora.client_broadcast

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import backend.BackendServer
import com.dalvora.client_broadcast.TestBackend.lastToast
import com.dalvora.client_broadcast.TestBackend.server
import com.dalvora.client_broadcast.TestBackend.waitFor
import com.dalvora.client_broadcast.mine.MineFragment
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CheckVersionBean
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.rx.RxSubscribe
import io.reactivex.Observer
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration
import com.gartetix.lib_base.R as BaseR

/** A new stand-in user whose session is stored, as after a login. */
internal fun logIn(): BackendServer.User = TestBackend.user("139" + System.nanoTime().toString().takeLast(8), "secret").also {
    // The token is built from the user id, e.g. id 7 gives "token-7", and Common holds it so
    // requests go out as this user. The phone is "139" plus the last eight digits of nanoTime, an
    // 11-digit number that differs per call.
    it.token = "token-" + it.id
    Common.token = it.token
    Common.userId = it.id
}

internal fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Shows the Mine tab of the main screen; returns the tab's view. */
internal fun MainActivity.mineTab(): View {
    ((findViewById<ViewGroup>(R.id.navigationBar).getChildAt(2) as ViewGroup).getChildAt(2)).performClick()
    // settle() lets the fragment switch and its requests finish before the Mine fragment is looked
    // up.
    settle()
    return supportFragmentManager.fragments.first { it is MineFragment }.requireView()
}

/** Lets a second of the looper's clock pass (animations end), then answers requests. */
internal fun settle() {
    // idleFor moves the paused main looper's clock forward by one second and runs every task that
    // falls due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    waitFor { true }
}

/** Builds the screen the last click routed to, as the system would. */
@Suppress("UNCHECKED_CAST")
internal fun screen(intent: Intent = TestBackend.nextStarted()!!): ActivityController<Activity> =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().also { settle() }

/** A screen that retreated is paused and destroyed, which hands its result to the opener. */
internal fun ActivityController<Activity>.closed() {
    // Robolectric does not take a finished activity through its lifecycle by itself, hence the
    // explicit pause, stop and destroy.
    waitFor { get().isFinishing }
    pause().stop().destroy()
    settle()
}

internal fun RecyclerView.row(i: Int, id: Int): View = findViewHolderForAdapterPosition(i)!!.itemView.findViewById(id)

/** A click after a pause: the double-tap guards drop clicks within 500 ms (wall clock) of the last. */
internal fun tap(view: View) {
    // 550 ms leaves a margin over the 500 ms guard.
    Thread.sleep(550)
    view.performClick()
    settle()
}

/** The main screen after login: tabs, leaving with back pressed twice, the version check and update. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @After
    fun close() = TestBackend.closeScreens()

    private fun MainActivity.back() {
        // A full press: key down and then key up.
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun tabsSwitchFragmentsAndBackTwiceWithinTwoSecondsLeaves() {
        logIn()
        val main = openMain()
        // The navigation bar's third child holds the tab items. In each tab, child 0 is the icon
        // and child 1 is the label.
        val bar = (main.findViewById<ViewGroup>(R.id.navigationBar).getChildAt(2) as ViewGroup)
        val tabs = (0 until bar.childCount).map { bar.getChildAt(it) as ViewGroup }
        assertEquals(listOf("设备", "定时任务", "我的"), tabs.map { (it.getChildAt(1) as TextView).text.toString() })
        fun shown() = main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass.simpleName }
        assertEquals(listOf("DeviceFragment"), shown())
        tabs[1].performClick()
        waitFor { true }
        assertEquals(listOf("TimedTaskFragment"), shown())
        // The selected tab shows icon 04 and the unselected first tab shows icon 01.
        assertEquals(R.drawable.tab_icon_04, shadowOf((tabs[1].getChildAt(0) as ImageView).drawable).createdFromResId)
        assertEquals(R.drawable.tab_icon_01, shadowOf((tabs[0].getChildAt(0) as ImageView).drawable).createdFromResId)
        tabs[2].performClick()
        waitFor { true }
        assertEquals(listOf("MineFragment"), shown())

        // The first back press only warns. After 2.2 s the two-second window has passed, so the
        // next press only warns again. The third press, inside the window, finishes the screen.
        main.back()
        assertEquals("再按一次退出程序", lastToast())
        assertFalse(main.isFinishing)
        Thread.sleep(2200)
        main.back()
        assertFalse(main.isFinishing)
        main.back()
        assertTrue(main.isFinishing)
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // 300,000 bytes with a repeating 0..255 pattern (toByte wraps), so the downloaded file can
        // be compared byte for byte.
        val apk = ByteArray(300_000) { it.toByte() }
        // The third argument 0 marks an update that is not forced, so the close button is shown.
        server.latestVersion = BackendServer.Version("9.1.0", "修复了若干问题", 0, apk)
        logIn()
        val main = openMain()
        waitFor { main.findViewById<View>(BaseR.id.versionTv) != null }
        assertEquals("发现新版本 v9.1.0", main.findViewById<TextView>(BaseR.id.versionTv).text.toString())
        assertEquals("修复了若干问题", main.findViewById<TextView>(BaseR.id.versionContentTv).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(BaseR.id.close2).visibility)

        main.findViewById<View>(BaseR.id.updataBtn).performClick()
        val looper = shadowOf(Looper.getMainLooper())
        val progress = HashSet<String>()
        var install: Intent? = null
        // Runs main-looper tasks one at a time, not via settle(), so every progress text is seen.
        // It sleeps 5 ms while idle so download work elsewhere can advance, and gives up after 30
        // s of wall clock.
        val end = System.currentTimeMillis() + 30_000
        while (install == null && System.currentTimeMillis() < end) {
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
            main.findViewById<TextView>(BaseR.id.update_tv)?.let { progress.add(it.text.toString()) }
            install = TestBackend.nextStarted()
        }
        // The progress set must include 100% and more than two distinct texts, which proves there
        // were intermediate updates. The set is printed on failure.
        assertTrue(progress.toString(), "正在下载 100%" in progress && progress.size > 2)
        // The progress dialog is gone once the installer is started.
        assertNull(main.findViewById(BaseR.id.update_tv))
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertArrayEquals(apk, File(install.data!!.path!!).readBytes())

        // the same update from Settings → 当前版本
        tap(main.mineTab().findViewById<RecyclerView>(R.id.mineMoreRecycler).findViewHolderForAdapterPosition(4)!!.itemView)
        val settings = screen().get()
        // The new-version marker appears once the check has answered.
        waitFor { settings.findViewById<View>(R.id.newVersionsIv).visibility == View.VISIBLE }
        tap(settings.findViewById(R.id.newVersions))
        waitFor { settings.findViewById<View>(BaseR.id.updataBtn) != null }
        settings.findViewById<View>(BaseR.id.updataBtn).performClick()
        var fromSettings: Intent? = null
        waitFor { TestBackend.nextStarted()?.also { fromSettings = it } != null }
        assertArrayEquals(apk, File(fromSettings!!.data!!.path!!).readBytes())

        // forced: no close button; the app's own version (1.0.0) is not offered
        server.latestVersion = BackendServer.Version("9.2", "必须更新", 1, apk)
        val forced = openMain()
        waitFor { forced.findViewById<View>(BaseR.id.versionTv) != null }
        assertEquals(View.GONE, forced.findViewById<View>(BaseR.id.close2).visibility)
        // The same version as the app produces no dialog. To know the answer has arrived, a global
        // subscribe hook wraps every RxSubscribe observer and sets a flag when onNext carries a
        // CheckVersionBean. Other observers are returned unchanged, and the delegation forwards
        // every other call.
        server.latestVersion = BackendServer.Version("1.0.0", "", 0, apk)
        var answered = false
        RxJavaPlugins.setOnObservableSubscribe { _, observer ->
            @Suppress("UNCHECKED_CAST") val inner = observer as Observer<Any>
            if (observer !is RxSubscribe<*>) inner else object : Observer<Any> by inner {
                override fun onNext(t: Any) {
                    inner.onNext(t)
                    if ((t as HttpResult<*>).data is CheckVersionBean) answered = true
                }
            }
        }
        val current = openMain()
        waitFor { answered }
        // The hook is global, so it is removed before further tests run.
        RxJavaPlugins.setOnObservableSubscribe(null)
        // Checked only after the answer has arrived, since before it a missing dialog would prove
        // nothing.
        assertNull(current.findViewById(BaseR.id.versionTv))
    }
}
