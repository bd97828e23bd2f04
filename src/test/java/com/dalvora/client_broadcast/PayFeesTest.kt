/*
 * Drives the fee payment screens end to end against the shared test backend server: the Mine tab's
 * grid entry opens the pay screen, a fee tile opens a details screen, and a wheel dialog and a
 * payment dialog finish the flow. The helpers share one path: payScreen feeds details, and
 * pickYears and payBy act on the details activity that details returns. The first test walks the
 * form's refusals and then two payments that are not completed, checking the orders the server
 * recorded. The second test completes a payment and checks the records screen, which lists only
 * orders whose status the server holds as paid.
 */
package com.dalvora.client_broadcast

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.dalvora.client_broadcast.TestBackend.lastToast
import com.dalvora.client_broadcast.TestBackend.nextStarted
import com.dalvora.client_broadcast.TestBackend.server
import com.dalvora.client_broadcast.TestBackend.waitFor
import com.dalvora.client_broadcast.mine.SubmitSuccessActivity
import com.gartetix.lib_base.view.MultipleStatusView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.gartetix.lib_base.R as BaseR

/** Paying fees from the Mine tab: devices and years, refusals, WeChat and Alipay; the result page; the records. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class PayFeesTest {

    /**
     * Runs after every test so the next test starts with no open screens and an unbound fleet.
     */
    @After
    fun close() = TestBackend.closeScreens()

    /**
     * The default argument is evaluated at each call, so it takes the next started intent from the
     * queue, and the call throws if nothing was started.
     */
    private fun opened(intent: Intent = nextStarted()!!): Activity = screen(intent).get()

    /** The pay screen, reached through the Mine tab's "缴费" entry. */
    private fun payScreen(): Activity {
        // Position 2 of the Mine grid is taken to be the pay entry, and the next assertion fails
        // early if the layout order changes.
        val grid = openMain().mineTab().findViewById<RecyclerView>(R.id.mineCommonRecycler)
        val entry = grid.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("缴费", TestBackend.viewWithText(entry, "缴费")?.let { (it as TextView).text })
        tap(entry)
        return opened()
    }

    /** Opens a fee tile's details screen and waits for the bound devices. */
    private fun details(pay: Activity, tile: Int, title: String, devices: Int): Activity {
        // Each tile starts its own details screen, and the intent's "title" extra tells which fee
        // it opened.
        tap(pay.findViewById(tile))
        val intent = nextStarted()!!
        assertEquals(title, intent.getStringExtra("title"))
        // The list loads asynchronously, so the wait on the device count comes before settle lets
        // rows lay out for later lookups.
        return opened(intent).also { d -> waitFor { d.findViewById<RecyclerView>(R.id.commonRv).adapter!!.itemCount == devices }; settle() }
    }

    /**
     * The years control opens a wheel dialog whose NumberPicker is set directly; index 2 shows "3"
     * in the years field, so the shown value is the index plus one.
     */
    private fun Activity.pickYears(index: Int) {
        tap(findViewById(R.id.payFeesDetailsYears))
        // A depth-first search that returns the first NumberPicker under the window's decor view,
        // or null when there is none.
        fun wheel(v: View): NumberPicker? = v as? NumberPicker ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { wheel(g.getChildAt(it)) } }
        wheel(window.decorView)!!.value = index
        tap(findViewById(BaseR.id.dialogWheelFinish))
    }

    /**
     * Opens the payment dialog and pays with the chosen method. Only the Alipay box is tapped, so
     * any other id leaves the dialog's initial choice in place, and the WeChat case relies on that
     * choice.
     */
    private fun Activity.payBy(box: Int) {
        tap(findViewById(R.id.payFeesDetailsBtn))
        if (box == R.id.paymentZFBPayCheckBox) tap(findViewById(box))
        tap(findViewById(R.id.paymentBtn))
    }

    /**
     * The pay button's caption, which carries the running total, e.g. "去支付300.0".
     */
    private fun Activity.total() = findViewById<TextView>(R.id.payFeesDetailsTv).text.toString()

    @Test
    fun refusalsThenWeChatAndAlipayRecordOrdersButAnswerNotPaid() {
        val user = logIn()
        val (d1, d2, d3) = server.fleet.take(3).onEach { server.bind(user, it.device_no) }
        val screen = details(payScreen(), R.id.trafficCharge, "流量缴费", 3)
        tap(screen.findViewById(R.id.payFeesDetailsBtn))
        assertEquals("请选择缴费年限", lastToast())
        screen.pickYears(2)
        assertEquals("3", screen.findViewById<TextView>(R.id.payFeesDetailsYears).text.toString())
        tap(screen.findViewById(R.id.payFeesDetailsBtn))
        assertEquals("请选择需要缴费的设备", lastToast())
        val list = screen.findViewById<RecyclerView>(R.id.commonRv)
        // One device at 3 years gives 300.0, and select-all over 3 devices gives 900.0. Both
        // totals fit 100 per device per year.
        tap(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.itemDeviceCheck))
        assertEquals("去支付300.0", screen.total())
        tap(screen.findViewById(R.id.payFeesDetailsAllCheck))
        assertEquals("去支付900.0", screen.total())

        screen.payBy(R.id.paymentZFBPayCheckBox)
        // The Alipay call ends without a paid status, so the screen only toasts and stays open.
        waitFor { lastToast() == "取消支付" }
        screen.payBy(R.id.paymentWXPayCheckBox)
        waitFor { lastToast() == "无法打开微信支付" }
        // Neither attempt opens a result page or finishes the screen, yet each leaves an order on
        // the server.
        assertNull(nextStarted())
        assertFalse(screen.isFinishing)
        // Orders store user_id as a number, and the user's id is a string, hence the conversion.
        val orders = server.orders.filter { it["user_id"] == user.id.toInt() }
        // Alipay is recorded as pay_type "2" and WeChat as "1", in the order they were tried. Both
        // orders list all three device ids with duration "3", price "900.00", type "1" and status
        // "0".
        assertEquals(listOf("2", "1"), orders.map { it["pay_type"] })
        assertTrue(orders.all { it["device_id"] == "${d1.id},${d2.id},${d3.id}" && it["duration"] == "3" && it["price"] == "900.00" && it["type"] == "1" && it["status"] == "0" })
    }

    @Test
    fun paidAnswerShowsResultPageAndTheOrderIsInTheRecords() {
        // The fourth fleet device is used, and the earlier test's devices are unbound by close.
        val user = logIn()
        server.bind(user, server.fleet[3].device_no)
        val pay = payScreen()
        val screen = details(pay, R.id.spaceServiceCharge, "空间服务费", 1)
        tap(screen.findViewById(R.id.payFeesDetailsAllCheck))
        // Index 1 means 2 years, so 1 device gives 200.0, which matches the "2年" shown later in
        // the record.
        screen.pickYears(1)
        assertEquals("去支付200.0", screen.total())
        // With this status set, the Alipay payment makes the details screen finish and start
        // SubmitSuccessActivity.
        PayTask.nextResultStatus = "9000"
        screen.payBy(R.id.paymentZFBPayCheckBox)
        waitFor { screen.isFinishing }
        val result = nextStarted()!!
        assertEquals(SubmitSuccessActivity::class.java.name, result.component!!.className)
        assertEquals("缴费成功", result.getStringExtra("title"))

        // the records list only what the server has taken as paid (the billing stand-in marks nothing paid)
        tap(pay.findViewById(R.id.paymentRecords))
        // The new order still has status "0" at this point, so the records screen reaches its
        // empty state.
        val empty = opened()
        waitFor { empty.findViewById<MultipleStatusView>(R.id.commonTitleStatusView).viewStatus == MultipleStatusView.STATUS_EMPTY }
        // The server answers requests on other threads, so its order list is changed under its
        // lock. Status "1" makes the order appear in the records.
        synchronized(server) { server.orders.last()["status"] = "1" }
        tap(pay.findViewById(R.id.paymentRecords))
        val records = opened().findViewById<RecyclerView>(R.id.commonTitleRv)
        waitFor { records.adapter!!.itemCount == 1 }
        settle()
        val row = records.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("费用类型：空间服务费", "200.00", "2年"), listOf(R.id.itemPaymentType, R.id.itemPaymentValue2, R.id.itemPaymentValue3)
            .map { row.findViewById<TextView>(it).text.toString() })
        // The record's time field is checked only for its format, since its value comes from the
        // server clock.
        assertTrue(row.findViewById<TextView>(R.id.itemPaymentValue4).text.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")))
    }
}
