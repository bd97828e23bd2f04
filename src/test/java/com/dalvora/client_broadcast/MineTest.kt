/*
 * Tests the Mine tab and the screens it opens: header and personal info with the avatar upload,
 * settings, account cancellation, password change, account change, feedback, bound devices, the
 * play log, and sub-users with their devices. Each test logs in a fresh user through mineTab,
 * which keeps the tab's root view in mine. Screens are opened from the intent the last tap
 * started, and screens that return a result are closed through their lifecycle so the opener
 * receives it. Outcomes are checked on the backend's users, fleet owner and son fields, uploads
 * and sent codes. Access is synchronized on server wherever the test reads or changes them
 * directly.
 */
package com.dalvora.client_broadcast

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import androidx.recyclerview.widget.RecyclerView
import com.dalvora.client_broadcast.TestBackend.lastToast
import com.dalvora.client_broadcast.TestBackend.nextStarted
import com.dalvora.client_broadcast.TestBackend.server
import com.dalvora.client_broadcast.TestBackend.viewWithText
import com.dalvora.client_broadcast.TestBackend.waitFor
import com.dalvora.client_broadcast.login.LoginPwdActivity
import androidx.fragment.app.FragmentActivity
import com.dalvora.client_broadcast.mine.PlayLogFragment
import com.dalvora.client_broadcast.mine.SubmitSuccessActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.base.WebUrlActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.gartetix.lib_base.view.MultipleStatusView
import java.io.File
import org.robolectric.annotation.Config
import com.gartetix.lib_base.R as BaseR

/** The Mine tab: header and personal info, settings, cancel account, password, account change, feedback. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class MineTest {

    @After
    fun close() = TestBackend.closeScreens()

    /**
     * Set by mineTab(); reading it before that call throws.
     */
    private lateinit var mine: View

    /** Logs in (phone stored as after a login) and shows the Mine tab. */
    private fun mineTab(): BackendServer.User = logIn().also { Common.phone = it.mobile }.also { mine = openMain().mineTab() }

    private fun opened(intent: Intent = nextStarted()!!): Activity = screen(intent).get()

    /** In the device picker the last tap opened: checks its first row of [rows] and confirms. */
    private fun pickFirstDevice(rows: Int) {
        // The picker waits until it lists exactly rows entries. It then checks the first row,
        // confirms, and is closed so its result reaches the screen that opened it.
        val picker = screen()
        val list = picker.get().findViewById<RecyclerView>(R.id.commonRv)
        waitFor { list.adapter!!.itemCount == rows }
        settle()
        tap(list.row(0, R.id.itemDeviceCheck))
        tap(picker.get().findViewById(R.id.deviceAddActivityBtn))
        picker.closed()
    }

    /** Taps entry [index] of the "more" grid and opens the screen it starts. */
    private fun more(index: Int): Activity {
        // Grid positions used here: 0 account change, 1 password, 2 feedback, 3 about, 4 settings.
        tap(mine.findViewById<RecyclerView>(R.id.mineMoreRecycler).findViewHolderForAdapterPosition(index)!!.itemView)
        return opened()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
    /**
     * Popups are added as the last child of the content view, so the text is searched there and
     * the matching view is tapped.
     */
    private fun Activity.popup(text: String) = tap(findViewById<ViewGroup>(android.R.id.content).let { viewWithText(it.getChildAt(it.childCount - 1), text)!! })

    @Test
    fun headerShowsTheUserAndPersonalInfoRenames() {
        val user = mineTab()
        val name = mine.findViewById<TextView>(R.id.mineNickName)
        // With no nickname set, the header shows the mobile number.
        waitFor { name.text.toString() == user.mobile }
        // The middle four digits are masked, e.g. 13912345678 becomes 139****5678.
        assertEquals(user.mobile.replaceRange(3, 7, "****"), mine.findViewById<TextView>(R.id.mineMobile).text.toString())
        tap(mine.findViewById(R.id.minePersonal))
        val personal = opened()
        assertEquals(user.mobile, personal.text(R.id.personalName))
        // the avatar from the album: the gallery's pick reaches the listener the app gave it
        shadowOf(personal.application).grantPermissions(*Common.permissions)
        tap(personal.findViewById(R.id.personalProfile))
        personal.popup("从相册选择")
        assertEquals(PictureSelectorSupporterActivity::class.java.name, nextStarted()!!.component!!.className)
        val photo = File.createTempFile("face", ".png").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        // Instead of driving the gallery, the test calls the result listener the app registered in
        // the picker's config, as if one image had been chosen.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia.generateLocalMedia(photo.path, "image/png")))
        // Waits until the backend holds an upload with exactly the photo's bytes.
        waitFor { synchronized(server) { server.uploads.any { it.value.contentEquals(photo.readBytes()) } } }
        personal.type(R.id.personalName, "前台广播")
        tap(personal.findViewById(R.id.saveBtn))
        // Saving finishes the screen and the header now shows the new name.
        waitFor { personal.isFinishing && name.text.toString() == "前台广播" }
        // The user's avatar key points at the uploaded bytes.
        assertEquals(photo.readBytes().toList(), server.uploads[user.avatar]!!.toList())
        // pull to refresh reloads the header
        synchronized(server) { user.nickname = "值班室" }
        mine.findViewById<SmartRefreshLayout>(R.id.mineSmartRefresh).autoRefresh()
        settle()
        waitFor { name.text.toString() == "值班室" }
    }

    @Test
    fun settingsClearsCacheOpensAgreementsAndLogsOut() {
        mineTab()
        // Position 3 starts a page titled about us directly rather than a screen of the app.
        tap(mine.findViewById<RecyclerView>(R.id.mineMoreRecycler).findViewHolderForAdapterPosition(3)!!.itemView)
        assertEquals("关于我们", nextStarted()!!.getStringExtra("title"))
        // A 300,000-byte file in the image cache reads as 300000 / 1048576 ≈ 0.286 MB, shown with
        // two decimals as "0.29MB".
        val image = File(mine.context.cacheDir, "image_manager_disk_cache/face.0").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(300_000)) }
        val settings = more(4)
        waitFor { settings.text(R.id.clearCacheTv) == "0.29MB" }
        tap(settings.findViewById(R.id.clearCache))
        settings.popup("清除缓存")
        assertEquals("缓存清除成功", lastToast())
        // After the clear, the size reads 0.00MB and the file is gone.
        assertEquals("0.00MB" to false, settings.text(R.id.clearCacheTv) to image.exists())
        tap(settings.findViewById(R.id.userAgreement))
        assertEquals(WebUrlActivity::class.java.name, nextStarted()!!.component!!.className)
        tap(settings.findViewById(R.id.logout))
        // Confirming logout clears the token and starts the login screen.
        settings.popup("确定")
        waitFor { nextStarted()?.component?.className == LoginPwdActivity::class.java.name }
        assertEquals("", Common.token)
    }

    @Test
    fun cancelledAccountCanNoLongerLogIn() {
        val user = mineTab()
        tap(more(4).findViewById(R.id.closeAccount))
        val cancel = opened()
        assertEquals(user.mobile.replaceRange(3, 7, "****"), cancel.text(R.id.closeAccountPhoneText))
        tap(cancel.findViewById(R.id.getCodeLayout))
        // Codes for cancellation are recorded under the "destruction" purpose.
        waitFor { server.sentCode("destruction", user.mobile) != null }
        cancel.type(R.id.closeAccountCodeText, server.sentCode("destruction", user.mobile)!!)
        tap(cancel.findViewById(R.id.confirmCloseAccount))
        cancel.popup("确定")
        // Confirming cancellation clears the session and toasts success.
        waitFor { Common.token == "" }
        assertEquals("注销成功", lastToast())
        login(user.mobile, "secret")
        // A login afterward is refused because the backend no longer knows the phone.
        waitFor { lastToast() == "该手机号未注册" }
    }

    @Test
    fun updatedPasswordLogsIn() {
        val user = mineTab()
        val screen = more(1)
        tap(screen.findViewById(R.id.getCodeLayout))
        // The password change uses the same "resetpwd" code purpose as the reset screen.
        waitFor { server.sentCode("resetpwd", user.mobile) != null }
        screen.type(R.id.passwordCodeText, server.sentCode("resetpwd", user.mobile)!!)
        screen.type(R.id.passwordText, "newpass1")
        screen.type(R.id.passwordAgainText, "newpass1")
        tap(screen.findViewById(R.id.rePasswordBtn))
        waitFor { screen.isFinishing }
        login(user.mobile, "newpass1")
        assertOpensMain()
    }

    @Test
    fun changedAccountLogsInWithTheNewPhone() {
        val user = mineTab()
        tap(mine.findViewById<RecyclerView>(R.id.mineMoreRecycler).findViewHolderForAdapterPosition(0)!!.itemView)
        val change = screen()
        val screen = change.get()
        // The new phone is "137" plus the last eight digits of the current one.
        val phone = "137" + user.mobile.takeLast(8)
        screen.type(R.id.oldAccountText, user.mobile)
        screen.type(R.id.newAccountText, phone)
        tap(screen.findViewById(R.id.accountChangeBtn))
        change.closed()
        // the old session has ended: the next request asks to log in again
        mine.findViewById<SmartRefreshLayout>(R.id.mineSmartRefresh).autoRefresh()
        settle()
        waitFor { viewWithText(mine.rootView, "登录状态失效，请重新登录") != null }
        tap(viewWithText(mine.rootView, "去登录")!!)
        assertEquals(LoginPwdActivity::class.java.name, nextStarted()!!.component!!.className)
        // The new phone logs in with the original password "secret".
        login(phone, "secret")
        assertOpensMain()
    }

    @Test
    fun feedbackRefusesEmptyThenOpensTheSuccessPage() {
        mineTab()
        val screen = more(2)
        // Empty feedback is refused with a toast before any request is made.
        tap(screen.findViewById(R.id.feedBackBtn))
        assertEquals("请输入反馈内容", lastToast())
        screen.type(R.id.feedBackText, "声音太小")
        tap(screen.findViewById(R.id.feedBackBtn))
        var next: Intent? = null
        waitFor { nextStarted()?.also { next = it } != null }
        assertEquals(SubmitSuccessActivity::class.java.name, next!!.component!!.className)
        // The success screen, built from the captured intent, shows the submitted message.
        assertEquals("提交成功", opened(next!!).text(R.id.successTv))
    }

    @Test
    fun myDevicesUnbindAndPlayLogListsByType() {
        val user = mineTab()
        // Eleven unowned devices are bound: a first page of ten rows plus one more device.
        val devices = server.fleet.filter { it.owner == null }.take(11).onEach { server.bind(user, it.device_no) }
        tap(mine.findViewById<RecyclerView>(R.id.mineCommonRecycler).findViewHolderForAdapterPosition(1)!!.itemView)
        val mineDevices = opened()
        val list = mineDevices.findViewById<RecyclerView>(R.id.commonTitleRv)
        waitFor { list.adapter!!.itemCount == 10 }
        // Deleting row 0 unbinds that device: ten remain owned and nine rows are shown.
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.itemChildUserDeviceDel))
        waitFor { list.adapter!!.itemCount == 9 }
        assertEquals(10, devices.count { it.owner == user.id })
        // after the delete the next page comes back empty: the rows shown stay
        val refresh = mineDevices.findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh)
        assertTrue(refresh.autoLoadMore())
        // Each poll settles first, until the load-more returns to its idle state.
        waitFor { settle(); refresh.state == RefreshState.None }
        // The status view stays on content and the nine rows remain.
        assertEquals(MultipleStatusView.STATUS_CONTENT, mineDevices.findViewById<MultipleStatusView>(R.id.commonTitleStatusView).viewStatus)
        assertEquals(9, list.adapter!!.itemCount)

        // One log entry of type "2" for this user, which the second tab lists.
        synchronized(server) { server.playLog.add(mapOf("user_id" to user.id, "type" to "2", "device_name" to "大门", "device_no" to "NO-77", "username" to "u", "creation_time" to "1")) }
        tap(mine.findViewById<RecyclerView>(R.id.mineCommonRecycler).findViewHolderForAdapterPosition(3)!!.itemView)
        val log = screen()
        // each tab keeps its own log after the screen is recreated
        repeat(2) {
            // One PlayLogFragment per tab, with counts 0, 1 and 0. On the first pass the screen is
            // recreated, and the second pass checks the new fragments the same way.
            val tabs = (log.get() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<PlayLogFragment>().map { it.requireView().findViewById<RecyclerView>(R.id.commonRv) }
            waitFor { tabs[1].adapter!!.itemCount == 1 }
            settle()
            assertEquals(listOf(0, 1, 0), tabs.map { it.adapter!!.itemCount })
            assertEquals("NO-77", tabs[1].findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.itemPlayLogCode).text.toString())
            if (it == 0) log.recreate()
        }
    }

    @Test
    fun subUserAddedWithAPickedDeviceThenDeleted() {
        val user = mineTab()
        // Two of the user's devices: d1 is given to the sub-user and d2 stays unassigned.
        val (d1, d2) = server.fleet.filter { it.owner == null }.take(2).onEach { server.bind(user, it.device_no) }
        tap(mine.findViewById<RecyclerView>(R.id.mineCommonRecycler).findViewHolderForAdapterPosition(0)!!.itemView)
        val users = opened()
        val list = users.findViewById<RecyclerView>(R.id.commonTitleRv)
        // The title bar's right button opens the add screen.
        tap(users.findViewById(BaseR.id.tv_right))
        val add = screen()
        val phone = "136" + user.mobile.takeLast(8)
        add.get().type(R.id.childUserAddName, "值班员")
        add.get().type(R.id.childUserAddMobile, phone)
        tap(add.get().findViewById(R.id.childUserAddGetCode))
        // Codes for sub-users are recorded under the "sub" purpose, for the new phone "136" plus
        // the last eight digits of the user's phone.
        waitFor { server.sentCode("sub", phone) != null }
        add.get().type(R.id.childUserAddCode, server.sentCode("sub", phone)!!)
        tap(add.get().findViewById(R.id.childUserAddDeviceList))
        // The picker lists both bound devices, and the first is picked.
        pickFirstDevice(2)
        assertEquals(1, add.get().findViewById<RecyclerView>(R.id.childUserAddDeviceListRv).adapter!!.itemCount)
        tap(add.get().findViewById(R.id.childUserAddBtn))
        add.closed()
        waitFor { list.adapter!!.itemCount == 1 }
        settle()
        val sub = server.users.first { it.mobile == phone }
        // Only d1 gets the new sub-user's id in son.
        assertEquals(listOf(sub.id, null), listOf(d1.son, d2.son))
        assertEquals("值班员", (list.row(0, R.id.itemChildUserName) as TextView).text.toString())
        tap(list.row(0, R.id.itemChildUserDel))
        waitFor { list.adapter!!.itemCount == 0 }
        // Deleting the sub-user removes it from the backend and clears d1's son.
        assertEquals(false to null, (sub in server.users) to d1.son)
    }

    @Test
    fun subUserDevicesAreAddedAndRemoved() {
        val user = mineTab()
        val (d1, d2) = server.fleet.filter { it.owner == null }.take(2).onEach { server.bind(user, it.device_no) }
        // The sub-user is created directly on the backend, with the user as parent and d1 already
        // assigned to it.
        val sub = TestBackend.user("135" + user.mobile.takeLast(8), "").also { it.nickname = "保安"; it.parent = user.id; d1.son = it.id }
        tap(mine.findViewById<RecyclerView>(R.id.mineCommonRecycler).findViewHolderForAdapterPosition(0)!!.itemView)
        val users = opened().findViewById<RecyclerView>(R.id.commonTitleRv)
        waitFor { users.adapter!!.itemCount == 1 }
        settle()
        tap(users.row(0, R.id.itemChildUserLayout))
        val devices = opened()
        // The title is the sub-user's nickname followed by 的设备.
        assertEquals("保安的设备", devices.findViewById<TextView>(BaseR.id.tv_rx_title).text.toString())
        val list = devices.findViewById<RecyclerView>(R.id.commonTitleRv)
        waitFor { list.adapter!!.itemCount == 1 }
        tap(devices.findViewById(R.id.deviceChildUserAddBtn))
        // The picker offers one row, and picking it gives d2 to the sub-user, so the device it
        // already holds is not offered.
        pickFirstDevice(1)
        waitFor { list.adapter!!.itemCount == 2 }
        settle()
        // Removing row 0 clears d1's son. Both devices stay owned by the main user, so removal
        // only takes them from the sub-user.
        tap(list.row(0, R.id.itemChildUserDeviceDel))
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals(listOf(null, sub.id), listOf(d1.son, d2.son))
        assertEquals(listOf(user.id, user.id), listOf(d1.owner, d2.owner))
    }
}
