package com.garbevel.app.ui.dashboard

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garbevel.app.BackPressed
import com.garbevel.app.R
import com.garbevel.app.databinding.FragmentDashboardBinding
import com.garbevel.app.model.GroundModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Shows one background at a time from backgroundList, as a looping video or an image, with
 * thumbnails of the previous and next entries.
 */
class DashboardFragment : Fragment(), BackPressed {
    private var backgroundIndex = 0
    private var backgroundList: List<GroundModel>? = null
    /**
     * Holds the last player handed over by the video view's prepared callback.
     */
    private var videoPlayer: MediaPlayer? = null
    private var currentBackgroundId: String? = null
    private lateinit var foregroundAdapter: ForegroundDisplayAdapter
    lateinit var binding: FragmentDashboardBinding


    /**
     * 更改背景
     */
    private fun changeBackground(currentIndex: Int, indexDelta: Int) {
        // binding and foregroundAdapter are lateinit and must be set before this runs, or access
        // throws. A null list counts as empty.
        val size = backgroundList?.size ?: 0
        // On an empty list, backgroundIndex, currentBackgroundId and the shown views keep their
        // previous values. Only playback is stopped.
        if (size == 0) {
            // 如果背景列表为空，则暂停背景和前景视频，然后返回
            if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE && binding.dashboardBackgroundVideo.isPlaying) {
                videoPlayer?.stop()
            }
            foregroundAdapter.stopVideo()
            return
        }
        // Wrapping is not modular. Any result below 0 becomes the last index and any result past
        // the end becomes 0. With size 5, index 4 and delta 1 give 0, and index 0 and delta -1
        // give 4.
        var newBackgroundIndex = currentIndex + indexDelta
        if (newBackgroundIndex < 0) newBackgroundIndex = size - 1
        else if (newBackgroundIndex > size - 1) newBackgroundIndex = 0
        // Stored before the neighbour thumbnails are computed, because every thumbnail block reads
        // this field. The async callbacks read it when they fire, not when they were created.
        backgroundIndex = newBackgroundIndex
        val currentBackground = backgroundList?.get(newBackgroundIndex)
        // The player is stopped only while the video view is visible and reports that it is
        // playing.
        if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE && binding.dashboardBackgroundVideo.isPlaying) {
            videoPlayer?.stop()
        }
        // The previous source is released before the new background is chosen, so the old video
        // does not keep playing under an image background.
        binding.dashboardBackgroundVideo.stopPlayback()
        binding.dashboardBackgroundVideo.setVideoURI(null)
        foregroundAdapter.stopVideo()
        // A delta of 0 loads the neighbour thumbnails right away. A non-zero delta defers them
        // until the video reports its size or the image load finishes or fails.
        if (indexDelta == 0) {
            if (size > 1) {
                // Previous entry, wrapping from the first to the last. With size 5, index 0 gives
                // 4 and index 3 gives 2.
                val previousBackground =
                    backgroundList?.get((if (backgroundIndex - 1 < 0) size else backgroundIndex) - 1)
                // Next entry, wrapping from the last to the first. With size 5, index 4 gives 0
                // and index 2 gives 3.
                val nextBackground =
                    backgroundList?.get(if ((backgroundIndex + 1) > size - 1) 0 else (backgroundIndex + 1))
                Glide.with(binding.dashboardBackgroundVideoPreviousThumb).asBitmap()
                    .load(Uri.parse(previousBackground?.uriString))
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap>?
                        ) {
                            binding.dashboardBackgroundVideoPreviousThumb.setImageBitmap(resource)
                            // The view height is scaled to the bitmap's shape at the view's
                            // current width. A 1080x1920 bitmap in a view 540 wide gives a ratio
                            // of about 1.78 and a height of 960.
                            val aspectRatio = resource.height / resource.width.toDouble()
                            val para: ViewGroup.LayoutParams =
                                binding.dashboardBackgroundVideoPreviousThumb.layoutParams
                            para.height =
                                (aspectRatio * binding.dashboardBackgroundVideoPreviousThumb.width).toInt()
                            binding.dashboardBackgroundVideoPreviousThumb.layoutParams = para
                        }
                    })
                Glide.with(binding.dashboardBackgroundVideoNextThumb).asBitmap()
                    .load(Uri.parse(nextBackground?.uriString))
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap>?
                        ) {
                            binding.dashboardBackgroundVideoNextThumb.setImageBitmap(resource)
                            val aspectRatio = resource.height / resource.width.toDouble()

                            val para: ViewGroup.LayoutParams =
                                binding.dashboardBackgroundVideoNextThumb.layoutParams
                            para.height =
                                (aspectRatio * binding.dashboardBackgroundVideoNextThumb.width).toInt()
                            binding.dashboardBackgroundVideoNextThumb.layoutParams = para
                        }
                    })
            } else {
                // With one background, previous and next would be the current entry, so both
                // thumbnails are blanked instead.
                binding.dashboardBackgroundVideoPreviousThumb.setImageResource(R.drawable.transparent)
                binding.dashboardBackgroundVideoNextThumb.setImageResource(R.drawable.transparent)
            }
        }
        currentBackground?.let {
            // Recorded only when the indexed entry is non-null.
            currentBackgroundId = it.id
            // The else-if binds to the inner if, so the whole block applies only when there are at
            // least two backgrounds. Moving back reveals the previous thumbnail and moving forward
            // reveals the next. A delta of 0 leaves both alphas as they were.
            if (size > 1) if (indexDelta < 0) {
                binding.dashboardBackgroundVideoPreviousThumb.alpha = 1.0F
            } else if (indexDelta > 0) {
                binding.dashboardBackgroundVideoNextThumb.alpha = 1.0F
            }
            if (it.isVideo) {
                // The video view always ends up visible. The image view is hidden and blanked so
                // the previous image does not show through.
                if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE) binding.dashboardBackgroundVideo.visibility =
                    View.INVISIBLE
                binding.dashboardBackgroundVideo.visibility = View.VISIBLE
                binding.dashboardBackgroundImage.visibility = View.INVISIBLE
                binding.dashboardBackgroundImage.setImageResource(R.drawable.transparent)
                // Returning false leaves the error unhandled here, so VideoView falls back to its
                // own error handling.
                binding.dashboardBackgroundVideo.setOnErrorListener { _, _, _ -> false }
                // A non-empty path takes priority over uriString.
                binding.dashboardBackgroundVideo.setVideoURI(Uri.parse(it.path.ifEmpty { it.uriString }))
                binding.dashboardBackgroundVideo.setOnPreparedListener { currentVideoPlayer ->
                    currentVideoPlayer.isLooping = true
                    // Kept so later background changes can stop the running player. It is only
                    // assigned once a video has prepared.
                    videoPlayer = currentVideoPlayer
                    // Fills the view and crops whatever overflows, instead of letterboxing.
                    currentVideoPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
                    // Playback starts only from this size-change callback, not directly on
                    // prepare. For a moved-to video the side thumbnails also load here, and all of
                    // it repeats each time the player reports a new size.
                    currentVideoPlayer.setOnVideoSizeChangedListener { _, _, _ ->
                        if (indexDelta != 0) {
                            if (size > 1) {
                                val previousBackground =
                                    backgroundList?.get((if (backgroundIndex - 1 < 0) size else backgroundIndex) - 1)
                                val nextBackground =
                                    backgroundList?.get(if ((backgroundIndex + 1) > size - 1) 0 else (1 + backgroundIndex))
                                Glide.with(binding.dashboardBackgroundVideoPreviousThumb).asBitmap()
                                    .load(Uri.parse(previousBackground?.uriString))
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onLoadCleared(placeholder: Drawable?) {}

                                        override fun onResourceReady(
                                            resource: Bitmap, transition: Transition<in Bitmap>?
                                        ) {
                                            binding.dashboardBackgroundVideoPreviousThumb.setImageBitmap(
                                                resource
                                            )
                                            val aspectRatio =
                                                resource.height / resource.width.toDouble()
                                            val para: ViewGroup.LayoutParams =
                                                binding.dashboardBackgroundVideoPreviousThumb.layoutParams
                                            para.height =
                                                (aspectRatio * binding.dashboardBackgroundVideoPreviousThumb.width).toInt()
                                            binding.dashboardBackgroundVideoPreviousThumb.layoutParams =
                                                para
                                        }
                                    })
                                Glide.with(binding.dashboardBackgroundVideoNextThumb).asBitmap()
                                    .load(Uri.parse(nextBackground?.uriString))
                                    .into(object : CustomTarget<Bitmap>() {
                                        override fun onLoadCleared(placeholder: Drawable?) {}
                                        override fun onResourceReady(
                                            resource: Bitmap, transition: Transition<in Bitmap>?
                                        ) {
                                            binding.dashboardBackgroundVideoNextThumb.setImageBitmap(
                                                resource
                                            )

                                            val aspectRatio =
                                                resource.height / resource.width.toDouble()
                                            val para: ViewGroup.LayoutParams =
                                                binding.dashboardBackgroundVideoNextThumb.layoutParams
                                            para.height =
                                                (aspectRatio * binding.dashboardBackgroundVideoNextThumb.width).toInt()
                                            binding.dashboardBackgroundVideoNextThumb.layoutParams =
                                                para
                                        }
                                    })
                            } else {
                                binding.dashboardBackgroundVideoPreviousThumb.setImageResource(
                                    R.drawable.transparent
                                )
                                binding.dashboardBackgroundVideoNextThumb.setImageResource(
                                    R.drawable.transparent
                                )
                            }
                        }
                        currentVideoPlayer.start()
                    }
                    updateForegroundList()
                }
            } else {
                binding.dashboardBackgroundImage.visibility = View.VISIBLE
                // Image backgrounds never show the side thumbnails, even while loading.
                binding.dashboardBackgroundVideoPreviousThumb.alpha = 0.0F
                binding.dashboardBackgroundVideoNextThumb.alpha = 0.0F
                Glide.with(binding.dashboardBackgroundImage).asBitmap().load(Uri.parse(it.uriString))
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        // A failed image load leaves a transparent background, but the neighbour
                        // thumbnails are still refreshed for a non-zero delta.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            binding.dashboardBackgroundVideoPreviousThumb.alpha = 0.0F
                            binding.dashboardBackgroundVideoNextThumb.alpha = 0.0F
                            binding.dashboardBackgroundImage.setImageResource(R.drawable.transparent)
                            if (indexDelta != 0) {
                                if (size > 1) {
                                    val previousBackground =
                                        backgroundList?.get((if (backgroundIndex - 1 < 0) size else backgroundIndex) - 1)
                                    val nextBackground =
                                        backgroundList?.get(if ((backgroundIndex + 1) > size - 1) 0 else (1 + backgroundIndex))
                                    Glide.with(binding.dashboardBackgroundVideoPreviousThumb)
                                        .asBitmap()
                                        .load(Uri.parse(previousBackground?.uriString))
                                        .into(object : CustomTarget<Bitmap>() {
                                            override fun onLoadCleared(placeholder: Drawable?) {}
                                            override fun onResourceReady(
                                                resource: Bitmap, transition: Transition<in Bitmap>?
                                            ) {
                                                binding.dashboardBackgroundVideoPreviousThumb.setImageBitmap(
                                                    resource
                                                )
                                                val aspectRatio =
                                                    resource.height / resource.width.toDouble()
                                                val para: ViewGroup.LayoutParams =
                                                    binding.dashboardBackgroundVideoPreviousThumb.layoutParams
                                                para.height =
                                                    (aspectRatio * binding.dashboardBackgroundVideoPreviousThumb.width).toInt()
                                                binding.dashboardBackgroundVideoPreviousThumb.layoutParams =
                                                    para
                                            }
                                        })
                                    Glide.with(binding.dashboardBackgroundVideoNextThumb).asBitmap()
                                        .load(Uri.parse(nextBackground?.uriString))
                                        .into(object : CustomTarget<Bitmap>() {
                                            override fun onLoadCleared(placeholder: Drawable?) {}
                                            override fun onResourceReady(
                                                resource: Bitmap, transition: Transition<in Bitmap>?
                                            ) {
                                                binding.dashboardBackgroundVideoNextThumb.setImageBitmap(
                                                    resource
                                                )

                                                val aspectRatio =
                                                    resource.height / resource.width.toDouble()
                                                val para: ViewGroup.LayoutParams =
                                                    binding.dashboardBackgroundVideoNextThumb.layoutParams
                                                para.height =
                                                    (aspectRatio * binding.dashboardBackgroundVideoNextThumb.width).toInt()
                                                binding.dashboardBackgroundVideoNextThumb.layoutParams =
                                                    para
                                            }
                                        })
                                } else {
                                    binding.dashboardBackgroundVideoPreviousThumb.setImageResource(
                                        R.drawable.transparent
                                    )
                                    binding.dashboardBackgroundVideoNextThumb.setImageResource(
                                        R.drawable.transparent
                                    )
                                }
                            }
                        }

                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap>?
                        ) {
                            // The video view is hidden only once the image is ready, so switching
                            // from a video does not flash an empty frame.
                            binding.dashboardBackgroundVideo.visibility = View.INVISIBLE
                            binding.dashboardBackgroundVideoPreviousThumb.alpha = 0.0F
                            binding.dashboardBackgroundVideoNextThumb.alpha = 0.0F
                            binding.dashboardBackgroundImage.setImageBitmap(resource)
                            val aspectRatio = resource.height / resource.width.toDouble()
                            val para: ViewGroup.LayoutParams =
                                binding.dashboardBackgroundImage.layoutParams
                            para.height =
                                (aspectRatio * binding.dashboardBackgroundImage.width).toInt()
                            binding.dashboardBackgroundImage.layoutParams = para
                            if (indexDelta != 0) {
                                if (size > 1) {
                                    val previousBackground =
                                        backgroundList?.get((if (backgroundIndex - 1 < 0) size else backgroundIndex) - 1)
                                    val nextBackground =
                                        backgroundList?.get(if ((backgroundIndex + 1) > size - 1) 0 else (1 + backgroundIndex))
                                    Glide.with(binding.dashboardBackgroundVideoPreviousThumb)
                                        .asBitmap()
                                        .load(Uri.parse(previousBackground?.uriString))
                                        .into(object : CustomTarget<Bitmap>() {
                                            override fun onLoadCleared(placeholder: Drawable?) {}
                                            override fun onResourceReady(
                                                resource: Bitmap, transition: Transition<in Bitmap>?
                                            ) {
                                                binding.dashboardBackgroundVideoPreviousThumb.setImageBitmap(
                                                    resource
                                                )
                                                val aspectRatio =
                                                    resource.height / resource.width.toDouble()
                                                val para: ViewGroup.LayoutParams =
                                                    binding.dashboardBackgroundVideoPreviousThumb.layoutParams
                                                para.height =
                                                    (aspectRatio * binding.dashboardBackgroundVideoPreviousThumb.width).toInt()
                                                binding.dashboardBackgroundVideoPreviousThumb.layoutParams =
                                                    para
                                            }
                                        })
                                    Glide.with(binding.dashboardBackgroundVideoNextThumb).asBitmap()
                                        .load(Uri.parse(nextBackground?.uriString))
                                        .into(object : CustomTarget<Bitmap>() {
                                            override fun onLoadCleared(placeholder: Drawable?) {}
                                            override fun onResourceReady(
                                                resource: Bitmap, transition: Transition<in Bitmap>?
                                            ) {
                                                binding.dashboardBackgroundVideoNextThumb.setImageBitmap(
                                                    resource
                                                )

                                                val aspectRatio =
                                                    resource.height / resource.width.toDouble()
                                                val para: ViewGroup.LayoutParams =
                                                    binding.dashboardBackgroundVideoNextThumb.layoutParams
                                                para.height =
                                                    (aspectRatio * binding.dashboardBackgroundVideoNextThumb.width).toInt()
                                                binding.dashboardBackgroundVideoNextThumb.layoutParams =
                                                    para
                                            }
                                        })
                                } else {
                                    binding.dashboardBackgroundVideoPreviousThumb.setImageResource(
                                        R.drawable.transparent
                                    )
                                    binding.dashboardBackgroundVideoNextThumb.setImageResource(
                                        R.drawable.transparent
                                    )
                                }
                            }
                        }
                    })
            }
            // Runs for both kinds of background. A video background triggers it again once its
            // player is prepared.
            updateForegroundList()
        }
    }

}
