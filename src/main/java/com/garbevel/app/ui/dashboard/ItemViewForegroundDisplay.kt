/*
 * Shows one foreground item in a list row: a still frame that Glide loads from the item's URI and,
 * for videos, a VideoView that plays the same URI on a loop. bind resets all playback state and
 * starts preparing. The prepared callback then swaps the frame for the video, scales it to fill
 * the row, sets the volume and honours any pause or stop asked for in the meantime. mute,
 * setVideoVolume, pause, play, stop and releaseVideo act on the stored MediaPlayer once it exists,
 * and otherwise leave flags for the callback to read.
 */
package com.garbevel.app.ui.dashboard

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garbevel.app.R
import com.garbevel.app.databinding.ItemForegroundDisplayBinding
import com.garbevel.app.model.GroundModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ItemViewForegroundDisplay(
    private val itemBinding: ItemForegroundDisplayBinding
) :
    RecyclerView.ViewHolder(itemBinding.root) {

    /**
     * When true, the prepared callback and play return at once; it is set only through
     * setIsPlaceHolder and cleared by each bind.
     */
    private var isPlaceholder = false
    /**
     * Target of the last frame request, kept so the next bind can cancel it before it starts
     * another.
     */
    private var frameTarget: CustomTarget<Bitmap>? = null

    /**
     * Every playback flag is reset and the old player is dropped first, so no state from the
     * previous item carries over; isMute and isPause become the starting state that the prepared
     * callback reads.
     */
    fun bind(model: GroundModel, isMute: Boolean, isPause: Boolean) {
        isPlaceholder = false
        videoMute = isMute
        // Clearing the listener means a non-video item never reacts to a prepare that was started
        // for an earlier item.
        itemBinding.videoView.setOnPreparedListener(null)
        mediaPlayer = null
        videoStop = false
        videoPause = isPause
        videoPrepared = false
        videoUriString = ""

        videoUriString = model.uriString
        // The frame stays shown and the video hidden until the prepared callback swaps them.
        itemBinding.videoView.visibility = View.GONE
        itemBinding.imageView.visibility = View.VISIBLE
        val ctmTarget: CustomTarget<Bitmap> =
            object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    itemBinding.imageView.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            }
        // A still frame from the same URI covers the view until the video is prepared. Both caches
        // are off, so each bind decodes it again. The last item's load is cancelled first.
        frameTarget?.let { Glide.with(itemBinding.imageView).clear(it) }
        frameTarget = ctmTarget
        Glide.with(itemBinding.imageView).asBitmap()
            .centerCrop().placeholder(R.drawable.black)
            .load(Uri.parse(model.uriString)).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(ctmTarget)
        if (model.isVideo) {
            itemBinding.videoView.visibility = View.VISIBLE
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            itemBinding.videoView.setOnErrorListener { mp, what, extra -> true }
            this@ItemViewForegroundDisplay.prepareVideo();
        }
    }

    /**
     * Requested states, read by the prepared callback so that a mute, pause or stop asked for
     * before the player exists still takes effect.
     */
    private var videoMute = false
    private var videoPause = false
    private var videoStop = false
    private var videoPrepared: Boolean = false

    private var videoUriString = ""


    /**
     * videoPrepared stays false until this callback runs, and play and pause both check it.
     */
    private fun addVideoViewPrepareListener() {
        videoPrepared = false
        itemBinding.videoView.setOnPreparedListener { mp ->
            if(isPlaceholder) return@setOnPreparedListener

            itemBinding.videoView.visibility = View.VISIBLE
            itemBinding.imageView.visibility = View.GONE
            videoPrepared = true
            mediaPlayer = mp
            //判断视频长宽比与屏幕长宽比
            val ratio = itemView.width.toFloat() / itemView.height
            val videoRatio = mp.videoWidth.toFloat() / mp.videoHeight
            val finalRatio = ratio / videoRatio
            if (finalRatio > 1) {
                itemBinding.videoView.scaleX = finalRatio
                itemBinding.videoView.scaleY = finalRatio
            } else {
                itemBinding.videoView.scaleX = 1 / finalRatio
                itemBinding.videoView.scaleY = 1 / finalRatio
          }
           mp.isLooping = true
            if (!mp.isPlaying) {
                mp.start()
            }

            // The stored volume uses a 0 to 100 scale and MediaPlayer takes 0 to 1, so 50 becomes
            // 0.5. Mute forces 0, and a null value leaves the player's volume as it is.
            val volume =
                DashboardInfo.otherVideoVolume.value
            if (volume != null) {
                mp.setVolume(if (videoMute) 0f else volume / 100f, if (videoMute) 0f else volume / 100f)
            }
            // The player is started first, then paused straight away if a pause or stop arrived
            // before preparing finished.
            if (videoPause || videoStop) {
                mp.pause()
            }

        }
    }



    /**
     * Does nothing until bind has stored a URI. Otherwise it clears the stop flag and reloads the
     * URI, which leads to a new prepared callback.
     */
    fun prepareVideo() {
        if (videoUriString.isEmpty()) return
        videoStop = false
        //是视频
        itemBinding.videoView.setVideoURI(Uri.parse(videoUriString))
        addVideoViewPrepareListener()
    }

    /// 静音
    fun mute(mute: Boolean) {
        videoMute = mute
        if (itemBinding.videoView.isPlaying) {
            mediaPlayer?.let { mp ->
                val volume =
                    DashboardInfo.otherVideoVolume.value
                if (volume != null) {
                    mp.setVolume(
                        if (videoMute) 0f else volume / 100f,
                        if (videoMute) 0f else volume / 100f
                    )
                }
            }
        }
    }

    /**
     * Uses the passed 0 to 100 value instead of the stored one, so 80 gives 0.8, or 0 when muted.
     * The call is ignored unless the video is playing.
     */
    fun setVideoVolume(newVolume: Int) {
            if (itemBinding.videoView.isPlaying) {
                val volume = if (videoMute) 0f else (newVolume / 100f)
                mediaPlayer?.run {
                    setVolume(
                        volume,
                        volume
                    )
                }
            }
    }

    /**
     * The pause flag is set even when nothing is playing yet, so a player that finishes preparing
     * later pauses at once.
     */
    fun pause() {
        videoStop = false
        videoPause = true
        if (itemBinding.videoView.isPlaying && videoPrepared && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
        }
    }

    /**
     * Resumes the same player only when it is prepared and was paused; any other case reloads the
     * URI through prepareVideo.
     */
    fun play() {
        if(isPlaceholder) return
        if (videoUriString.isEmpty()) return
        videoStop = false
        if (!itemBinding.videoView.isPlaying) {
            try {
                if (videoPrepared && videoPause) {
                    mediaPlayer?.let { mp ->
                        mp.start()
                        val volume =
                            DashboardInfo.otherVideoVolume.value
                        if (volume != null) {
                            mp.setVolume(
                                if (videoMute) 0f else volume / 100f,
                                if (videoMute) 0f else volume / 100f
                            )
                        }
                    }
                } else {
                    // When mediaPlayer is null, as after stop or release, this setVolume does
                    // nothing and the prepared callback applies the volume instead.
                    videoPause = false
                    prepareVideo()
                    val volume = DashboardInfo.otherVideoVolume.value
                    if (volume != null) {
                        val value = if (videoMute) 0f else volume / 100f
                        mediaPlayer?.setVolume(value,value)
                    }
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        // Cleared even when the video was already playing, so a later prepared callback does not
        // pause it.
        videoPause = false
    }

    /**
     * The stop flag makes a pending prepared callback pause at once. Dropping the player reference
     * sends the next play through prepareVideo.
     */
    fun stop() {
        videoStop = true
        videoPause = false
        if (itemBinding.videoView.isPlaying && videoPrepared) {
            if (mediaPlayer?.isPlaying == true) {
        mediaPlayer?.stop()}
        }
        mediaPlayer = null
    }

    private var mediaPlayer : MediaPlayer? =null

    /**
     * Clears the VideoView's URI but keeps videoUriString, so a later play can prepare the same
     * item again.
     */
    fun releaseVideo() {
        videoStop = true
        videoPause = false
        itemBinding.videoView.stopPlayback()
        itemBinding.videoView.setVideoURI(null)
        mediaPlayer = null
    }

    fun setIsPlaceHolder(isPlaceholder: Boolean) {
        this.isPlaceholder = isPlaceholder
    }

    fun getIsPlaceHolder():Boolean {
        return isPlaceholder
    }

}
