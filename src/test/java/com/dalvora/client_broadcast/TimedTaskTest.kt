/*
 * Tests the timed-task tab against the shared backend server. The first test builds a weekly task
 * and hits each validation toast in order before saving. The second test loads, refreshes, edits,
 * stops and deletes tasks. The third checks that loading more after a delete keeps the shown rows.
 * The form, the device picker and the audio picker are separate activities: picked ids move from
 * picker to form, and from form to server when saved. The pick helper runs any picker to its
 * confirm button and waits for it to close.
 */
package com.dalvora.client_broadcast

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvora.client_broadcast.TestBackend.lastToast
import com.dalvora.client_broadcast.TestBackend.nextStarted
import com.dalvora.client_broadcast.TestBackend.server
import com.dalvora.client_broadcast.TestBackend.viewWithText
import com.dalvora.client_broadcast.TestBackend.waitFor
import com.dalvora.client_broadcast.crontab.TimedTaskCreateActivity
import com.dalvora.client_broadcast.crontab.TimedTaskFragment
import com.gartetix.lib_base.view.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import com.gartetix.lib_base.R as BaseR

/** The timed-task tab: create a weekly task through the form's checks and pickers; edit, stop and delete from the list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class TimedTaskTest {

    @After
    fun close() = TestBackend.closeScreens()

    private fun openTab(): View {
        val main = openMain()
        ((main.findViewById<ViewGroup>(R.id.navigationBar).getChildAt(2) as ViewGroup).getChildAt(1)).performClick()
        settle()
        // Throws if the fragment is missing or has no view yet.
        return main.supportFragmentManager.fragments.first { it is TimedTaskFragment }.requireView()
    }

    /**
     * Collects NumberPickers depth-first, so a dialog's wheels come in layout order: index 0 for
     * the task type, and 3 and 4 for hour and minute.
     */
    private fun wheels(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { wheels(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun View.list(id: Int = R.id.commonRv) = findViewById<RecyclerView>(id)
    private fun RecyclerView.texts(i: Int, vararg ids: Int) = ids.map { row(i, it).let { v -> (v as TextView).text.toString() } }
    private fun RecyclerView.count() = adapter!!.itemCount
    private fun Activity.root(): View = window.decorView
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** Taps 确定 in the dialog that shows [message]. */
    private fun View.confirm(message: String) = tap(viewWithText(viewWithText(rootView, message)!!.parent as View, "确定")!!)

    /** In a picker: waits for its rows, checks those named (or taps select-all), confirms with [confirm]. */
    private fun pick(picker: ActivityController<Activity>, rows: Int, check: Int, confirm: Int, vararg names: String) {
        // Waits for the expected row count before tapping, since rows arrive from the server.
        val list = picker.get().root().list()
        waitFor { list.count() == rows }
        settle()
        val data = (list.adapter as BaseQuickAdapter<*, *>).data.map { it.toString() }
        // Rows are found by the adapter items' toString, e.g. "_name=东门广场,", and a missing name
        // gives index -1.
        names.forEach { name -> tap(list.row(data.indexOfFirst { "_name=$name," in it }, check)) }
        // With no names given, the picker's select-all control is tapped instead of single rows.
        if (names.isEmpty()) tap(picker.get().findViewById(check))
        tap(picker.get().findViewById(confirm))
        picker.closed()
    }

    @Test
    fun weeklyTaskPassesEachCheckInTurnAndSavesWithPickedDevicesAndAudio() {
        val user = logIn()
        val (d1, d2, d3) = server.fleet.take(3).onEach { server.bind(user, it.device_no) }
        server.addAudio(user, d1, "早操音乐", "03:20")
        server.addAudio(user, d2, "新闻联播", "10:00")
        server.addAudio(user, d3, "眼保健操", "05:00")
        val tab = openTab()
        // A new user has no tasks, so the list settles on the empty view.
        waitFor { tab.findViewById<MultipleStatusView>(R.id.commonStatusView).viewStatus == MultipleStatusView.STATUS_EMPTY }
        tap(tab.findViewById(BaseR.id.tv_right))
        // The right title button and the timedTaskCreate button each start the form, so this pop
        // consumes the first intent and screen() builds the second.
        assertEquals(TimedTaskCreateActivity::class.java.name, nextStarted()!!.component!!.className)
        tap(tab.findViewById(R.id.timedTaskCreate))
        val screen = screen()
        val form = screen.get()
        fun refused(message: String) {
            tap(form.findViewById(R.id.createTaskBtn))
            assertEquals(message, lastToast())
        }
        fun pickType(index: Int) {
            tap(form.findViewById(R.id.taskCreateExecute))
            wheels(form.root())[0].value = index
            tap(form.findViewById(BaseR.id.dialogWheelFinish))
        }
        // Each refusal fills one more field, so a toast that comes out of order fails at that
        // step.
        refused("任务名称不能为空")
        form.findViewById<EditText>(R.id.taskCreateName).setText("早间广播")
        refused("请选择任务执行类型")
        // Index 1 on the type wheel is the weekly type, which shows the weekday row.
        pickType(1)
        assertEquals("每周执行", form.text(R.id.taskCreateExecute))
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.weeklyExecuteLayout).visibility)
        refused("请选择具体执行周期")
        val days = listOf(R.id.mondayCheckBox, R.id.wednesdayCheckBox).map { form.findViewById<CheckBox>(it) }
        days.forEach { it.isChecked = true }
        // Picking the type again clears the weekday boxes, so they must be checked a second time.
        pickType(1)
        assertTrue(days.none { it.isChecked })
        refused("请选择具体执行周期")
        days.forEach { it.isChecked = true }
        refused("请选择开始时间")
        tap(form.findViewById(R.id.taskCreateStartTime))
        // Hour 7 and minute 5 show as "07:05".
        wheels(form.root()).let { it[3].value = 7; it[4].value = 5 }
        tap(form.findViewById(BaseR.id.dialogTimeFinish))
        assertEquals("07:05", form.text(R.id.taskCreateStartTime))
        refused("请选择要执行任务的设备")

        // the bound devices, two checked; then the audio on those two only
        tap(form.findViewById(R.id.taskCreateDeviceList))
        val devicePicker = screen()
        waitFor { devicePicker.get().root().list().count() == 3 }
        // The search leaves only the two devices whose names contain the term, which the picker's
        // row count of 2 then confirms.
        devicePicker.get().findViewById<EditText>(R.id.deviceActivitySearch).setText("广场")
        tap(devicePicker.get().findViewById(R.id.deviceActivityStartSearch))
        pick(devicePicker, 2, R.id.itemDeviceCheck, R.id.deviceAddActivityBtn, "东门广场", "西门广场")
        assertEquals(2, form.root().list(R.id.taskCreateDeviceListRv).count())
        refused("请选择要播放的音频")
        tap(form.findViewById(R.id.taskCreateAudioList))
        val audioPicker = nextStarted()!!
        // The audio picker receives the picked devices' ids, here d1 and d2, so it offers only
        // their audio. d3's audio is not in the list.
        assertEquals("${d1.id},${d2.id}", audioPicker.getStringExtra("devices"))
        pick(screen(audioPicker), 2, R.id.playMusicAllCheck, R.id.playMusicStart)
        assertEquals(2, form.root().list(R.id.taskCreateAudioListRv).count())

        // saved: back to the list, reloaded with the new task
        tap(form.findViewById(R.id.createTaskBtn))
        screen.closed()
        val list = tab.list()
        waitFor { list.count() == 1 }
        settle()
        assertEquals(listOf("早间广播", "每周执行", "07:05执行", "早操音乐,新闻联播"), list.texts(0, R.id.itemTimedTaskListName,
            R.id.itemTimedTaskListValue1, R.id.itemTimedTaskListValue2, R.id.itemTimedTaskListValue3))
        val task = server.tasks.single { it.userId == user.id }
        // Weekly is saved as type "2", and Monday and Wednesday as "1,3". The device ids follow
        // the picked devices.
        assertEquals(listOf("2", "1,3", listOf(d1.id, d2.id)), listOf(task.type, task.taskTime, task.deviceIds))
    }

    @Test
    fun listReloadsEditsStopsAndDeletesTasks() {
        val user = logIn()
        val (d1, d2) = server.fleet.take(2).onEach { server.bind(user, it.device_no) }
        val noon = server.addAudio(user, d1, "午间音乐", "04:00")
        val news = server.addAudio(user, d2, "新闻联播", "10:00")
        // task_time "2,7" must restore the Tuesday box and the seventh box on the form.
        server.addTask(user, mapOf("name" to "午间广播", "type" to "2", "task_time" to "2,7", "start_time" to "12:30",
            "device_id" to "${d1.id},${d2.id}", "music_id" to "${noon.id},${news.id}"))
        val tab = openTab()
        val list = tab.list()
        waitFor { list.count() == 1 }
        // This task is added after the first load, so the list shows it only after the refresh
        // below.
        server.addTask(user, mapOf("name" to "晚间广播", "type" to "1", "start_time" to "19:00", "device_id" to "${d2.id}", "music_id" to "${news.id}"))
        // autoRefresh returns true only when it actually started a refresh.
        assertTrue(tab.findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).autoRefresh())
        settle()
        waitFor { list.count() == 2 }
        settle()
        // The newer task comes first in the list, and type "1" reads as daily.
        assertEquals(listOf("晚间广播", "每天执行", "19:00执行"), list.texts(0, R.id.itemTimedTaskListName,
            R.id.itemTimedTaskListValue1, R.id.itemTimedTaskListValue2))

        // edit: the form is filled (weekdays restored), a new name is saved and the list shows it
        tap(list.row(1, R.id.itemTimedTaskListEdit))
        val screen = screen()
        val form = screen.get()
        waitFor { form.text(R.id.taskCreateName) == "午间广播" }
        assertEquals(listOf("每周执行", "12:30"), listOf(form.text(R.id.taskCreateExecute), form.text(R.id.taskCreateStartTime)))
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.weeklyExecuteLayout).visibility)
        val days = listOf(R.id.mondayCheckBox, R.id.tuesdayCheckBox, R.id.wednesdayCheckBox, R.id.thursdayCheckBox,
            R.id.fridayCheckBox, R.id.saturdayCheckBox, R.id.weekdayCheckBox)
        // Values 2 and 7 map to the second and seventh boxes in this list.
        assertEquals(listOf(false, true, false, false, false, false, true), days.map { form.findViewById<CheckBox>(it).isChecked })
        assertEquals(listOf(2, 2), listOf(R.id.taskCreateDeviceListRv, R.id.taskCreateAudioListRv).map { form.root().list(it).count() })
        tap(form.findViewById(R.id.taskCreateAudioList))
        // Only the intent is read, to check the restored devices reach the audio picker. No picker
        // screen is opened.
        assertEquals("${d1.id},${d2.id}", nextStarted()!!.getStringExtra("devices"))
        form.findViewById<EditText>(R.id.taskCreateName).setText("午间新闻")
        tap(form.findViewById(R.id.createTaskBtn))
        screen.closed()
        // The count alone stays 2 through the edit, so the wait also needs the reloaded row's
        // name.
        waitFor { list.count() == 2 && "task_name=午间新闻," in (list.adapter as BaseQuickAdapter<*, *>).data[1].toString() }
        settle()
        val edited = server.tasks.first { it.userId == user.id && it.name == "午间新闻" }
        assertEquals(listOf("2", "2,7", "12:30"), listOf(edited.type, edited.taskTime, edited.startTime))

        // stop: after its confirm, the task's devices are told to stop
        val stops = server.stops.size
        tap(list.row(1, R.id.itemTimedTaskListStop))
        tab.confirm("确定关闭当前任务的音乐播放？")
        waitFor { server.stops.size > stops }
        // A stop names the task's device ids and marks stop_task_music as "task".
        assertEquals(listOf("${d1.id},${d2.id}", "task"), listOf("id", "stop_task_music").map { server.stops.last()[it] })

        // delete: rows go one by one, then the empty view
        tap(list.row(0, R.id.itemTimedTaskListDel))
        tab.confirm("是否确认删除当前任务？")
        waitFor { list.count() == 1 }
        settle()
        tap(list.row(0, R.id.itemTimedTaskListDel))
        tab.confirm("是否确认删除当前任务？")
        waitFor { tab.findViewById<MultipleStatusView>(R.id.commonStatusView).viewStatus == MultipleStatusView.STATUS_EMPTY }
        assertTrue(server.tasks.none { it.userId == user.id })
    }

    @Test
    fun anEmptyPageAfterADeleteKeepsTheRowsShown() {
        val user = logIn()
        val device = server.fleet.first().also { server.bind(user, it.device_no) }
        val song = server.addAudio(user, device, "早间音乐", "03:00")
        repeat(11) { server.addTask(user, mapOf("name" to "任务$it", "type" to "1", "start_time" to "08:00", "device_id" to "${device.id}", "music_id" to "${song.id}")) }
        val tab = openTab()
        val list = tab.list()
        // The first page holds 10 of the 11 tasks.
        waitFor { list.count() == 10 }
        settle()
        tap(list.row(0, R.id.itemTimedTaskListDel))
        tab.confirm("是否确认删除当前任务？")
        // After the delete the server holds 10 tasks, so the next page of 10 starts past the end
        // and comes back empty.
        waitFor { list.count() == 9 }
        val refresh = tab.findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh)
        assertTrue(refresh.autoLoadMore())
        // settle runs on each poll so the load-more finishes. The empty page must leave the 9 rows
        // and the content status as they were.
        waitFor { settle(); refresh.state == RefreshState.None }
        assertEquals(MultipleStatusView.STATUS_CONTENT, tab.findViewById<MultipleStatusView>(R.id.commonStatusView).viewStatus)
        assertEquals(9, list.count())
    }
}
