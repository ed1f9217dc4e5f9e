/*
 * Wraps a FullScreenDialog around the loading layout. The dialog cannot be cancelled by the user
 * and its text can be changed at any time. show() and dismiss() check isShowing first, so repeated
 * calls do nothing.
 */
package com.garbevel.app.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.garbevel.app.databinding.DialogLoadingBinding

class LoadingDialog(
    val context: Context,
    private val isFullscreen: Boolean = false
) {
    private var binding = DialogLoadingBinding.inflate(LayoutInflater.from(context), null, false)
    private var dialog: FullScreenDialog = FullScreenDialog(context, isFullscreen)

    init {
        if(isFullscreen) {
            // In full-screen mode the same immersive flags are also set on the content root, in
            // addition to those FullScreenDialog sets on its decor view.
            binding.root.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            )
        }
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
    }

    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun setText(text: String) {
        binding.textView.text = text
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
