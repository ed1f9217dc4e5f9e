package com.garbevel.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garbevel.app.launchGuide.GuideLaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The README's start command (not part of the test run): starts the app from its launcher activity
 * with the backend stand-in running, follows the activities it opens until one settles, and for
 * that screen saves target/start-N.png and prints the activity and the texts it shows. On a first
 * run that is the guide with the privacy consent; the run then agrees and taps the guide's last
 * button as a new user would, and settles again on MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private var screens = 0

    @Test
    fun start() {
        val backend = TestSupport.reset()
        println("backend stand-in: ${backend.baseUrl()}")
        val launcher = packageLauncher()
        var activity: Activity = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get()
        activity = settle(activity)
        report(activity)
        if (activity is GuideLaunchActivity) {
            ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_confirm)?.performClick()
            val pager = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
            pager.scrollToPosition(2)
            ShadowLooper.idleMainLooper()
            pager.findViewHolderForAdapterPosition(2)?.itemView?.findViewById<View>(R.id.btn_complete)?.performClick()
            activity = settle(activity)
            report(activity)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(intent: Intent) = Class.forName(intent.component!!.className) as Class<Activity>

    private fun packageLauncher(): Intent {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /** Follows started activities until none is started for a while, then lets the backend answer. */
    private fun settle(first: Activity): Activity {
        var current = first
        while (true) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            val next = shadowOf(current).nextStartedActivity ?: break
            current = Robolectric.buildActivity(activityClass(next), next).setup().get()
        }
        repeat(50) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(40)
        }
        return current
    }

    private fun report(activity: Activity) {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val root = (dialog?.window ?: activity.window).decorView.rootView
        val file = File("target/start-${++screens}.png")
        val bitmap = Bitmap.createBitmap(activity.window.decorView.width, activity.window.decorView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        activity.window.decorView.draw(canvas)
        if (dialog != null) root.draw(canvas)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen $screens: ${activity.javaClass.name}${dialog?.let { " with a dialog" } ?: ""}, saved ${file.absolutePath}")
        val texts = mutableListOf<String>()
        collect(activity.window.decorView, texts)
        if (dialog != null) collect(root, texts)
        println("texts: " + texts.joinToString(" | "))
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
