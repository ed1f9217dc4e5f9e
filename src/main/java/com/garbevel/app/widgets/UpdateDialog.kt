/*
 * Wraps an inflated update layout in a non-cancelable full-screen dialog with a transparent window
 * background. Callers fill in the version text and content and set listeners, and each button runs
 * its listener and then dismisses.
 */
package com.garbevel.app.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.garbevel.app.databinding.DialogUpdateBinding

class UpdateDialog(val context: Context) {

    private val binding: DialogUpdateBinding
    private val dialog: FullScreenDialog
    private var updateListener: Runnable? = null
    private var ignoreListener: Runnable? = null

    init {
        binding = DialogUpdateBinding.inflate(LayoutInflater.from(context), null, false)
        dialog = FullScreenDialog(context, true)
        // Back press and outside taps cannot close it, so only the buttons or dismiss() do.
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        binding.btnIgnore.setOnClickListener {
            ignoreListener?.run()
            dismiss()
        }
        binding.btnUpdate.setOnClickListener {
            updateListener?.run()
            dismiss()
        }
    }

    fun show() {
        // Returns early when the dialog is already visible, so repeated calls do not show it
        // twice.
        if (isShowing || dialog.isShowing) return
        dialog.show()
    }

    fun setUpdateListener(updateListener: Runnable?) {
        this.updateListener = updateListener
    }

    fun setUpdateContent(updateContent: String?) {
        binding.txtContent.text = updateContent
    }

    fun setUpdateVersion(updateVersionName: String?) {
        binding.txtVersion.text = "版本更新啦！\n$updateVersionName"
    }

    fun setIgnoreEnable(canIgnoreUpdate: Boolean) {
        if (canIgnoreUpdate) {
            binding.btnIgnore.visibility = View.VISIBLE
            // Re-binds the handler from init, and ignoreListener is read at click time, so it may
            // be set before or after this call.
            binding.btnIgnore.setOnClickListener {
                ignoreListener?.run()
                dismiss()
            }
        } else {
            binding.btnIgnore.visibility = View.GONE
        }
    }

    fun setIgnoreListener(ignoreListener: Runnable?) {
        this.ignoreListener = ignoreListener
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
        // Clears the flag shared by all instances even when the dialog was not showing.
        isShowing = false
    }

    companion object {
        private var isShowing = false
    }

}
