/*
 * Exercises the dashboard's live view through a fresh DashboardSupport per test, with the camera
 * granted unless a test says otherwise. Input comes as keys, taps counted on control zones, drags
 * and pinches on the gesture view, and synthetic camera frames fed to the fragment's analyzer.
 * Results are read from views, from ShadowGPUImage.lastFilter, and from private fragment members
 * reached by reflection: backgroundList, backgroundIndex and filterImage. The host's VideoView has
 * no player of its own, so the video tests prepare a MediaPlayer themselves and hand it to the
 * view's prepared listener, as the device would.
 */
package com.garbevel.app

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.model.GroundModel
import com.garbevel.app.ui.dashboard.DashboardInfo
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The dashboard's live view: J19 open, J20 framing, J21 backgrounds, J22 video, J23 products, J24 chroma, J29. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGPUImage::class], instrumentedPackages = ["jp.co.cyberagent.android.gpuimage"])
class DashboardTest {
    /**
     * Null when the nav controller has no current destination.
     */
    private fun destination(d: DashboardSupport) = d.activity.findNavController(R.id.nav_host_fragment).currentDestination?.id

    /**
     * Takes the last shown dialog that is still showing and carries the disclaimer title; last
     * throws when no such dialog exists.
     */
    private fun disclaimer() = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.txt_title)?.let { t -> (t as TextView).text == "免责声明" } == true }

    // J19
    @Test
    fun openingShowsTheDisclaimerAndTheCodesNoCameraPath() {
        // The camera permission is granted, yet the host has no camera, so opening leaves both the
        // disclaimer and the no-camera alert on screen.
        val d = DashboardSupport()
        assertEquals(R.id.navigation_dashboard, destination(d))
        assertEquals(AppInfo.getDisclaimers().value, disclaimer().findViewById<TextView>(R.id.txt_content).text.toString())
        assertEquals("摄像头不可用", latestAppCompatMessage())
        // Cancelling the disclaimer leaves the dashboard for home.
        disclaimer().findViewById<View>(R.id.btn_cancel).performClick()
        d.idle(100)
        assertEquals(R.id.navigation_home, destination(d))
    }

    /**
     * The !! fails if the latest AppCompat alert has no message view.
     */
    private fun latestAppCompatMessage(): String =
        (ShadowDialog.getShownDialogs().last { it is androidx.appcompat.app.AlertDialog } as androidx.appcompat.app.AlertDialog)
            .findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun aDeniedCameraLeavesTheDashboard() {
        val d = DashboardSupport(grantCamera = false)
        // Without the grant the activity asks for the camera. The test answers with the recorded
        // request code and a denial for every requested permission, which sends the dashboard
        // home.
        val request = shadowOf(d.activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(android.Manifest.permission.CAMERA))
        d.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        d.idle(100)
        assertEquals(R.id.navigation_home, destination(d))
    }

    @Test
    fun aCameraFrameReachesTheLiveViewThroughTheFilters() {
        val d = DashboardSupport()
        // Lens 0 is the front camera.
        val analyzer = d.analyzer(0)
        // A one-colour 8×6 YUV frame; its Y, U and V values convert to a strong red, which the
        // pixel check at (3, 3) expects as red above 240 with green and blue below 10.
        val frame = DashboardSupport.Frame(8, 6, 76, 85, 255)
        analyzer.analyze(frame)
        d.idle(100)
        // The analyzer must close each frame it takes.
        assertTrue(frame.closed)
        val shown = (d.binding.cameraView.drawable as BitmapDrawable).bitmap
        // The width stays 8, that of the frame, even though the frame reports a rotation of 90.
        assertEquals(8, shown.width)
        val pixel = shown.getPixel(3, 3)
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 10 && Color.blue(pixel) < 10)
        // ShadowGPUImage hands the bitmap back unfiltered, so the colour check tests the YUV
        // conversion, and the chroma key is checked only as a filter in the group.
        assertTrue(chromaKeyed())
    }

    /**
     * The cast fails if no filter has been set yet or it is not a group.
     */
    private fun chromaKeyed() = (ShadowGPUImage.lastFilter as GPUImageFilterGroup).filters.any { it is GPUImageChromaKeyBlendFilter }

    /**
     * Calls the private filterImage on a blank 4×4 bitmap, so the current filter choice reaches
     * ShadowGPUImage.lastFilter without a camera frame.
     */
    private fun filterAFrame(d: DashboardSupport) {
        val filter = d.fragment.javaClass.getDeclaredMethod("filterImage", android.graphics.Bitmap::class.java).apply { isAccessible = true }
        filter.invoke(d.fragment, android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888))
    }

    // J24
    @Test
    fun chromaKeyTurnsOffAndOnAgain() {
        val d = DashboardSupport()
        // Two taps on the bottom-centre zone turn chroma off, and the numpad dot without num lock
        // turns it back on; with num lock the same key pauses the video instead.
        d.tap(d.binding.dashboardControl.btnBottomCenter, 2)
        filterAFrame(d)
        assertFalse(chromaKeyed())
        d.key(KeyEvent.KEYCODE_NUMPAD_DOT)
        filterAFrame(d)
        assertTrue(chromaKeyed())
    }

    // J20
    @Test
    fun keysScaleMoveAndResetThePresenter() {
        val d = DashboardSupport()
        val view = d.binding.cameraView
        // Enter resets first, so home is the reset position.
        d.key(KeyEvent.KEYCODE_NUMPAD_ENTER)
        val home = view.x to view.y
        // Each plus or minus step is 0.1: one plus gives 1.1, three minus give 1.1 - 0.3 = 0.8.
        d.key(KeyEvent.KEYCODE_NUMPAD_ADD)
        assertEquals(1.1f, view.scaleX, 0.001f)
        repeat(3) { d.key(KeyEvent.KEYCODE_NUMPAD_SUBTRACT) }
        assertEquals(0.8f, view.scaleY, 0.001f)
        d.key(KeyEvent.KEYCODE_NUMPAD_9)
        assertNotEquals(home, view.x to view.y)
        // Enter restores both the scale and the position taken before the moves.
        d.key(KeyEvent.KEYCODE_NUMPAD_ENTER)
        assertEquals(1f, view.scaleX, 0f)
        assertEquals(home, view.x to view.y)
    }

    @Test
    fun holdingThePresenterDragsItAndAPinchScalesIt() {
        val d = DashboardSupport()
        val view = d.binding.cameraView
        val x = view.x
        val y = view.y
        // The 700 ms press before moving turns the gesture into a drag; the finger moves from
        // (160, 200) to (180, 230), and the view moves by the same 20 and 30.
        d.drag(d.binding.gestureView, 160f to 200f, 180f to 230f, holdMs = 700)
        assertEquals(x + 20, view.x, 0.5f)
        assertEquals(y + 30, view.y, 0.5f)
        // The finger span grows from 100 to 300, and scaleX is only required to pass 1.2; two taps
        // on the top zone reset it to 1.
        pinch(d, 100f, 300f)
        assertTrue(view.scaleX > 1.2f)
        d.tap(d.binding.dashboardControl.btnTop, 2)
        assertEquals(1f, view.scaleX, 0f)
    }

    /**
     * Two fingers on the line x = 160, centred on y = 235 and span apart: a span of 100 puts them
     * at 185 and 285. Every event keeps the first down time, so the detector sees one gesture.
     */
    private fun pinch(d: DashboardSupport, fromSpan: Float, toSpan: Float) {
        val v = d.binding.gestureView
        val down = android.os.SystemClock.uptimeMillis()
        fun event(action: Int, span: Float, count: Int): android.view.MotionEvent {
            val props = Array(count) { i -> android.view.MotionEvent.PointerProperties().apply { id = i; toolType = android.view.MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(count) { i -> android.view.MotionEvent.PointerCoords().apply { x = 160f; y = 235f + (if (i == 0) -span else span) / 2; pressure = 1f; size = 1f } }
            return android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        v.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_DOWN, fromSpan, 1))
        // The pointer index 1 shifted into the action marks the second finger going down.
        v.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_POINTER_DOWN or (1 shl android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), fromSpan, 2))
        // Ten moves, 16 ms apart, widen the span in equal steps; step 5 of 100 to 300 gives 200.
        for (step in 1..10) {
            d.idle(16)
            v.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_MOVE, fromSpan + (toSpan - fromSpan) * step / 10, 2))
        }
        v.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_POINTER_UP or (1 shl android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), toSpan, 2))
        v.dispatchTouchEvent(event(android.view.MotionEvent.ACTION_UP, toSpan, 1))
        d.idle()
    }

    // J21, J22, J23
    private fun backgrounds(d: DashboardSupport) = d.field<List<GroundModel>?>("backgroundList")!!
    private fun current(d: DashboardSupport) = backgrounds(d)[d.field<Int>("backgroundIndex")]

    /**
     * The background video prepared and reporting its size, as the device's player would; the
     * host's VideoView has no player of its own, and reports playing once started.
     */
    private fun playVideo(d: DashboardSupport): MediaPlayer {
        // Prepared synchronously from the current background's URI; the ShadowMediaPlayer info
        // provider in DashboardSupport makes every source a one second clip.
        val video = d.binding.dashboardBackgroundVideo
        val player = MediaPlayer().apply {
            setDataSource(d.context, android.net.Uri.parse(current(d).uriString))
            prepare()
        }
        // Handing this player to the VideoView's prepared listener lets the fragment apply its
        // volume, mute and pause state to it.
        shadowOf(video).onPreparedListener.onPrepared(player)
        video.start()
        // Reads the platform's private listener field, so the fragment must have registered a size
        // listener on the player during onPrepared; the non-null cast fails otherwise.
        val listener = MediaPlayer::class.java.getDeclaredField("mOnVideoSizeChangedListener").apply { isAccessible = true }
            .get(player) as MediaPlayer.OnVideoSizeChangedListener
        listener.onVideoSizeChanged(player, 180, 320)
        d.idle()
        return player
    }

    @Test
    fun swipesAndKeysChangeTheBackgroundWithItsProducts() {
        val d = DashboardSupport()
        // The two seeded backgrounds let the numpad 8 and 2 keys switch between them, and the
        // tests rely on exactly one of them being a video.
        assertEquals(2, backgrounds(d).size)
        val first = current(d)
        // An upward swipe, from y 400 to 150, moves to the other background.
        d.drag(d.binding.gestureView, 160f to 400f, 160f to 300f, 160f to 150f)
        val second = current(d)
        assertNotEquals(first.id, second.id)
        d.key(KeyEvent.KEYCODE_NUMPAD_8)
        assertEquals(first.id, current(d).id)
        d.key(KeyEvent.KEYCODE_NUMPAD_2)
        assertEquals(second.id, current(d).id)
        // Brings the video background forward.
        if (!current(d).isVideo) d.key(KeyEvent.KEYCODE_NUMPAD_8)
        assertEquals(View.VISIBLE, d.binding.dashboardBackgroundVideo.visibility)
        assertEquals(View.INVISIBLE, d.binding.dashboardBackgroundImage.visibility)
        // The seeded products are linked to the image; the video has none.
        assertEquals(View.GONE, d.binding.dashboardForeground.visibility)
        // Back on the image, the foreground shows its two linked products.
        d.key(KeyEvent.KEYCODE_NUMPAD_8)
        assertEquals(View.VISIBLE, d.binding.dashboardBackgroundImage.visibility)
        assertEquals(View.VISIBLE, d.binding.dashboardForeground.visibility)
        assertEquals(2, d.binding.dashboardForeground.realCount)
    }

    @Test
    fun theVideoPlaysAtTheVideoVolumeAndMutesAndPauses() {
        val d = DashboardSupport()
        if (!current(d).isVideo) d.key(KeyEvent.KEYCODE_NUMPAD_8)
        // The next thumb covers the video until the player reports rendering start, then drops to
        // alpha 0.
        assertEquals(1f, d.binding.dashboardBackgroundVideoNextThumb.alpha, 0f)
        val player = playVideo(d)
        assertTrue(player.isPlaying)
        // 0.9 is the video volume a fresh dashboard applies.
        assertEquals(0.9f, shadowOf(player).leftVolume, 0.001f)
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        assertEquals(0f, d.binding.dashboardBackgroundVideoNextThumb.alpha, 0f)
        // Numpad 0 mutes, and two taps on the bottom-left zone restore 0.9.
        d.key(KeyEvent.KEYCODE_NUMPAD_0)
        assertEquals(0f, shadowOf(player).leftVolume, 0f)
        d.tap(d.binding.dashboardControl.btnBottomLeft, 2)
        assertEquals(0.9f, shadowOf(player).leftVolume, 0.001f)
        d.key(KeyEvent.KEYCODE_NUMPAD_DOT, numLock = true)
        assertFalse(d.binding.dashboardBackgroundVideo.isPlaying)
        // The host VideoView does not share this player, so it is paused by hand to match before
        // the second key press resumes it.
        player.pause() // On the device the VideoView's player is this one, paused with it.
        d.key(KeyEvent.KEYCODE_NUMPAD_DOT, numLock = true)
        assertTrue(player.isPlaying)
    }

    @Test
    fun aVideoStartedWhileMutedOrPausedStaysSo() {
        val d = DashboardSupport()
        // Mute and pause are set while the image shows; the video prepared afterwards comes up at
        // volume 0 and not playing, so both states carry across the switch.
        if (current(d).isVideo) d.key(KeyEvent.KEYCODE_NUMPAD_8)
        d.key(KeyEvent.KEYCODE_NUMPAD_0)
        d.key(KeyEvent.KEYCODE_NUMPAD_DOT, numLock = true)
        d.key(KeyEvent.KEYCODE_NUMPAD_8)
        val player = playVideo(d)
        assertEquals(0f, shadowOf(player).leftVolume, 0f)
        assertFalse(player.isPlaying)
    }

    @Test
    fun productsStepDragHideAndShow() {
        val d = DashboardSupport()
        // Products are linked only to the image background, so it must be showing.
        if (current(d).isVideo) d.key(KeyEvent.KEYCODE_NUMPAD_8)
        val banner = d.binding.dashboardForeground
        val page = banner.viewPager2.currentItem
        d.key(KeyEvent.KEYCODE_NUMPAD_MULTIPLY)
        assertEquals(page + 1, banner.viewPager2.currentItem)
        d.key(KeyEvent.KEYCODE_NUMPAD_DIVIDE)
        assertEquals(page, banner.viewPager2.currentItem)
        val y = banner.y
        // The 2100 ms press enables dragging the banner; a move from y 50 to 90 lowers it by 40.
        d.drag(d.binding.dashboardForegroundDragView, 50f to 50f, 50f to 90f, holdMs = 2100)
        assertEquals(y + 40, banner.y, 0.5f)
        d.key(KeyEvent.KEYCODE_EQUALS)
        assertEquals(View.GONE, banner.visibility)
        // Three taps on the bottom-centre zone show the products again, while two taps there
        // toggle chroma.
        d.tap(d.binding.dashboardControl.btnBottomCenter, 3)
        assertEquals(View.VISIBLE, banner.visibility)
    }

    // J29
    @Test
    fun theMarqueeShowsTheDefaultAndStaysPutUntilActivated() {
        val d = DashboardSupport()
        val marquee = d.binding.dashboardMarqueeBanner
        assertEquals(DashboardInfo.marqueeContentDefault, marquee.text.toString())
        assertEquals(View.VISIBLE, marquee.visibility)
        val y = marquee.y
        // A guest's long press and drag leave the marquee in place and bring up the login
        // snackbar.
        d.drag(marquee, 10f to 10f, 10f to 60f, holdMs = 1100)
        assertEquals(y, marquee.y, 0f)
        assertEquals("请先登录！", TestSupport.snackbar(d.activity))
    }

    @Test
    fun theConfigPanelHidesShowsAndExits() {
        val d = DashboardSupport()
        val panel = d.binding.dashboardConfig.root
        d.binding.dashboardConfig.btnHide.performClick()
        assertEquals(View.GONE, panel.visibility)
        // Three taps on the top zone show the panel again, while two taps there reset the scale.
        d.tap(d.binding.dashboardControl.btnTop, 3)
        assertEquals(View.VISIBLE, panel.visibility)
        d.key(KeyEvent.KEYCODE_DEL)
        assertEquals(View.GONE, panel.visibility)
        d.key(KeyEvent.KEYCODE_DEL)
        // Closing asks for confirmation first; confirming returns home.
        d.binding.dashboardConfig.btnClose.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        d.idle(100)
        assertEquals(R.id.navigation_home, destination(d))
    }
}
