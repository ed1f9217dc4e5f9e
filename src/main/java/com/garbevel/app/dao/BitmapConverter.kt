package com.garbevel.app.dao

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.room.TypeConverter
import java.io.ByteArrayOutputStream

/**
 * Stores a Bitmap as PNG bytes; AppDao registers it for type conversion.
 */
class BitmapConverter {
    @TypeConverter
    fun bitmapToBytes(bitmap: Bitmap?): ByteArray? = bitmap?.let {
        ByteArrayOutputStream().also { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }.toByteArray()
    }

    @TypeConverter
    fun bytesToBitmap(bytes: ByteArray?): Bitmap? = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
}
