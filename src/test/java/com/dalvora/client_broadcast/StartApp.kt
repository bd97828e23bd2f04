/*
 * Starts the app under Robolectric with native graphics, agreeing at the first-launch dialog. It
 * then follows every activity the app starts until none is left. For each screen it prints the
 * visible texts and writes a PNG of the window to target/screens/. Screens are numbered in the
 * order reached, with the guide fixed as 1.
 */
package com.dalvora.client_broadcast

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): Robolectric is the app's host here. Starts the launcher activity and
 * follows the app as a first-time user who agrees, printing the texts of each screen and saving a
 * screenshot of each under target/screens/. Left out of `mvn test` (pom.xml).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        // setup runs the activity through create, start, resume and visible, so its dialog is laid
        // out before the first screenshot.
        var activity: Activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        show(activity, "1-guide")
        activity.window.decorView.findViewById<View>(R.id.guideAgree).performClick()
        var step = 2
        // Each pass idles the main looper so posted starts happen, then takes the next started
        // intent. The loop stops when a screen starts nothing more, so a screen that restarts
        // itself would never end it.
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            // The intent names its target only by class name, so the class is loaded and checked
            // to be an Activity before it is built with that intent.
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().get()
            show(activity, "${step++}-${cls.simpleName}")
        }
    }

    private fun show(activity: Activity, name: String) {
        // Idling first lets pending layout and posted work finish, so the texts and the drawing
        // show the settled screen.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collect(root, texts)
        println("== $name: ${activity.javaClass.simpleName}")
        texts.forEach { println("   $it") }
        // Bitmap.createBitmap throws for a zero size, so an unmeasured window still yields a 1×1
        // image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        // PNG is lossless and ignores the quality value. use closes the file even if compress
        // throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: $file")
    }

    private fun collect(view: View, out: MutableList<String>) {
        // Skips both INVISIBLE and GONE views together with their whole subtrees.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && (view.text.isNotEmpty() || !view.hint.isNullOrEmpty())) {
            // An empty field is listed by its hint in brackets, so inputs still show on the
            // printout.
            out.add(if (view.text.isNotEmpty()) view.text.toString() else "[${view.hint}]")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
