package com.garbevel.app.widgets

import android.content.Context
import android.view.LayoutInflater
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.databinding.DialogActiveBinding
import com.garbevel.app.network.RequestCallback
import com.garbevel.app.network.RequestConfig
import com.garbevel.app.network.RetrofitUtils
import java.lang.reflect.Type

/**
 * Sends the activation code for the user's phone (jihuo). Only the backend's success runs
 * successEvent; a refusal stays in the dialog as the field's error.
 */
class ActiveDialog(context: Context, private val successEvent: Runnable) {
    private val binding = DialogActiveBinding.inflate(LayoutInflater.from(context), null, false)
    private val dialog = FullScreenDialog(context, true)
    private var dismissEvent: Runnable? = null

    init {
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
        binding.btnClose.setOnClickListener { dismiss() }
        binding.btnActive.setOnClickListener { active() }
    }

    private fun active() {
        val code = binding.editContent.text.toString().trim()
        if (code.isEmpty()) {
            binding.layoutContent.error = "请输入激活码"
            return
        }
        binding.layoutContent.error = null
        binding.btnActive.isEnabled = false
        RetrofitUtils.sendRequest(RequestConfig.activeUser(AppInfo.userPhone, code), object : RequestCallback<String> {
            override fun onSuccess(data: String?) {
                binding.btnActive.isEnabled = true
                successEvent.run()
                dismiss()
            }

            override fun onFailed(failState: String?, failedMsg: String?) {
                binding.btnActive.isEnabled = true
                binding.layoutContent.error = if (failedMsg.isNullOrBlank()) "激活失败" else failedMsg
            }

            override fun getDataType(): Type = String::class.java
        })
    }

    fun setDismissEvent(dismissEvent: Runnable?): ActiveDialog {
        this.dismissEvent = dismissEvent
        return this
    }

    fun show() {
        if (!dialog.isShowing) dialog.show()
    }

    private fun dismiss() {
        dismissEvent?.run()
        if (dialog.isShowing) dialog.dismiss()
    }
}
