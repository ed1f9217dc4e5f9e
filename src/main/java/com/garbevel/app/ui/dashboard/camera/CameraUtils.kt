/*
 * Streams camera frames through CameraX's image analysis use case, converts each YUV frame to an
 * ARGB bitmap, optionally passes it through a filter, and hands the result to a listener with its
 * rotation and lens side. setUpCamera must run first: it fetches the camera provider
 * asynchronously on the main thread, settles on a lens that exists, then binds analysis to the
 * stored lifecycle owner. switchCamera and the lens checks depend on that provider. Frames are
 * analysed on one background thread, while setup runs on the main executor.
 */
package com.garbevel.app.ui.dashboard.camera

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.util.Size
import android.view.Surface
import androidx.appcompat.app.AlertDialog
import androidx.arch.core.util.Function
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs

/**
 * The bitmap listener and filter are both optional; with no bitmap listener, frames are still
 * converted and filtered but then dropped.
 */
class CameraUtils(
    private val context: Context,
    private var lifecycleOwner: LifecycleOwner,
    private val bitmapListener: ImageListener?,
    private val filterListener: Function<Bitmap?, Bitmap?>?
) {
    interface ImageListener {
        fun accept(bitmap: Bitmap?, rotation: Int, isFront: Boolean)
    }

    /**
     * This starts on the front lens; setUpCamera may change it to the back lens if no front camera
     * is reported.
     */
    private var lensFacing = CameraSelector.LENS_FACING_FRONT
    private var camera: Camera? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * This is used only to pick the target aspect ratio, not an exact resolution.
     */
    private var imageSize = Size(600, 800)
    private var imageAnalyzer: ImageAnalysis? = null
    private var yuvToRgbConverter: YuvToRgbConverter
    private var cameraExecutor: ExecutorService


    init {
        yuvToRgbConverter = YuvToRgbConverter(context)
        cameraExecutor = Executors.newSingleThreadExecutor()

    }

    /**
     * Replacing the owner takes effect only at the next bind through setUpCamera or switchCamera.
     */
    fun updateLifeCycle(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    fun setImageSize(imageSize: Size) {
        this.imageSize = imageSize
    }

    /**
     * If the provider is not loaded yet, both lens checks return false and nothing changes. The
     * converter is recreated on each call, even when no switch happens.
     */
    fun switchCamera() {
        yuvToRgbConverter = YuvToRgbConverter(context)
        if (lensFacing == CameraSelector.LENS_FACING_FRONT && hasBackCamera()) {
            lensFacing = CameraSelector.LENS_FACING_BACK
            setUpCamera()
        } else if (lensFacing == CameraSelector.LENS_FACING_BACK && hasFrontCamera()) {
            lensFacing = CameraSelector.LENS_FACING_FRONT
            setUpCamera()
        }
    }

    /** Initialize CameraX, and prepare to bind the camera use cases  */
    fun setUpCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        // The future is read on the main executor, so the lens fallback and binding run on the
        // main thread after the provider is ready.
        cameraProviderFuture.addListener({
            // CameraProvider
            cameraProvider = cameraProviderFuture.get()
            if (lensFacing == CameraSelector.LENS_FACING_FRONT && !hasFrontCamera()) {
                if (hasBackCamera()) {
                    lensFacing = CameraSelector.LENS_FACING_BACK
                } else {
                    // When neither lens exists, a message dialog is shown, but binding is still
                    // attempted below and any failure is caught and logged there.
                    val builder = AlertDialog.Builder(context)
                        .setMessage("摄像头不可用")
                    builder.show()
                }
            } else if (lensFacing == CameraSelector.LENS_FACING_BACK && !hasBackCamera()) {
                if (hasFrontCamera()) {
                    lensFacing = CameraSelector.LENS_FACING_FRONT
                } else {
                    val builder = AlertDialog.Builder(context)
                        .setMessage("摄像头不可用")
                    builder.show()
                }
            }
            // Build and bind the camera use cases
            bindCameraUseCases()
        }, ContextCompat.getMainExecutor(context))
    }

    /** Declare and bind the analysis use case  */
    private fun bindCameraUseCases() {
        // This fails only if bindCameraUseCases is reached before setUpCamera has stored a
        // provider.
        val cameraProvider = this.cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
        // Unbind use cases before rebinding
        cameraProvider.unbindAll()

        // CameraSelector
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        // ImageAnalysis
        val width = imageSize.width
        val height = imageSize.height
        // A fixed ROTATION_0 target means frames are not rotated for display; the listener gets
        // rotationDegrees and must apply it itself.
        val imageAnalyzerBuilder = ImageAnalysis.Builder()
            .setTargetAspectRatio(aspectRatio(width, height))
            .setTargetRotation(Surface.ROTATION_0)

        imageAnalyzer = imageAnalyzerBuilder.build()
        // The analyzer captures the lens value at bind time, so frames report the right side after
        // a switch rebinds.
        imageAnalyzer!!.setAnalyzer(cameraExecutor, buildImageAnalyzer(lensFacing))

        try {
            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo
            camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, imageAnalyzer!!)
            // A normalized 1×1 factory with a point at (0.5, 0.5) targets the centre of the sensor
            // for autofocus.
            val cameraControl = camera?.cameraControl

            // Create a MeteringPointFactory(SurfaceOrientedMeteringPointFactory)
            val factory = SurfaceOrientedMeteringPointFactory(1f, 1f)
            // Create a MeteringPoint at the center of the frame
            val autoFocusPoint = factory.createPoint(0.5f, 0.5f)
            try {
                // Create a MeteringAction from the MeteringPoint, you can configure it to specify the metering mode
                val action = FocusMeteringAction.Builder(
                    autoFocusPoint,
                    FocusMeteringAction.FLAG_AF
                ).build()
                // Trigger the focus and metering. The method returns a ListenableFuture since the operation
                // is asynchronous. You can use it get notified when the focus is successful or if it fails.
                cameraControl?.startFocusAndMetering(action)
            } catch (e: CameraInfoUnavailableException) {
                Log.d("ERROR", "cannot access camera", e)
            }
        } catch (exc: Exception) {
            // Any binding error, including a missing lens, is logged here and the camera stays
            // unbound.
            Log.e("CameraUtils", "Use case binding failed", exc)
        }
    }

    private fun hasBackCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false
    }

    private fun hasFrontCamera(): Boolean {
        return cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false
    }

    /**
     * This runs on the single-thread executor, so frames are processed one at a time in order.
     */
    private fun buildImageAnalyzer(lensFacing: Int): ImageAnalysis.Analyzer {
        // return Analyzer
        return ImageAnalysis.Analyzer { imageProxy ->
            val frameBitmap: Bitmap?
            val image = imageProxy.image
            if (image != null) {
                // The bitmap matches the crop rectangle, so only the visible region is converted.
                frameBitmap = Bitmap.createBitmap(image.cropRect.width(), image.cropRect.height(), Bitmap.Config.ARGB_8888)
                if (frameBitmap != null) {
                    try {
                        // If the conversion throws, the bitmap is still filtered and delivered,
                        // possibly blank or partly filled.
                        yuvToRgbConverter.yuvToRgb(image, frameBitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val bitmap = if (filterListener != null) filterListener.apply(frameBitmap) else frameBitmap
                    bitmapListener?.accept(bitmap, imageProxy.imageInfo.rotationDegrees, lensFacing == CameraSelector.LENS_FACING_FRONT)
                }
            }
            // Each frame must be closed, even when the image is null, or CameraX stops delivering
            // new frames.
            imageProxy.close()
        }
    }

    /**
     * This picks whichever standard ratio is closer to the long-to-short side ratio, with ties
     * going to 4:3. For 600×800, 800/600 ≈ 1.333 matches 4:3 exactly; for 1080×1920, 1.778 is
     * closer to 16:9.
     */
    private fun aspectRatio(width: Int, height: Int): Int {
        val previewRatio = Math.max(width, height).toDouble() / Math.min(width, height)
        if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            return AspectRatio.RATIO_4_3
        }
        return AspectRatio.RATIO_16_9
    }

}
