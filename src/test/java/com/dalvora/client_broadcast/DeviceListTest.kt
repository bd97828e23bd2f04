/*
 * Drives the device tab of the main screen against the test backend, using one long test whose
 * steps depend on the list state the step before left behind. It binds every fleet device to a new
 * user and opens the main screen. It then works through the list's adapter, refresh layout, status
 * view and search field: paging and refresh first, then search, then refusals, then row checks.
 * The search is cleared back to the ten-row first page before the checking part begins.
 */
package com.dalvora.client_broadcast

import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvora.client_broadcast.TestBackend.lastToast
import com.dalvora.client_broadcast.TestBackend.server
import com.dalvora.client_broadcast.TestBackend.waitFor
import com.dalvora.client_broadcast.device.adapter.DeviceAdapter
import com.gartetix.lib_base.view.MultipleStatusView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The device tab: the bound speakers in pages, search, row checks and select-all, refusals. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class DeviceListTest {

    @After
    fun close() = TestBackend.closeScreens()

    @Test
    fun boundDevicesPageSearchAndSelect() {
        val user = logIn()
        // Binding the whole fleet gives more than one page. The first load shows ten rows, and one
        // load-more brings the count to twelve.
        server.fleet.forEach { server.bind(user, it.device_no) }
        val main = openMain()
        val list = main.findViewById<RecyclerView>(R.id.commonRv)
        val adapter = list.adapter as DeviceAdapter
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh)
        val status = main.findViewById<MultipleStatusView>(R.id.commonStatusView)
        val search = main.findViewById<EditText>(R.id.deviceSearch)
        fun names() = adapter.data.map { it.device_name }
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet, which
        // would fail the !!, so reads of row text follow a settle().
        fun text(row: Int, id: Int) = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(id).text.toString()
        waitFor { adapter.itemCount == 10 }
        settle()
        // Row 0 shows its name, code, online text and a volume of 50. Row 2 is a device the
        // backend reports offline.
        assertEquals(listOf("东门广场", "86000001", "在线", "50"),
            listOf(R.id.itemDeviceName, R.id.itemDeviceCode, R.id.itemDeviceOnlineTv, R.id.itemDeviceVolumeTv).map { text(0, it) })
        assertEquals("离线", text(2, R.id.itemDeviceOnlineTv))

        // load more until the last page, then pull to refresh reads page 1 again
        assertTrue(refresh.autoLoadMore())
        settle()
        // settle() first lets the load-more animation and request run. The count then reaches
        // twelve when the second page holds the last two devices.
        waitFor { adapter.itemCount == 12 }
        settle()
        // A further load-more is refused once the last page has been read.
        assertFalse(refresh.autoLoadMore())
        // Changing the backend value before refreshing proves the refresh reads page 1 again: the
        // count drops back to ten and row 0 now shows 80.
        server.fleet[0].volume = 80
        assertTrue(refresh.autoRefresh())
        settle()
        waitFor { adapter.itemCount == 10 && adapter.data[0].volume == 80 }
        server.fleet[0].volume = 50

        // search: keyboard action, the button (empty text refused), no match empties the list and shows the empty view, clearing reloads all
        search.setText("广场")
        // The keyboard's search action runs the search without tapping the button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { names() == listOf("东门广场", "西门广场") }
        // Emptying the field reloads the full first page by itself, without a tap.
        search.setText("")
        waitFor { adapter.itemCount == 10 }
        // With empty text the button refuses and toasts, so no request is made.
        tap(main.findViewById(R.id.deviceStartSearch))
        assertEquals("请输入设备名称搜索", lastToast())
        search.setText("仓库")
        tap(main.findViewById(R.id.deviceStartSearch))
        waitFor { names() == listOf("一号仓库", "二号仓库") }
        search.setText("不存在")
        tap(main.findViewById(R.id.deviceStartSearch))
        // A search with no match empties the adapter and switches the status view to its empty
        // state.
        waitFor { status.viewStatus == MultipleStatusView.STATUS_EMPTY }
        assertEquals(0, adapter.itemCount)
        search.setText("")
        // Both conditions are awaited, because clearing must also switch the status view back from
        // empty to content.
        waitFor { adapter.itemCount == 10 && status.viewStatus == MultipleStatusView.STATUS_CONTENT }
        settle()

        // nothing checked: play music and shout refuse; an offline row refuses its check
        tap(main.findViewById(R.id.devicePlayMusic))
        // With no row checked, play music toasts a refusal and starts no screen.
        assertEquals("请选择要控制的设备", lastToast())
        assertNull(TestBackend.nextStarted())
        // Clearing the toasts means the assertion after the shout proves the shout made its own
        // toast, rather than the one above still being the last.
        ShadowToast.reset()
        val shout = main.findViewById<View>(R.id.deviceShout)
        // Shout reacts to touches, not clicks, so a down event and then an up event are
        // dispatched. The arguments to obtain are down time, event time, action, x, y and meta
        // state.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { shout.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 0f, 0f, 0)) }
        // A condition that already holds, as in the second half of settle(): pending work is
        // answered without moving the clock.
        waitFor { true }
        assertEquals("请选择要控制的设备", lastToast())
        fun check(row: Int) = tap(list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById(R.id.itemDeviceCheck))
        // Row 2 is offline, so its check is refused with a toast and its flag stays false.
        check(2)
        assertEquals("离线设备不允许操作", lastToast())
        assertFalse(adapter.data[2].check)

        // rows checked go to the music screen; select-all checks every row, unchecking one clears it
        check(0)
        check(1)
        // Only rows 0 and 1 are checked; the offline row 2 stays unchecked.
        assertEquals(listOf(true, true, false), adapter.data.take(3).map { it.check })
        tap(main.findViewById(R.id.devicePlayMusic))
        // The music screen receives the checked devices' keys joined by commas, here "1,2" for
        // rows 0 and 1.
        assertEquals("1,2", TestBackend.nextStarted()!!.getStringExtra("devices"))
        val all = main.findViewById<CheckBox>(R.id.deviceAllCheck)
        // Select-all sets the flag on every row, including offline row 2, which a single check
        // refuses.
        tap(all)
        assertTrue(adapter.data.all { it.check })
        // Unchecking any one row clears the select-all box.
        check(0)
        assertFalse(all.isChecked)
    }
}
