// Stand-in for the droidninja file picker, which no registry here serves (see the README).
package droidninja.filepicker

import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment

/**
 * Stand-in for the droidninja file picker, which no registry here serves: the members the app
 * calls. pickPhoto opens FilePickerActivity, which lets the user choose files of the enabled kinds
 * in the system's document picker and returns them as KEY_SELECTED_MEDIA; pickFile does the same
 * for the file types added with addFileSupport and returns them as KEY_SELECTED_DOCS.
 */
class FilePickerBuilder {
    private var maxCount = 9
    private var imagePicker = true
    private var videoPicker = false
    private var docSupport = false
    private var theme = 0
    private var title: String? = null
    private val fileTypes = ArrayList<String>()

    fun setMaxCount(maxCount: Int) = apply { this.maxCount = maxCount }

    fun enableImagePicker(enable: Boolean) = apply { imagePicker = enable }

    fun enableVideoPicker(enable: Boolean) = apply { videoPicker = enable }

    /** The camera is never offered here. */
    fun enableCameraSupport(enable: Boolean) = this

    fun enableDocSupport(enable: Boolean) = apply { docSupport = enable }

    fun setActivityTheme(theme: Int) = apply { this.theme = theme }

    fun setActivityTitle(title: String) = apply { this.title = title }

    /** Files with these extensions are offered by pickFile; the title is not shown here. */
    fun addFileSupport(title: String, extensions: Array<String>) = apply {
        extensions.mapNotNullTo(fileTypes) { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
    }

    fun pickPhoto(fragment: Fragment, requestCode: Int) = pick(fragment, requestCode, listOfNotNull(
        "image/*".takeIf { imagePicker },
        "video/*".takeIf { videoPicker },
        "application/*".takeIf { docSupport }
    ), KEY_SELECTED_MEDIA)

    fun pickFile(fragment: Fragment, requestCode: Int) = pick(fragment, requestCode,
        fileTypes.distinct() + listOfNotNull("application/*".takeIf { docSupport }), KEY_SELECTED_DOCS)

    private fun pick(fragment: Fragment, requestCode: Int, mimeTypes: List<String>, resultKey: String) {
        val intent = Intent(fragment.requireContext(), FilePickerActivity::class.java)
            .putExtra(FilePickerActivity.EXTRA_RESULT_KEY, resultKey)
            .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount)
            .putExtra(FilePickerActivity.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            .putExtra(FilePickerActivity.EXTRA_THEME, theme)
            .putExtra(FilePickerActivity.EXTRA_TITLE, title)
        fragment.startActivityForResult(intent, requestCode)
    }

    companion object {
        const val KEY_SELECTED_MEDIA = "SELECTED_PHOTOS"
        const val KEY_SELECTED_DOCS = "SELECTED_DOCS"

        val instance: FilePickerBuilder
            get() = FilePickerBuilder()
    }
}
