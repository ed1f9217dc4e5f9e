// Stand-in for the droidninja file picker, which no registry here serves (see the README).
package droidninja.filepicker.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * Part of the file picker stand-in: a picked URI's file path. A file URI gives its own path, a
 * content URI the path the provider reports; failing that, the content is copied into the app's
 * files and that copy's path is given. Null when nothing can be read.
 */
object ContentUriUtils {
    fun getFilePath(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        val resolver = context.contentResolver
        var name: String? = null
        try {
            resolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    @Suppress("DEPRECATION")
                    val dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (dataIndex >= 0) cursor.getString(dataIndex)?.let { if (File(it).exists()) return it }
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (nameIndex >= 0) name = cursor.getString(nameIndex)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val input = try {
            resolver.openInputStream(uri)
        } catch (e: Exception) {
            null
        } ?: return null
        // A folder of its own per copy keeps the file's name.
        val folder = File(context.filesDir, "picked/${System.nanoTime()}").apply { mkdirs() }
        val file = File(folder, (name ?: uri.lastPathSegment ?: "file").substringAfterLast('/'))
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.absolutePath
    }
}
