/*
 * Checks the first-launch path with plain Robolectric and no backend. Agreeing sets Common.guide
 * and goes through WelcomeActivity to the password login. Disagreeing twice finishes the guide
 * without going on, while the second dialog's back button returns to the first. A launch with
 * Common.guide already set skips the dialogs. Each started intent is popped from the application's
 * queue, so every nextStarted call sees only starts that came after the previous call.
 */
package com.dalvora.client_broadcast

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.dalvora.client_broadcast.login.LoginPwdActivity
import com.gartetix.lib_base.base.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start path: launcher → privacy dialogs → welcome → password login. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Runs all tasks queued on the main looper, including work posted by clicks and dialog
     * changes.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * Clicks through the window's decor view because the buttons belong to dialogs, not to the
     * activity's own layout.
     */
    private fun click(activity: Activity, id: Int) {
        activity.window.decorView.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun firstLaunchAgreeGoesThroughWelcomeToLogin() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        idle()
        // On a first launch the guide waits for a choice and starts nothing by itself.
        assertNull(nextStarted())
        click(guide, R.id.guideAgree)
        assertTrue(Common.guide)
        assertTrue(guide.isFinishing)
        val welcome = nextStarted()!!
        assertEquals(WelcomeActivity::class.java.name, welcome.component!!.className)
        // Setting up Welcome is enough to start the login intent, with no extra idle.
        Robolectric.buildActivity(WelcomeActivity::class.java, welcome).setup()
        val login = nextStarted()!!
        assertEquals(LoginPwdActivity::class.java.name, login.component!!.className)
        val screen = Robolectric.buildActivity(LoginPwdActivity::class.java, login).setup().get()
        assertNotNull(screen.findViewById(R.id.loginPwdBtn))
    }

    @Test
    fun disagreeTwiceClosesAndAgreeReopensTheFirstDialog() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        idle()
        click(guide, R.id.guideDisagree)
        // Disagreeing replaces the first dialog, so its agree button is no longer in the window.
        assertNull(guide.window.decorView.findViewById(R.id.guideAgree))
        click(guide, R.id.guideTwiceBack)
        assertNotNull(guide.window.decorView.findViewById(R.id.guideAgree))
        click(guide, R.id.guideDisagree)
        click(guide, R.id.guideTwiceFinish)
        // Finishing after the second refusal leaves the flag false and starts no activity.
        assertTrue(guide.isFinishing)
        assertFalse(Common.guide)
        assertNull(nextStarted())
    }

    @Test
    fun laterLaunchSkipsTheGuide() {
        // A process-wide flag read by GuideActivity at startup, set here as if an earlier launch
        // had agreed.
        Common.guide = true
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        assertNull(guide.window.decorView.findViewById(R.id.guideAgree))
        assertEquals(WelcomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
