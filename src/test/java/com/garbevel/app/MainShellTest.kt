/*
 * Checks MainActivity's outer shell: which nav destination shows, and when the bottom bar is
 * visible. It covers the login page pushed over the last reachable tab when a guest asks for the
 * circle tab, the material tab for a signed-in user, and the dashboard. Opening the dashboard
 * hides the bar, sets the keep-screen-on flag and AppInfo.isDashboard, and makes back open an exit
 * dialog. The tap helper clicks a bar item and runs 50 ms of main-looper time, so the navigation
 * it posts completes before the assertions.
 */
package com.garbevel.app

import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.navigation.findNavController
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.model.UserModel
import com.garbevel.app.utils.SharedPreferencesUtils
import com.garbevel.app.widgets.FullScreenDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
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

/** J4: the main shell's tabs, the guest gate, the bar and the dashboard's window. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    private lateinit var activity: MainActivity
    private val nav get() = activity.findNavController(R.id.nav_host_fragment)
    private val bar get() = activity.findViewById<BottomNavigationView>(R.id.nav_view)

    @Before
    fun setUp() {
        TestSupport.reset()
        // setup() takes the activity through create, start and resume. Idling then runs what those
        // steps posted.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
    }

    private fun tap(itemId: Int) {
        activity.findViewById<View>(itemId).performClick()
        // Fifty milliseconds of looper time is enough for the posted navigation in these tests.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }

    @Test
    fun opensOnHomeAndSwitchesTabs() {
        assertEquals(R.id.navigation_home, nav.currentDestination?.id)
        assertEquals(View.VISIBLE, bar.visibility)
        tap(R.id.navigation_mine)
        assertEquals(R.id.navigation_mine, nav.currentDestination?.id)
        tap(R.id.navigation_home)
        assertEquals(R.id.navigation_home, nav.currentDestination?.id)
    }

    @Test
    fun guestAskingForCircleLogsInOverTheLastAllowedTab() {
        tap(R.id.navigation_mine)
        tap(R.id.navigation_circle)
        // The login page sits on top of mine, the tab shown before, so back returns there.
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
        assertEquals(R.id.navigation_mine, nav.previousBackStackEntry?.destination?.id)
        assertEquals(View.GONE, bar.visibility)
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_mine, nav.currentDestination?.id)
        assertEquals(View.VISIBLE, bar.visibility)
        // The bar's selection also returns to mine instead of staying on circle.
        assertEquals(R.id.navigation_mine, bar.selectedItemId)
    }

    @Test
    fun signedInUserOpensMaterial() {
        // A user set directly on AppInfo; idling lets observers of the user see it before the tap.
        AppInfo.setUserInfo(UserModel(7, "1700", "13800138000", 0, null, "演示用户", null))
        ShadowLooper.idleMainLooper()
        tap(R.id.navigation_material)
        assertEquals(R.id.navigation_material, nav.currentDestination?.id)
        assertEquals(View.VISIBLE, bar.visibility)
    }

    @Test
    fun dashboardHidesTheBarKeepsTheScreenOnAndAsksOnBack() {
        // Grants the camera permission before the dashboard is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        tap(R.id.navigation_dashboard)
        assertEquals(R.id.navigation_dashboard, nav.currentDestination?.id)
        assertEquals(View.GONE, bar.visibility)
        // The window carries FLAG_KEEP_SCREEN_ON while the dashboard shows.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertTrue(AppInfo.isDashboard)

        // Back opens the exit dialog, and cancelling it leaves the dashboard in place.
        backKey()
        exitDialog().findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals(R.id.navigation_dashboard, nav.currentDestination?.id)
        backKey()
        // Confirming the dialog navigates home once 100 ms of looper time has run.
        exitDialog().findViewById<View>(R.id.btn_confirm).performClick()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(R.id.navigation_home, nav.currentDestination?.id)
    }

    /** The dashboard's exit dialog: the newest full-screen one still showing. */
    private fun exitDialog() = ShadowDialog.getShownDialogs().last { it is FullScreenDialog && it.isShowing }

    /**
     * Sends a full down and up pair through dispatchKeyEvent, so the press goes through the
     * activity's key handling instead of calling onBackPressed directly.
     */
    private fun backKey() {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        ShadowLooper.idleMainLooper()
    }
}
