// Stand-in for the droidninja file picker, which no registry here serves (see the README).
package droidninja.filepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Part of the file picker stand-in: asks the system's document picker for files of the given MIME
 * types, keeps at most the given count and returns their URIs under the given result key.
 */
class FilePickerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        val theme = intent.getIntExtra(EXTRA_THEME, 0)
        if (theme != 0) setTheme(theme)
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE)
        if (savedInstanceState != null) return
        val mimeTypes = intent.getStringArrayExtra(EXTRA_MIME_TYPES)?.takeIf { it.isNotEmpty() } ?: arrayOf("*/*")
        val pick = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (mimeTypes.size == 1) mimeTypes[0] else "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(EXTRA_MAX_COUNT, 1) > 1)
        startActivityForResult(pick, REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK) return
        val uris = ArrayList<Uri>()
        val clipData = data?.clipData
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) uris.add(clipData.getItemAt(i).uri)
        } else {
            data?.data?.let { uris.add(it) }
        }
        val max = intent.getIntExtra(EXTRA_MAX_COUNT, 1)
        val selected = ArrayList(uris.take(max))
        if (resultCode == RESULT_OK && selected.isNotEmpty()) {
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra(intent.getStringExtra(EXTRA_RESULT_KEY), selected))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        const val EXTRA_MAX_COUNT = "max_count"
        const val EXTRA_MIME_TYPES = "mime_types"
        const val EXTRA_THEME = "theme"
        const val EXTRA_TITLE = "title"
        const val EXTRA_RESULT_KEY = "result_key"
        private const val REQUEST_PICK = 1
    }
}
