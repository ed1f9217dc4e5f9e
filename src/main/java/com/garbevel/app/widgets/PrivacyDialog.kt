/*
 * Shows a non-cancelable dialog with the privacy notice, in which two clickable spans open
 * PrivacyActivity with a title and a page address. Confirm stores privacy_popup_agreed as true and
 * closes the dialog, while Cancel ends the whole process. Everything is wired in init, so
 * constructing the object prepares the dialog and show() only displays it.
 */
package com.garbevel.app.widgets

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import com.garbevel.app.PrivacyActivity
import com.garbevel.app.R
import com.garbevel.app.databinding.DialogPrivacyBinding
import com.garbevel.app.utils.SharedPreferencesUtils
import kotlin.system.exitProcess

class PrivacyDialog(private val context: Context) {
    private val binding = DialogPrivacyBinding.inflate(LayoutInflater.from(context),null,false)
    private val dialog = FullScreenDialog(context)
    init {
        // Back presses and outside touches cannot close it, so the user has to pick one of the two
        // buttons.
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
        binding.txtContent.movementMethod = ScrollingMovementMethod.getInstance()
        binding.btnCancel.setOnClickListener {
            // Exits with status 0 without writing the agreement flag.
            exitProcess(0)
        }
        binding.btnConfirm.setOnClickListener {
            SharedPreferencesUtils.init(context).putBoolean(R.string.privacy_popup_agreed, true)
            dismiss()
        }
        setContent()
    }

    private fun setContent() {
        val content = "欢迎您使用星河电台软件！\n\n我们非常重视您的个人信息和隐私保护，为更好的保障您的权益，在您使用我的产品之前，请您认真阅读《用户协议》和《隐私政策》的全部 内容，同意并接受全部条款后开始使用我们的产品和服务。"
        val spannable = SpannableStringBuilder(content)
        // Replaces the ScrollingMovementMethod set in init. LinkMovementMethod extends it, so the
        // text still scrolls while the spans also receive taps.
        binding.txtContent.movementMethod = LinkMovementMethod.getInstance()
        val clickableSpan1 = TextClick(context.getColor(R.color.text_private_link),false){
            toAgreement()
        }
        val clickableSpan2 = TextClick(context.getColor(R.color.text_private_link),false){
            toPrivacy()
        }
        // Span ranges are fixed character offsets into content, with an exclusive end, so any edit
        // to the text changes which characters are clickable.
        spannable.setSpan(clickableSpan1,60,66,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(clickableSpan2,67,73,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.txtContent.text = spannable
    }

    private fun toAgreement(){
        val intent = Intent(context, PrivacyActivity::class.java)
        intent.putExtra("TitleKey", "《用户协议》")
        intent.putExtra("WebUrlKey","http://api.podcast-app.example/app/html/yonghuxieyi.php")
        context.startActivity(intent)
    }

    private fun toPrivacy(){
        val intent = Intent(context, PrivacyActivity::class.java)
        intent.putExtra("TitleKey", "《隐私政策》")
        intent.putExtra("WebUrlKey","http://api.podcast-app.example/app/html/yinsizhengce.php")
        context.startActivity(intent)
    }

    fun show() {
        if (!dialog.isShowing) dialog.show()
    }

    private fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
