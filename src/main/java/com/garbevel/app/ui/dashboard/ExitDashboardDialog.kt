/*
 * Shows a full-screen confirmation dialog whose two buttons stay hidden until their setters supply
 * text or a callback. Each button runs its callback and then closes the dialog. Cancel is turned
 * off and the root has no click listener, so the buttons are the only way to close it.
 */
package com.garbevel.app.ui.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.garbevel.app.databinding.DialogExitDashboardBinding
import com.garbevel.app.widgets.FullScreenDialog
import org.apache.commons.lang3.StringUtils

class ExitDashboardDialog(private val context: Context) {
    private val binding = DialogExitDashboardBinding.inflate(LayoutInflater.from(context), null, false).apply {
        root.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
    private val dialog: FullScreenDialog = FullScreenDialog(context, true).apply {
        setCancelable(false)
        setContentView(binding.root)
    }

    init {
        // Both buttons start hidden, so a dialog with neither setter called has no way to close.
        binding.btnCancel.visibility = View.GONE
        binding.btnConfirm.visibility = View.GONE
    }

    fun setCancelEvent(cancelText: String?, cancelEvent: Runnable?): ExitDashboardDialog {
        // The button appears if either the text is non-blank or a callback is given. For example,
        // null text with a callback shows a button with an empty label.
        if (!StringUtils.isBlank(cancelText) || cancelEvent != null) {
            binding.btnCancel.visibility = View.VISIBLE
            binding.btnCancel.text = cancelText
            binding.btnCancel.setOnClickListener {
                cancelEvent?.run()
                // The dialog is closed only after the callback has run.
                dialog.dismiss()
            }
        }
        return this
    }

    fun setConfirmEvent(confirmText: String?, confirmEvent: Runnable?): ExitDashboardDialog {
        if (!StringUtils.isBlank(confirmText) || confirmEvent != null) {
            binding.btnConfirm.visibility = View.VISIBLE
            binding.btnConfirm.text = confirmText
            binding.btnConfirm.setOnClickListener {
                confirmEvent?.run()
                dismiss()
            }
        }
        return this
    }

    fun show() {
        // The guard stops a repeated call from showing the dialog twice.
        if (!dialog.isShowing) dialog.show()
    }

    private fun dismiss() {
        // The check skips the call when the dialog is already closed.
        if (dialog.isShowing) dialog.dismiss()
    }
}
