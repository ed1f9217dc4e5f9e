/*
 * Covers the launch path. SplashActivity starts either the guide or MainActivity, depending on the
 * stored guide version. GuideLaunchActivity has three pages and a completion button, and shows a
 * privacy dialog until the user agrees. The dialog's links open PrivacyActivity, and declining
 * exits the process with status 0. The application is MainApplication, with crash reporting set
 * up. Preferences are read and written through SharedPreferencesUtils on the test application,
 * after TestSupport.reset.
 */
package com.garbevel.app

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.launchGuide.GuideLaunchActivity
import com.garbevel.app.utils.SharedPreferencesUtils
import com.garbevel.app.widgets.WebViewFragment
import com.tencent.bugly.crashreport.CrashReport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** J1 splash, J2 first-run guide, J3 privacy consent, J6 crash reporting. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Calls init on each access rather than keeping one instance.
     */
    private val prefs get() = SharedPreferencesUtils.init(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        TestSupport.reset()
    }

    /**
     * Nothing is started after one second of looper time. After a second more, the splash has
     * finished and started one activity, so the jump falls between those two points.
     */
    private fun splashTarget(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component?.className
    }

    @Test
    fun splashOpensTheGuideUntilItIsDoneThenMain() {
        assertEquals(GuideLaunchActivity::class.java.name, splashTarget())
        // Once the current GuideVersion is stored, the splash skips the guide.
        prefs.put(R.string.guide_version, GuideLaunchActivity.GuideVersion)
        assertEquals(MainActivity::class.java.name, splashTarget())
    }

    @Test
    fun guideLastPageButtonStoresTheVersionAndOpensMain() {
        // Stored as agreed, so the privacy dialog does not cover the guide.
        prefs.putBoolean(R.string.privacy_popup_agreed, true)
        val guide = Robolectric.buildActivity(GuideLaunchActivity::class.java).setup().get()
        val pager = guide.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(View.GONE, pager.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_complete).visibility)
        // Scrolls to the last page and idles so its row is bound before its button is read.
        pager.scrollToPosition(2)
        ShadowLooper.idleMainLooper()
        val button = pager.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.btn_complete)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // Completing the guide stores 1 as the guide version.
        assertEquals(1, prefs.getInt(R.string.guide_version, 0))
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component?.className)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun privacyConsentIsAskedUntilAgreed() {
        // Prefs are fresh after reset, so the guide shows the privacy dialog.
        Robolectric.buildActivity(GuideLaunchActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(prefs.getBoolean(R.string.privacy_popup_agreed))

        // Clears the shadow's record of dialogs, so a null latest dialog below proves the second
        // launch showed none.
        ShadowDialog.reset()
        Robolectric.buildActivity(GuideLaunchActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun privacyLinksOpenTheirPagesInPrivacyActivity() {
        val guide = Robolectric.buildActivity(GuideLaunchActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val text = ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.txt_content)
        // The dialog text holds two clickable spans. The second one opens the privacy policy.
        val spans = (text.text as android.text.Spanned).getSpans(0, text.text.length, android.text.style.ClickableSpan::class.java)
        assertEquals(2, spans.size)
        spans[1].onClick(text)
        val intent = shadowOf(guide).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, intent.component?.className)
        assertEquals("《隐私政策》", intent.getStringExtra(PrivacyActivity.TitleKey))

        // PrivacyActivity, built from that intent, shows a WebViewFragment whose title and loaded
        // url come from the intent's extras.
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val host = privacy.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val page = host.childFragmentManager.primaryNavigationFragment as WebViewFragment
        assertEquals("《隐私政策》", page.requireView().findViewById<android.widget.TextView>(R.id.txt_title).text)
        assertEquals(intent.getStringExtra(PrivacyActivity.WebUrlKey), shadowOf(page.requireView().findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun declineQuitsTheApp() {
        Robolectric.buildActivity(GuideLaunchActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        // Tapping cancel in the dialog ends in System.exit, caught here as a status.
        val status = exitStatusOf { ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel).performClick() }
        assertEquals(0, status)
        assertFalse(prefs.getBoolean(R.string.privacy_popup_agreed))
    }

    @Test
    fun crashReportingStartsWithTheApplication() {
        // The test application is MainApplication, and CrashReport already has a context. The
        // default handler is polled for, so it may be installed some time after start.
        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
        assertNotNull(CrashReport.getContext())
        TestSupport.waitUntil { Thread.getDefaultUncaughtExceptionHandler()?.javaClass?.name.orEmpty().startsWith("com.tencent.bugly") }
    }

    /** The status the block exits the process with, caught before the JVM goes. */
    @Suppress("DEPRECATION", "removal")
    private fun exitStatusOf(block: () -> Unit): Int? {
        // A SecurityException subclass, so throwing it from checkExit unwinds out of System.exit
        // carrying the status.
        class Exit(val status: Int) : SecurityException()
        val previous = System.getSecurityManager()
        // checkExit throws instead of allowing the exit. checkPermission is a no-op, so other
        // checks pass while this manager is installed.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw Exit(status)
            override fun checkPermission(perm: java.security.Permission?) {}
        })
        try {
            block()
        } catch (e: Exit) {
            return e.status
        } finally {
            // Runs on every path, so the previous manager is always put back.
            System.setSecurityManager(previous)
        }
        // Reached only when the block did not try to exit.
        return null
    }
}
