/*
 * Calls the form checks on AppCommon directly. Each failing case must return false and toast the
 * message for the first rule broken, and a case where every field passes returns true. The refused
 * helper pairs the false result with the last toast, so each message must come from that very
 * call.
 */
package com.dalvora.client_broadcast

import android.widget.CheckBox
import com.dalvora.client_broadcast.TestBackend.lastToast
import com.gartetix.lib_base.base.AppCommon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The check rules of the login, sign-up and reset forms, each failure with its own message. */
@RunWith(RobolectricTestRunner::class)
class JudgeRulesTest {

    private fun refused(message: String, check: () -> Boolean) {
        assertFalse(check())
        assertEquals(message, lastToast())
    }

    @Test
    fun formChecksStopAtTheFirstFailure() {
        val agreed = CheckBox(RuntimeEnvironment.getApplication()).apply { isChecked = true }
        refused("请输入手机号") { AppCommon.codeJudge(agreed, "") }
        // A ten-digit number starting with 2 fails the phone-format rule, even with a null
        // agreement box.
        refused("手机号格式不正确") { AppCommon.codeJudge(null, "2380000000") }
        assertTrue(AppCommon.codeJudge(agreed, "13800000000"))
        // An empty code is reported before any password rule is reached.
        refused("请输入验证码") { AppCommon.registerJudge(null, "13800000000", "", "a", "a") }
        refused("请输入登录密码") { AppCommon.registerJudge(null, "13800000000", "1234", "a", "") }
        assertTrue(AppCommon.registerJudge(agreed, "13800000000", "1234", "a", "a"))
        // The first argument picks the login mode: with the same empty field, 1 asks for the code
        // and 2 asks for the password.
        refused("请输入验证码") { AppCommon.loginJudge(1, null, "13800000000", "") }
        refused("请输入登录密码") { AppCommon.loginJudge(2, null, "13800000000", "") }
    }
}
