// Stand-in for the droidninja file picker, which no registry here serves (see the README).
package droidninja.filepicker

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Stand-in for the droidninja file picker, which no registry here serves: the members the app
 * calls. pickPhoto opens FilePickerActivity, which lets the user choose files of the enabled kinds
 * in the system's document picker and returns them as KEY_SELECTED_MEDIA.
 */
class FilePickerBuilder {
    private var maxCount = 9
    private var imagePicker = true
    private var videoPicker = false
    private var docSupport = false
    private var theme = 0
    private var title: String? = null

    fun setMaxCount(maxCount: Int) = apply { this.maxCount = maxCount }

    fun enableImagePicker(enable: Boolean) = apply { imagePicker = enable }

    fun enableVideoPicker(enable: Boolean) = apply { videoPicker = enable }

    /** The camera is never offered here. */
    fun enableCameraSupport(enable: Boolean) = this

    fun enableDocSupport(enable: Boolean) = apply { docSupport = enable }

    fun setActivityTheme(theme: Int) = apply { this.theme = theme }

    fun setActivityTitle(title: String) = apply { this.title = title }

    fun pickPhoto(fragment: Fragment, requestCode: Int) {
        val mimeTypes = listOfNotNull(
            "image/*".takeIf { imagePicker },
            "video/*".takeIf { videoPicker },
            "application/*".takeIf { docSupport }
        )
        val intent = Intent(fragment.requireContext(), FilePickerActivity::class.java)
            .putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount)
            .putExtra(FilePickerActivity.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            .putExtra(FilePickerActivity.EXTRA_THEME, theme)
            .putExtra(FilePickerActivity.EXTRA_TITLE, title)
        fragment.startActivityForResult(intent, requestCode)
    }

    companion object {
        const val KEY_SELECTED_MEDIA = "SELECTED_PHOTOS"

        @get:JvmName("instance")
        val instance: FilePickerBuilder
            get() = FilePickerBuilder()

        fun getInstance() = FilePickerBuilder()
    }
}
