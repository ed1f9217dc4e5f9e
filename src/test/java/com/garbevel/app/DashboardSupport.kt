package com.garbevel.app

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import com.garbevel.app.ui.dashboard.DashboardFragment
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/**
 * Stands in for the GPU, which the Robolectric host lacks: GPUImage keeps the filter it is given
 * and hands the frame back unfiltered.
 */
@Implements(GPUImage::class)
class ShadowGPUImage {
    @Implementation
    protected fun __constructor__(context: Context) {}

    @Implementation
    protected fun setFilter(filter: GPUImageFilter) {
        lastFilter = filter
    }

    @Implementation
    protected fun getBitmapWithFilterApplied(bitmap: Bitmap): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)

    companion object {
        var lastFilter: GPUImageFilter? = null
    }
}

/** Opens the dashboard tab as a user would and drives it with touches, keys and camera frames. */
class DashboardSupport(grantCamera: Boolean = true, signedIn: Boolean = false) {
    val controller: org.robolectric.android.controller.ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val context: Context = RuntimeEnvironment.getApplication()

    init {
        if (!signedIn) TestSupport.reset()
        // Every media source plays as a one second clip: the host has no media engine.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        if (grantCamera) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.navigation_dashboard).performClick()
        idle(500)
    }

    val fragment: DashboardFragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as DashboardFragment

    val binding get() = fragment.binding

    fun idle(ms: Long = 0) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
    }

    /** count quick taps on a tap-counting zone, then the pause that ends the count. */
    fun tap(view: View, count: Int) {
        repeat(count) {
            val now = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5f, 5f, 0))
            idle(50)
        }
        idle(500)
    }

    /** A key pressed and released, routed by MainActivity as the keyboard's would be. */
    fun key(code: Int, numLock: Boolean = false) {
        val meta = if (numLock) KeyEvent.META_NUM_LOCK_ON else 0
        val now = SystemClock.uptimeMillis()
        activity.dispatchKeyEvent(KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, meta))
        activity.dispatchKeyEvent(KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0, meta))
        idle()
    }

    /** A finger moving over view through the given points, pressing first for holdMs. */
    fun drag(view: View, vararg points: Pair<Float, Float>, holdMs: Long = 0) {
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, points[0].first, points[0].second, 0))
        if (holdMs > 0) idle(holdMs)
        points.drop(1).forEach { (x, y) ->
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0))
            idle(16)
        }
        val (x, y) = points.last()
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** The dialog fragment of that type which the dashboard shows. */
    inline fun <reified T : androidx.fragment.app.Fragment> shown(): T =
        fragment.childFragmentManager.fragments.filterIsInstance<T>().last()

    fun pick(vararg files: java.io.File) = TestSupport.pick(activity, *files)

    fun file(name: String) = TestSupport.file(name)

    /** The frame analyzer the dashboard's camera binds for a lens (0 front, 1 back). */
    fun analyzer(lensFacing: Int): androidx.camera.core.ImageAnalysis.Analyzer {
        val camera = DashboardFragment::class.java.getDeclaredMethod("getCameraUtils").apply { isAccessible = true }
            .invoke(fragment) as com.garbevel.app.ui.dashboard.camera.CameraUtils
        return com.garbevel.app.ui.dashboard.camera.CameraUtils::class.java.getDeclaredMethod("buildImageAnalyzer", Int::class.java)
            .apply { isAccessible = true }.invoke(camera, lensFacing) as androidx.camera.core.ImageAnalysis.Analyzer
    }

    /** Reads a private member of the fragment, for state no view shows. */
    fun <T> field(name: String): T = DashboardFragment::class.java.getDeclaredField(name).let {
        it.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        it.get(fragment) as T
    }

    /** A camera frame of one colour, as CameraX hands it to the analyzer. */
    class Frame(private val w: Int, private val h: Int, y: Int, u: Int, v: Int) : ImageProxy {
        private val image = object : Image() {
            init {
                mIsImageValid = true
            }
            private val planes = arrayOf(plane(w, w * h, y), plane(w / 2, w * h / 4, u), plane(w / 2, w * h / 4, v))
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = w
            override fun getHeight() = h
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = planes
            override fun close() {}
        }
        var closed = false

        private fun plane(rowStride: Int, size: Int, value: Int) = object : Image.Plane() {
            override fun getRowStride() = rowStride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(ByteArray(size) { value.toByte() })
        }

        override fun close() {
            closed = true
        }
        override fun getCropRect() = Rect(0, 0, w, h)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        override fun getImage(): Image = image
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 90
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
    }
}
