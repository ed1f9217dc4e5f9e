/*
 * A fluent builder for a message dialog the user cannot cancel. The title and both buttons start
 * hidden and appear only when configured. The content scrolls. Each button runs its callback and
 * then dismiss(), which runs the dismiss event before closing the dialog. show() also tints the
 * status bar when not in full-screen mode.
 */
package com.garbevel.app.widgets

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import com.garbevel.app.R
import com.garbevel.app.databinding.DialogMessageBoxBinding
import org.apache.commons.lang3.StringUtils

class MessageBoxBuilder(
    private val context: Context,
    private val isFullscreen: Boolean = false,
) {
    private var binding = DialogMessageBoxBinding.inflate(LayoutInflater.from(context), null, false)
    private var dialog: FullScreenDialog = FullScreenDialog(context, isFullscreen)
    private var dismissEvent: Runnable? = null

    init {
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)

        binding.txtTitle.visibility = View.GONE
        binding.btnCancel.visibility = View.GONE
        binding.btnConfirm.visibility = View.GONE

        // Lets long content scroll inside the text view instead of stretching the dialog.
        binding.txtContent.movementMethod = ScrollingMovementMethod.getInstance()
    }

    fun setTitle(title: String?): MessageBoxBuilder {
        binding.txtTitle.visibility = View.VISIBLE
        binding.txtTitle.text = title
        return this
    }

    fun setContent(content: String?): MessageBoxBuilder {
        binding.txtContent.text = content
        return this
    }

    fun setCancelEvent(cancelText: String?, cancelEvent: Runnable?): MessageBoxBuilder {
        // StringUtils.isBlank treats null, empty and whitespace as blank. The button appears if it
        // has text or a callback, so a null text with a callback shows an empty label, and (null,
        // null) keeps it hidden.
        if(!StringUtils.isBlank(cancelText) || cancelEvent != null) {
            binding.btnCancel.visibility = View.VISIBLE
            binding.btnCancel.text = cancelText
            binding.btnCancel.setOnClickListener {
                cancelEvent?.run()
                dismiss()
            }
        }
        return this
    }

    fun setConfirmEvent(confirmText: String?, confirmEvent: Runnable?): MessageBoxBuilder {
        if(!StringUtils.isBlank(confirmText) || confirmEvent != null) {
            binding.btnConfirm.visibility = View.VISIBLE
            binding.btnConfirm.text = confirmText
            binding.btnConfirm.setOnClickListener {
                confirmEvent?.run()
                dismiss()
            }
        }
        return this
    }

    /**
     * This runs only through the private dismiss(), which only the button listeners call, so it
     * runs after the pressed button's own callback.
     */
    fun setDismissEvent(dismissEvent: Runnable?): MessageBoxBuilder {
        this.dismissEvent = dismissEvent
        return this
    }

    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
        }

        // The colour is set after show(), on the window the dialog has just shown.
        if(!isFullscreen) {
            dialog.window?.statusBarColor = context.getColor(R.color.app_dialog_status_bar)
        }
    }

    private fun dismiss() {
        dismissEvent?.run()
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
