package com.garbevel.app.ui.dashboard.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.media.Image

/**
 * Turns a camera frame (YUV_420_888) into ARGB pixels, BT.601 full range, for the crop rectangle
 * of the image.
 */
class YuvToRgbConverter(context: Context) {
    private var pixels = IntArray(0)

    @Synchronized
    fun yuvToRgb(image: Image, output: Bitmap) {
        require(image.format == ImageFormat.YUV_420_888) { "Invalid image format" }
        val crop = image.cropRect
        val width = crop.width()
        val height = crop.height()
        if (pixels.size != width * height) pixels = IntArray(width * height)
        val (yPlane, uPlane, vPlane) = image.planes
        val yBuffer = yPlane.buffer
        val uBuffer = uPlane.buffer
        val vBuffer = vPlane.buffer
        for (row in 0 until height) {
            val y0 = crop.top + row
            for (col in 0 until width) {
                val x0 = crop.left + col
                val y = yBuffer.get(y0 * yPlane.rowStride + x0 * yPlane.pixelStride).toInt() and 0xff
                val uvIndex = y0 / 2
                val u = (uBuffer.get(uvIndex * uPlane.rowStride + x0 / 2 * uPlane.pixelStride).toInt() and 0xff) - 128
                val v = (vBuffer.get(uvIndex * vPlane.rowStride + x0 / 2 * vPlane.pixelStride).toInt() and 0xff) - 128
                val r = (y + 1.402f * v).toInt().coerceIn(0, 255)
                val g = (y - 0.344136f * u - 0.714136f * v).toInt().coerceIn(0, 255)
                val b = (y + 1.772f * u).toInt().coerceIn(0, 255)
                pixels[row * width + col] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        output.setPixels(pixels, 0, width, 0, 0, width, height)
    }
}
