package com.garbevel.app.widgets

import android.content.Context
import android.view.LayoutInflater
import androidx.navigation.NavController
import com.bumptech.glide.Glide
import com.garbevel.app.R
import com.garbevel.app.databinding.DialogActionBinding

/**
 * The backend's promotion: its image, which opens linkUrl in the web page when there is one.
 */
class ActionDialog(
    context: Context,
    private val navController: NavController,
    imgUrl: String,
    private val linkUrl: String?
) {
    private val binding = DialogActionBinding.inflate(LayoutInflater.from(context), null, false)
    private val dialog = FullScreenDialog(context)

    init {
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
        Glide.with(binding.imageView).load(imgUrl).into(binding.imageView)
        binding.btnClose.setOnClickListener { dismiss() }
        binding.imageView.setOnClickListener {
            if (!linkUrl.isNullOrBlank()) {
                navController.navigate(R.id.webViewFragment, WebViewFragment.buildBundle("", linkUrl))
            }
            dismiss()
        }
    }

    fun show() {
        if (!dialog.isShowing) dialog.show()
    }

    private fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
