/*
 * Shares either a web page card or a single image to WeChat, sending to chat or timeline depending
 * on which button is tapped. The secondary constructor marks the dialog as image-only after the
 * primary one has stored the image address. Each button starts the send in a coroutine and
 * dismisses the dialog at once, so loading and sending finish after the dialog is gone, and
 * failures are only printed.
 */
package com.garbevel.app.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import com.garbevel.app.databinding.DialogShareBinding
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareDialog {
    private val binding:DialogShareBinding
    private val dialog:FullScreenDialog
    private val wxApi: IWXAPI
    private val context:Context
    private val shareTitle:String?
    private val shareContent:String?
    private val imgUrl:String?
    private var shareUrl: String? = null
    /**
     * Both button handlers read this to choose between doShareImage and doShare, and only the
     * image constructor sets it.
     */
    private var isShareImage: Boolean = false
    constructor(context: Context,shareTitle:String?,shareContent:String?,imgUrl:String?,shareUrl:String?){
        this.context = context
        this.shareTitle = shareTitle
        this.shareContent = shareContent
        this.imgUrl = imgUrl
        this.shareUrl = shareUrl
        binding = DialogShareBinding.inflate(LayoutInflater.from(context),null,false)
        dialog = FullScreenDialog(context)
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",true)
        // The back key cannot cancel it, but a tap anywhere on the root view dismisses it.
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
        binding.root.setOnClickListener {
            dismiss()
        }
        binding.btnWeChat.setOnClickListener {
            share2Friend()
            dismiss()
        }
        binding.btnMoments.setOnClickListener {
            share2Moments()
            dismiss()
        }
    }

    /**
     * Passes null for title, content and link, so only imgUrl is used, as the full image.
     */
    constructor(context: Context,imageUrl: String) :this(context = context,null, null,imageUrl,null){
        isShareImage = true
    }

    fun show() {
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    private fun share2Friend(){
        if (isShareImage) doShareImage(SendMessageToWX.Req.WXSceneSession) else
            doShare(SendMessageToWX.Req.WXSceneSession)
    }

    private fun share2Moments(){
        if (isShareImage) doShareImage(SendMessageToWX.Req.WXSceneTimeline) else
            doShare(SendMessageToWX.Req.WXSceneTimeline)
    }

    private fun doShare(shareScene: Int) {
        WXAPIFactory.createWXAPI(context, "")
        // Glide's blocking get() needs a background thread, which the launched coroutine provides
        // on its default dispatcher.
        GlobalScope.launch {
            // Loads a 150 by 150 centre-cropped thumbnail. If loading fails, the card is still
            // sent, just without thumbData.
            val thumb: Bitmap? = try {
                Glide.with(context)
                    .asBitmap()
                    .load(imgUrl)
                    .centerCrop()
                    .submit(150, 150)
                    .get()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            try {
                val webPage = WXWebpageObject()
                webPage.webpageUrl = shareUrl
                val msg = WXMediaMessage(webPage)
                msg.title = shareTitle
                msg.description = shareContent
                thumb?.let { msg.thumbData = bmpToByteArray(it, false) }
                val req = SendMessageToWX.Req()
                // Tags the request with the send time in milliseconds.
                req.transaction = System.currentTimeMillis().toString()
                req.message = msg
                req.scene = shareScene
                wxApi.sendReq(req)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun doShareImage(shareScene: Int) {
        WXAPIFactory.createWXAPI(context, "")
        GlobalScope.launch {
            try {
                // submit() without a size loads the bitmap at its original size, and any load
                // failure skips the send.
                val bitmap: Bitmap? = Glide.with(context)
                    .asBitmap()
                    .load(imgUrl)
                    .centerCrop()
                    .submit()
                    .get()

                if (bitmap != null) {
                    val webPage = WXWebpageObject()
                    val msg = WXMediaMessage(webPage)
                    // The WXImageObject replaces the web page object given to the constructor, so
                    // the message carries only the image.
                    msg.mediaObject = WXImageObject(bitmap)
                    val req = SendMessageToWX.Req()
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = msg
                    req.scene = shareScene
                    wxApi.sendReq(req)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

    /**
     * Copies the top-left square of bmp, whose side is min(width, height), into an RGB_565 bitmap
     * and returns it as JPEG bytes at quality 100. A bitmap 150 wide and 200 tall keeps 150 by 150
     * and drops the bottom 50 rows. A bitmap 200 wide and 150 tall drops the right 50 columns.
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        var bw = bmp.height
        var bh = bmp.height
        if (bmp.height > bmp.width) {
            bw = bmp.width
            bh = bmp.width
        }
        val output = Bitmap.createBitmap(bw, bh, Bitmap.Config.RGB_565)
        val canvas = Canvas(output)
        // Retries with the bitmap's height as the square side if closing the stream fails
        while (true) {
            val rect = Rect(0, 0, bw, bh)
            // Source and destination rectangles are equal, so pixels are copied without scaling.
            canvas.drawBitmap(bmp, rect, rect, null)
            if (needRecycle) {
                bmp.recycle()
            }
            val output2 = ByteArrayOutputStream()
            output.compress(Bitmap.CompressFormat.JPEG, 100, output2)
            output.recycle()
            val result = output2.toByteArray()
            try {
                output2.close()
                return result
            } catch (e: Exception) {
                bw = bmp.height
                bh = bmp.height
            }
        }
    }
}
