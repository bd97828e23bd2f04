/*
 * Exercises the login screens with Robolectric: password login, the remembered password, sign-up
 * with pickers and an SMS code, password reset, session expiry, the clear button, the loading
 * dialog and the agreement pages. Results are read from the Common session fields, the last toast,
 * the intent a screen started and the backend's records. login and assertOpensMain are top-level
 * so other test classes reuse them. login only fills the form and taps, so each caller awaits the
 * outcome itself.
 */
package com.dalvora.client_broadcast

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import com.dalvora.client_broadcast.TestBackend.lastToast
import com.dalvora.client_broadcast.TestBackend.nextStarted
import com.dalvora.client_broadcast.TestBackend.server
import com.dalvora.client_broadcast.TestBackend.waitFor
import com.dalvora.client_broadcast.login.ForgetActivity
import com.dalvora.client_broadcast.login.LoginPwdActivity
import com.dalvora.client_broadcast.login.LoginRegisterActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.base.WebUrlActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Logs in on the password login screen. */
internal fun login(mobile: String, password: String, agree: Boolean = true): LoginPwdActivity {
    // setup() takes the activity through create, start and resume, so its views are ready to fill.
    val screen = Robolectric.buildActivity(LoginPwdActivity::class.java).setup().get()
    screen.findViewById<CheckBox>(R.id.loginAgreement).isChecked = agree
    screen.findViewById<TextView>(R.id.loginPwdMobile).text = mobile
    screen.findViewById<TextView>(R.id.loginPwdInputPwd).text = password
    // tap() pauses before clicking and returns without awaiting the server's answer.
    tap(screen.findViewById(R.id.loginPwdBtn))
    return screen
}

/**
 * Waits until some screen has been started, then checks that it is the main screen. The intent is
 * captured inside the poll rather than fetched again afterward.
 */
internal fun assertOpensMain() {
    var next: android.content.Intent? = null
    waitFor { nextStarted()?.also { next = it } != null }
    assertEquals(MainActivity::class.java.name, next!!.component!!.className)
}

/** Password login, sign-up, password reset and the agreement pages, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @After
    fun close() = TestBackend.closeScreens()

    @Before
    fun backend() {
        // Reading server forces TestBackend to initialise before any screen is built and sends a
        // request.
        TestBackend.server
    }

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /** A tap on the view with that id anywhere in the window, popups included. */
    private fun Activity.click(id: Int) = tap(window.decorView.findViewById(id))

    @Test
    fun loginStoresTheSessionAndOpensMain() {
        val user = TestBackend.user("13800000001", "secret1")
        login("13800000001", "secret1")
        assertOpensMain()
        // The session stored in Common carries the backend user's token and id, and the phone
        // number exactly as typed.
        assertEquals(user.token, Common.token)
        assertEquals(user.id, Common.userId)
        assertEquals("13800000001", Common.phone)
    }

    @Test
    fun loginRefusesWithoutAgreementAndWithAWrongPassword() {
        TestBackend.user("13800000002", "secret2")
        // Without agreement the form refuses locally, so the toast is already there without
        // waiting.
        login("13800000002", "secret2", agree = false)
        assertEquals("请同意服务条款", lastToast())
        // A wrong password is refused by the server, hence the wait. Afterward no screen has
        // started and the token is still empty.
        login("13800000002", "wrong")
        waitFor { lastToast() == "密码错误" }
        assertNull(nextStarted())
        assertEquals("", Common.token)
    }

    @Test
    fun rememberedPasswordIsFilledInOnTheNextVisit() {
        TestBackend.user("13800000003", "secret3")
        val screen = Robolectric.buildActivity(LoginPwdActivity::class.java).setup().get()
        screen.click(R.id.loginKeepPwdCheckBox)
        screen.findViewById<CheckBox>(R.id.loginAgreement).isChecked = true
        screen.type(R.id.loginPwdMobile, "13800000003")
        screen.type(R.id.loginPwdInputPwd, "secret3")
        screen.click(R.id.loginPwdBtn)
        assertOpensMain()
        // A second, fresh screen reads back the saved phone and password into its fields.
        val again = Robolectric.buildActivity(LoginPwdActivity::class.java).setup().get()
        assertEquals("13800000003", again.findViewById<TextView>(R.id.loginPwdMobile).text.toString())
        assertEquals("secret3", again.findViewById<TextView>(R.id.loginPwdInputPwd).text.toString())
    }

    @Test
    fun registerWithPickersAndSmsCodeLogsIn() {
        val screen = Robolectric.buildActivity(LoginRegisterActivity::class.java).setup().get()
        // The business field opens a wheel dialog, and its finish button confirms the choice
        // shown.
        screen.click(R.id.loginRegisterBusiness)
        screen.click(com.gartetix.lib_base.R.id.dialogWheelFinish)
        // The location picker needs the province list, so the test waits until Common holds it
        // before opening the picker.
        waitFor { Common.getProvinceListAddress().isNotEmpty() }
        screen.click(R.id.loginRegisterLocation)
        screen.click(com.gartetix.lib_base.R.id.dialogWheelFinish)
        assertTrue(screen.findViewById<TextView>(R.id.loginRegisterBusiness).text.isNotEmpty())
        assertTrue(screen.findViewById<TextView>(R.id.loginRegisterLocation).text.isNotEmpty())
        screen.type(R.id.loginRegisterCompany, "广播站")
        screen.type(R.id.loginRegisterMobile, "13900000001")
        screen.findViewById<CheckBox>(R.id.loginRegisterAgreement).isChecked = true
        screen.click(R.id.loginRegisterGetCode)
        // The backend records the code sent for the "register" purpose. The button then counts
        // down, with text ending in "s重新获取".
        waitFor { server.sentCode("register", "13900000001") != null }
        waitFor { screen.findViewById<TextView>(R.id.loginRegisterGetCode).text.endsWith("s重新获取") }
        screen.type(R.id.loginRegisterCode, server.sentCode("register", "13900000001")!!)
        screen.type(R.id.loginRegisterPwd, "pass01")
        screen.type(R.id.loginRegisterPwd2, "pass02")
        screen.click(R.id.loginRegisterBtn)
        // Mismatched passwords are refused before any request is made, so the toast is checked at
        // once.
        assertEquals("两次输入的密码不一致", lastToast())
        screen.type(R.id.loginRegisterPwd2, "pass01")
        screen.click(R.id.loginRegisterBtn)
        assertOpensMain()
        val user = server.users.first { it.mobile == "13900000001" }
        assertEquals(user.token, Common.token)
        // The company typed on the form reaches the backend as the unit_name field.
        assertEquals("广播站", user.fields["unit_name"])
    }

    @Test
    fun resetPasswordReplacesTheOldOne() {
        TestBackend.user("13800000004", "old004")
        val screen = Robolectric.buildActivity(ForgetActivity::class.java).setup().get()
        screen.type(R.id.loginForgetMobile, "13800000004")
        screen.click(R.id.loginForgetGetCode)
        waitFor { server.sentCode("resetpwd", "13800000004") != null }
        val code = server.sentCode("resetpwd", "13800000004")!!
        // Chooses a code sure to differ from the one sent: "1111" if "0000" was sent, otherwise
        // "0000".
        screen.type(R.id.loginForgetCode, if (code == "0000") "1111" else "0000")
        screen.type(R.id.loginForgetPwd, "new004")
        screen.type(R.id.loginForgetPwd2, "new004")
        screen.click(R.id.loginForgetBtn)
        waitFor { lastToast() == "验证码错误" }
        screen.type(R.id.loginForgetCode, code)
        screen.click(R.id.loginForgetBtn)
        // A successful reset finishes the screen.
        waitFor { screen.isFinishing }
        // After the reset the old password is refused and the new one logs in.
        login("13800000004", "old004")
        waitFor { lastToast() == "密码错误" }
        login("13800000004", "new004")
        assertOpensMain()
    }

    @Test
    fun expiredSessionAsksToLogInAgainAndLogsOut() {
        TestBackend.user("13800000005", "secret5")
        // A token the backend does not know makes the main screen's first request come back as an
        // expired session.
        Common.token = "no-longer-valid"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { TestBackend.viewWithText(main.window.decorView, "登录状态失效，请重新登录") != null }
        // Confirming the dialog clears the token, starts the login screen and finishes the main
        // screen.
        TestBackend.viewWithText(main.window.decorView, "去登录")!!.performClick()
        waitFor { true }
        assertEquals("", Common.token)
        assertEquals(LoginPwdActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun clearButtonShowsOnlyWithTextAndEmptiesTheField() {
        val screen = Robolectric.buildActivity(LoginPwdActivity::class.java).setup().get()
        val clear = screen.findViewById<View>(R.id.loginPwdClear)
        screen.type(R.id.loginPwdMobile, "138")
        assertEquals(View.VISIBLE, clear.visibility)
        screen.click(R.id.loginPwdClear)
        assertEquals("", screen.findViewById<TextView>(R.id.loginPwdMobile).text.toString())
        // The clear button becomes INVISIBLE, not GONE, once the field is empty.
        assertEquals(View.INVISIBLE, clear.visibility)
    }

    @Test
    fun aSecondLoadingDialogReplacesTheFirst() {
        val screen = Robolectric.buildActivity(LoginPwdActivity::class.java).setup().get()
        val content = screen.findViewById<ViewGroup>(android.R.id.content)
        // The loading dialog is added to the content view. A second show replaces the first, so
        // one dismiss restores the original child count.
        val before = content.childCount
        screen.showLoadingBaseDialog()
        screen.showLoadingBaseDialog()
        screen.dismissLoadingDialog()
        assertEquals(before, content.childCount)
    }

    @Test
    fun agreementLinksOpenTheirPages() {
        val screen = Robolectric.buildActivity(LoginPwdActivity::class.java).setup().get()
        // The privacy link starts the web page screen with a title and a URL in the "data" extra.
        // Building that screen from the same intent loads exactly that URL.
        screen.click(R.id.privacyAgreement)
        val page = nextStarted()!!
        assertEquals(WebUrlActivity::class.java.name, page.component!!.className)
        assertEquals("隐私政策", page.getStringExtra("title"))
        val web = Robolectric.buildActivity(WebUrlActivity::class.java, page).setup().get()
        val view = findWebView(web.window.decorView)!!
        assertEquals(page.getStringExtra("data"), shadowOf(view).lastLoadedUrl)
    }

    /**
     * Depth-first search of the view tree, returning the first WebView found.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
