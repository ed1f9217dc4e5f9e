/*
 * Drives the dashboard settings dialog through DashboardSupport and checks each change in two
 * places, the stored SharedPreferencesUtils value and the DashboardInfo live value. Most tests
 * call open first, which sets the shared d and dialog fields, then pick a tab and move sliders or
 * click buttons. One test writes preferences before any dashboard exists and checks they are read
 * back when it is built. The marquee tests touch the content field and follow either the guest
 * path to login or the activation dialog refusing a code.
 */
package com.garbevel.app

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.garbevel.app.ui.dashboard.BeautyFaceFragment
import com.garbevel.app.ui.dashboard.DashboardInfo
import com.garbevel.app.ui.dashboard.DashboardSettingsDialog
import com.garbevel.app.ui.dashboard.GreenScreenFragment
import com.garbevel.app.ui.dashboard.MarqueeBannerFragment
import com.garbevel.app.ui.dashboard.OtherFragment
import com.garbevel.app.utils.SharedPreferencesUtils
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J28: the dashboard settings' four tabs, stored under their keys and applied to the live view. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGPUImage::class], instrumentedPackages = ["jp.co.cyberagent.android.gpuimage"])
class DashboardSettingsTest {
    /**
     * Set only by open, so tab, slide, touch and prefs fail on this lateinit until open has run.
     */
    private lateinit var d: DashboardSupport
    private lateinit var dialog: DashboardSettingsDialog
    /**
     * A getter, so each use calls init again with the context of the current d.
     */
    private val prefs get() = SharedPreferencesUtils.init(d.context)

    /**
     * The 100 ms idle lets the dialog fragment be added before shown takes the last
     * DashboardSettingsDialog among the dashboard's child fragments. A caller passes its own
     * DashboardSupport when the dashboard must be signed in.
     */
    private fun open(support: DashboardSupport = DashboardSupport()) {
        d = support
        d.binding.dashboardConfig.btnSettings.performClick()
        d.idle(100)
        dialog = d.shown()
    }

    /**
     * single() fails unless exactly one fragment of type T is attached, so the index must match
     * the type: the tests use 0 marquee, 1 beauty face, 2 green screen and 3 other.
     */
    private inline fun <reified T : Fragment> tab(index: Int): View {
        dialog.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        d.idle(100)
        return dialog.childFragmentManager.fragments.filterIsInstance<T>().single().requireView()
    }

    /**
     * Setting progress from code still fires the SeekBar change listener, so the page reacts as to
     * a drag; the idle runs anything the listener posts.
     */
    private fun slide(page: View, id: Int, progress: Int) {
        page.findViewById<SeekBar>(id).progress = progress
        d.idle()
    }

    @Test
    fun greenScreenValuesAreStoredAndReset() {
        open()
        val page = tab<GreenScreenFragment>(2)
        // Progress is read as hundredths: 30 becomes 0.3 in the live value, and 60 becomes a
        // stored 0.6, while the label keeps the raw "30".
        slide(page, R.id.seek_bar_green_screen, 30)
        slide(page, R.id.seek_bar_green_screen_smooth, 60)
        assertEquals(0.3f, DashboardInfo.greenScreenValue.value!!, 0.001f)
        assertEquals(0.6f, prefs.getFloat(R.string.green_screen_smooth_value, 0f), 0.001f)
        assertEquals("30", page.findViewById<TextView>(R.id.txt_green_screen).text.toString())
        // The reset is checked with no idle, so it is applied synchronously: 0.5 for the key value
        // and 0.75 for the smoothing.
        page.findViewById<View>(R.id.btn_set_default).performClick()
        assertEquals(0.5f, prefs.getFloat(R.string.green_screen_value, 0f), 0f)
        assertEquals(0.75f, DashboardInfo.greenScreenSmoothValue.value!!, 0f)
    }

    @Test
    fun otherSettingsMirrorTheLiveViewAndSetVolumes() {
        open()
        val page = tab<OtherFragment>(3)
        page.findViewById<View>(R.id.btn_mirror_image).performClick()
        assertTrue(prefs.getBoolean(R.string.other_mirror_image))
        // The stored interval is one more than the progress: 7 gives 8.
        slide(page, R.id.seek_bar_banner_interval, 7)
        assertEquals(8, prefs.getInt(R.string.other_foreground_interval_value, 0))
        // The volume is kept as the raw progress, 40, and reaches the voice player later as 0.4.
        slide(page, R.id.seek_bar_voice_volume, 40)
        assertEquals(40, DashboardInfo.otherVoiceVolume.value)
        page.findViewById<View>(R.id.btn_banner_interval_enable).performClick()
        assertFalse(DashboardInfo.otherForegroundIntervalEnable.value!!)

        // The dialog is closed first so the frame and the tap below act on the bare dashboard.
        dialog.dismiss()
        d.idle()
        // An 8×6 frame with Y, U and V all 128 goes through the back lens analyzer (1); after it,
        // the mirror shows as rotationY 180 on the live view.
        d.analyzer(1).analyze(DashboardSupport.Frame(8, 6, 128, 128, 128))
        d.idle()
        assertEquals(180f, d.binding.cameraView.rotationY, 0f)
        // The voice button shows the pad, which a single tap needs before it plays; the player's
        // 0.4 is the slider's 40 out of 100.
        d.binding.dashboardConfig.btnVoice.performClick()
        d.tap(d.binding.dashboardControl.btnOne, 1)
        assertEquals(0.4f, org.robolectric.Shadows.shadowOf(d.field<android.media.MediaPlayer>("voicePlayer")).leftVolume, 0.001f)
    }

    @Test
    fun storedSettingsAreReadBackWhenTheDashboardOpens() {
        TestSupport.reset()
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // Written before the dashboard exists, so the values can only come from what it reads when
        // it is created. DashboardSupport's init calls TestSupport.reset again before building the
        // activity, and the assertions depend on these keys surviving it.
        SharedPreferencesUtils.init(context).apply {
            putFloat(R.string.green_screen_value, 0.3f)
            putBoolean(R.string.other_mirror_image, true)
            putInt(R.string.other_foreground_interval_value, 8)
            // In Custom mode the skin value is the stored custom one, 0.7.
            putInt(R.string.beauty_face_mode, BeautyFaceFragment.BeautyFaceMode.Custom.value)
            putFloat(R.string.beauty_face_skin_custom, 0.7f)
        }
        // The instance is never kept: the checks read DashboardInfo directly.
        DashboardSupport()
        assertEquals(0.3f, DashboardInfo.greenScreenValue.value!!, 0f)
        assertTrue(DashboardInfo.otherMirrorImage.value!!)
        assertEquals(8, DashboardInfo.otherForegroundIntervalValue.value)
        assertEquals(0.7f, DashboardInfo.beautyFaceSkinValue.value!!, 0f)
    }

    @Test
    fun beautyFacePresetsAndTheCustomMode() {
        open()
        val page = tab<BeautyFaceFragment>(1)
        // The Normal preset sets bilateral to 0.6, shows the cover view over the page and stores
        // its mode value.
        page.findViewById<View>(R.id.btn_normal).performClick()
        assertEquals(0.6f, DashboardInfo.beautyFaceBilateralValue.value!!, 0f)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cover_view).visibility)
        assertEquals(BeautyFaceFragment.BeautyFaceMode.Normal.value, prefs.getInt(R.string.beauty_face_mode, -1))
        // Custom hides the cover, and a slider move is stored under the custom key: 45 becomes
        // 0.45.
        page.findViewById<View>(R.id.btn_custom).performClick()
        assertEquals(View.GONE, page.findViewById<View>(R.id.cover_view).visibility)
        slide(page, R.id.seek_bar_brightness, 45)
        assertEquals(0.45f, prefs.getFloat(R.string.beauty_face_brightness_custom, 0f), 0.001f)
        // In Custom mode this reset puts brightness back to 0.2; the default preset button then
        // sets bilateral to 0.3.
        page.findViewById<View>(R.id.btn_set_default).performClick()
        assertEquals(0.2f, DashboardInfo.beautyFaceBrightnessValue.value!!, 0.001f)
        page.findViewById<View>(R.id.btn_default).performClick()
        assertEquals(0.3f, DashboardInfo.beautyFaceBilateralValue.value!!, 0f)
    }

    /**
     * Only ACTION_DOWN at (5, 5) is sent; the marquee field reacts to the press without waiting
     * for a release.
     */
    private fun touch(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        d.idle()
    }

    @Test
    fun aGuestTouchingTheMarqueeIsSentToLogin() {
        open()
        touch(tab<MarqueeBannerFragment>(0).findViewById(R.id.edit_marquee_content))
        d.idle(100)
        // A default DashboardSupport is a guest, so touching the content field navigates to the
        // login destination within the 100 ms idle.
        assertEquals(R.id.loginFragment, d.activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }

    @Test
    fun theMarqueeStaysLockedWhenTheActivationIsRefused() {
        // signedIn = true stops DashboardSupport from calling reset again, so this sign-in
        // survives.
        TestSupport.reset()
        TestSupport.signIn()
        open(DashboardSupport(signedIn = true))
        val page = tab<MarqueeBannerFragment>(0)
        touch(page.findViewById(R.id.edit_marquee_content))
        // The touch opens the activation dialog, which is taken as the latest one shown.
        val active = ShadowDialog.getLatestDialog()
        active.findViewById<TextView>(R.id.edit_content).text = "ABCD-1234"
        active.findViewById<View>(R.id.btn_active).performClick()
        // The refusal arrives asynchronously, so the test polls until the layout reports an error.
        TestSupport.waitUntil { active.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.layout_content).error != null }
        assertEquals("激活码无效", active.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.layout_content).error.toString())
        // On refusal the dialog stays open, isActive stays false and the banner keeps the default
        // content.
        assertTrue(active.isShowing)
        assertFalse(DashboardInfo.isActive.value!!)
        assertEquals(DashboardInfo.marqueeContentDefault, d.binding.dashboardMarqueeBanner.text.toString())
    }
}
