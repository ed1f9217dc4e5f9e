/*
 * Shows a non-cancelable dialog while the system DownloadManager fetches downloadUrl into the
 * app's external Downloads folder, then hands the finished file's Uri to the listener. show()
 * opens the dialog and calls downloadAPK(), which enqueues the request, registers a receiver for
 * download-complete broadcasts and starts a timer that fires once a second. Each timer tick runs
 * on the timer's own thread: it reads bytes so far and posts a percentage to a main-looper
 * Handler, which redraws the bar and label. When the broadcast arrives, checkStatus() reads the
 * status for downloadId. On success or failure it stops the timer and dismisses the dialog, which
 * also unregisters the receiver.
 */
package com.garbevel.app.widgets

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.util.Consumer
import com.garbevel.app.R
import com.garbevel.app.databinding.DialogDownloadBinding
import com.garbevel.app.utils.LogUtils
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.util.Timer
import java.util.TimerTask

class DownloadDialog(
    val context: Context,
    private val downloadUrl: String,
    private val downloadCompleteListener: Consumer<Uri>?
) {
    private var binding = DialogDownloadBinding.inflate(LayoutInflater.from(context), null, false)
    private var dialog: FullScreenDialog = FullScreenDialog(context)
    /**
     * Holds the id returned by enqueue. It is 0 before that and is set to -1 after a final status;
     * startTimer and stopTimer act only while it is above zero.
     */
    private var downloadId: Long = 0L
    private var downloadManager: DownloadManager? = null
    private var receiver: BroadcastReceiver? = null
    /**
     * Runs on a daemon thread. A cancelled Timer cannot schedule again, so each instance drives a
     * single download.
     */
    private val timer: Timer = Timer(true)
    private val timerTask: TimerTask = object : TimerTask() {
        override fun run() {
            computeDownloadPercent()
        }
    }

    /**
     * computeDownloadPercent runs on the timer thread, so it posts here to reach the main thread.
     * msg.obj carries the boxed Int percent.
     */
    private val updatePercent = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val percent: Int = msg.obj as Int
            setDownloadProgress(percent)
        }
    }

    init {
        dialog.setCancelable(false)
        dialog.setContentView(binding.root)
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
            downloadAPK()
        }
    }

    private fun downloadAPK() {
        // The file name is everything after the last slash: ".../files/app-1.apk" gives
        // "app-1.apk". With no slash, pos is 0 and the whole URL becomes the name.
        val pos = downloadUrl.lastIndexOf("/") + 1
        val fileName = downloadUrl.substring(pos)

        // 删除存储文件夹中已存在的apk文件
        val apkPath = context.getExternalFilesDir(
            Environment.DIRECTORY_DOWNLOADS
        )!!.absolutePath + "/" + fileName
        // Any file already at the target path, left by an earlier download of the same name, is
        // removed before the new download is enqueued.
        val apkFile = File(apkPath)
        if (apkFile.exists()) {
            apkFile.delete()
        }

        // 下载apk文件
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
        //设置漫游时是否可下载
        request.setAllowedOverRoaming(false)
        //设置通知栏是否可见
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        request.setTitle("新版本Apk")
        request.setDescription("Apk Downloading")
        request.setVisibleInDownloadsUi(true)
        //设置下载的路径
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)

        // checkStatus and computeDownloadPercent dereference this with !!, so both may run only
        // after this assignment.
        downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadId = downloadManager!!.enqueue(request)

        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                checkStatus()
            }
        }
        // The receiver gets every download-complete broadcast, not only this one. checkStatus
        // filters by downloadId itself. dismiss() unregisters it from the same context.
        context.registerReceiver(
            receiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
        // Starts after enqueue so that downloadId is already positive when startTimer checks it.
        startTimer()
    }

    /**　根据Id查询状态 */
    private fun checkStatus() {
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        val cursor = downloadManager!!.query(query)
        if (cursor.moveToFirst()) {
            val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            val status = cursor.getInt(statusIndex)
            when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    val apkUri = downloadManager!!.getUriForDownloadedFile(downloadId)
                    downloadCompleteListener?.accept(apkUri)
                    stopTimer()
                    // Set only after stopTimer, because stopTimer skips cancelling unless the id
                    // is still positive.
                    downloadId = -1
                    dismiss()
                }
                DownloadManager.STATUS_FAILED -> {
                    Snackbar.make(binding.root, "下载失败", Snackbar.LENGTH_SHORT).show()
                    stopTimer()
                    downloadId = -1
                    dismiss()
                }
            }
        }
        cursor.close()
    }

    /** 查看下载进度 */
    private fun computeDownloadPercent() {
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        val cursor = downloadManager!!.query(query)
        if (cursor.moveToFirst()) {
            val totalSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
            val downloadedSizeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
            val totalSize = cursor.getLong(totalSizeIndex)
            val downloadedSize = cursor.getLong(downloadedSizeIndex)
            var percent = if (totalSize > 0) (downloadedSize * 100 / totalSize).toInt() else 0
            LogUtils.v("wxw==", "downloadedSize==$downloadedSize")
            LogUtils.v("wxw==", "totalSize==$totalSize")
            LogUtils.v("wxw==", "percent==$percent")
            percent = percent.coerceAtMost(100)
            LogUtils.v("wxw==", "percent==$percent")
            val message: Message = Message()
            message.obj = percent
            updatePercent.sendMessage(message)
        }
        cursor.close()
    }

    private fun startTimer() {
        if (downloadId > 0) {
            timer.schedule(timerTask, 0, 1000)
        }
    }

    private fun stopTimer() {
        if (downloadId > 0) {
            timer.cancel()
        }
    }

    /**
     * The percent label slides along the bar. centerHorizontally uses percent/100f as the bias
     * between the bar's left and right edges, so 0 puts it at the left end, 50 in the middle and
     * 100 at the right end. The current constraints are cloned so only this one changes.
     */
    fun setDownloadProgress(percent: Int) {
        binding.progressBar.progress = percent
        binding.txtPercent.text = "$percent%"

        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.layoutRoot)
        constraintSet.centerHorizontally(R.id.txt_percent,
            R.id.progress_bar,
            ConstraintSet.LEFT,
            0,
            R.id.progress_bar,
            ConstraintSet.RIGHT,
            0,
            percent / 100f
        )
        constraintSet.applyTo(binding.layoutRoot)
    }

    /**
     * The receiver is unregistered even if the dialog was already hidden.
     */
    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        receiver?.let { context.unregisterReceiver(it) }
    }
}
