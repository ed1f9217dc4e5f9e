package com.garbevel.app.widgets

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import com.garbevel.app.databinding.DialogDisclaimersBinding

/**
 * The dashboard's disclaimer: confirm closes it, cancel closes it and runs the cancel event.
 */
class DisclaimersDialog(context: Context) {
    private val binding = DialogDisclaimersBinding.inflate(LayoutInflater.from(context), null, false)
    private val dialog = FullScreenDialog(context, true)
    private var cancelEvent: Runnable? = null

    init {
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
        binding.txtContent.movementMethod = ScrollingMovementMethod.getInstance()
        binding.btnConfirm.setOnClickListener { dismiss() }
        binding.btnCancel.setOnClickListener {
            cancelEvent?.run()
            dismiss()
        }
    }

    fun setContent(content: String?): DisclaimersDialog {
        binding.txtContent.text = content
        return this
    }

    fun setCancelEvent(cancelEvent: Runnable?): DisclaimersDialog {
        this.cancelEvent = cancelEvent
        return this
    }

    fun show() {
        if (!dialog.isShowing) dialog.show()
    }

    private fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
