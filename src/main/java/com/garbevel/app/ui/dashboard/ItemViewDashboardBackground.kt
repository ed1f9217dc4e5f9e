/*
 * Shows a dashboard background as either a video or an image, chosen by the MIME type that the URI
 * path's extension maps to. Playback is controlled through the MediaPlayer that the VideoView
 * hands over when it is prepared. Until then, setVolume, startVideo and stopVideo do nothing.
 */
package com.garbevel.app.ui.dashboard

import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.MediaController
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.databinding.ItemDashboardBackgroundBinding

class ItemViewDashboardBackground(private val itemBinding: ItemDashboardBackgroundBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {
    private var mediaController: MediaController? = null

    private var mediaPlayer: MediaPlayer? = null
    fun bind(uri: Uri?) {
        val fileNameMap = MimeTypeMap.getSingleton()
        // For example, a path ending in "clip.mp4" maps to "video/mp4" and takes the video branch.
        // A null URI or an unknown extension gives null, neither branch runs, and the views keep
        // their previous visibility.
        val type = fileNameMap.getMimeTypeFromExtension(
            MimeTypeMap.getFileExtensionFromUrl(
                uri?.path
            )
        )
        if (type != null && type.contains("video")) {
            itemBinding.imageView.visibility = View.GONE
            itemBinding.videoView.visibility = View.VISIBLE
            mediaController = MediaController(itemView.context)
            itemBinding.videoView.setVideoURI(uri)
            itemBinding.videoView.setMediaController(mediaController)
            mediaController?.setMediaPlayer(itemBinding.videoView)
            // mediaPlayer is only assigned here, so it stays null until the video has been
            // prepared.
            itemBinding.videoView.setOnPreparedListener {
                mediaPlayer = it
            }
        } else if (type != null && type.contains("image")) {
            itemBinding.videoView.visibility = View.GONE
            itemBinding.imageView.visibility = View.VISIBLE
            itemBinding.imageView.setImageURI(uri)
        }
    }

    fun setVolume(volume: Float) {
        mediaPlayer?.setVolume(volume, volume)
    }

    fun enableVolume(enable: Boolean) {
        itemBinding.videoView.setSoundEffectsEnabled(enable)
    }

    fun startVideo() {
        mediaPlayer?.start()
    }

    // Paused, not stopped, so startVideo can play it again.
    fun stopVideo() {
        mediaPlayer?.pause()
    }
}
