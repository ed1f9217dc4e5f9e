/*
 * Wraps an editable-text dialog on FullScreenDialog, set up through chained calls that each return
 * this, followed by show(). Confirming passes non-blank text to the consumer and then closes.
 * Blank text instead shows a snackbar holding the hint, or a fixed message when there is no hint,
 * and the dialog stays open. Every close goes through dismiss(), which hides the keyboard and runs
 * the dismiss callback.
 */
package com.garbevel.app.ui.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.garbevel.app.R
import com.garbevel.app.databinding.DialogEditTextBinding
import com.garbevel.app.widgets.FullScreenDialog
import com.google.android.material.snackbar.Snackbar
import org.apache.commons.lang3.StringUtils
import androidx.core.util.Consumer
import android.view.inputmethod.InputMethodManager

class EditTextDialog(private val context: Context, fullscreen: Boolean = false) {
    /**
     * The immersive flags are set only in fullscreen mode.
     */
    private val binding = DialogEditTextBinding.inflate(LayoutInflater.from(context), null, false).apply {
        if (fullscreen) {
            root.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }
    private val dialog: FullScreenDialog = FullScreenDialog(context, fullscreen).apply {
        // With cancel turned off, the back key cannot close the dialog, so only the root tap and
        // the confirm button close it.
        setCancelable(false)
        setContentView(binding.root)
    }
    private val isFullscreen = fullscreen
    private var dismissEvent: Runnable? = null

    init {
        // Tapping the background goes through dismiss(), so the dismiss callback still runs.
        binding.root.setOnClickListener { dismiss() }
        // This default only closes the dialog, until setConfirmEvent replaces the listener.
        binding.btnConfirm.setOnClickListener { dismiss() }
    }

    fun setTitle(title: String?): EditTextDialog {
        binding.txtTitle.text = title
        return this
    }

    fun setContent(content: String?, hint: String?): EditTextDialog {
        binding.editContent.hint = hint
        binding.editContent.setText(content)
        return this
    }

    fun setConfirmEvent(confirmEvent: Consumer<String>?): EditTextDialog {
        binding.btnConfirm.setOnClickListener {
            // Whitespace-only input counts as blank. For example, "  " shows the snackbar and
            // leaves the dialog open.
            if (binding.editContent.text.toString().isBlank()) Snackbar.make(binding.root, if (StringUtils.isBlank(binding.editContent.hint)) "内容为空！" else binding.editContent.hint.toString(), Snackbar.LENGTH_SHORT).show()
            else {
                // The text is passed untrimmed, exactly as typed.
                confirmEvent?.accept(binding.editContent.text.toString())
                dismiss()
            }
        }
        return this
    }

    fun setDismissEvent(dismissEvent: Runnable?): EditTextDialog {
        this.dismissEvent = dismissEvent
        return this
    }

    private fun hideSoftKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.editContent.windowToken, 0)
    }

    fun show() {
        // The guard stops a second call from showing the dialog again.
        if (!dialog.isShowing) dialog.show()
        // The color is set after show() so the window exists. The fullscreen mode skips this
        // because its bars are hidden.
        if (!isFullscreen) dialog.window?.statusBarColor = context.getColor(R.color.app_dialog_status_bar)
    }

    fun dismiss() {
        hideSoftKeyboard()
        // The callback runs on every dismiss() call, even when the dialog is already hidden.
        dismissEvent?.run()
        if (dialog.isShowing) dialog.dismiss()
    }
}
