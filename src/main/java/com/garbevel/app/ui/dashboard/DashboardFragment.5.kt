package com.garbevel.app.ui.dashboard

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.garbevel.app.BackPressed
import com.garbevel.app.R
import com.garbevel.app.databinding.FragmentDashboardBinding
import com.garbevel.app.model.GroundModel
import com.bumptech.glide.Glide
import com.youth.banner.listener.OnPageChangeListener
import kotlin.math.abs

class DashboardFragment : Fragment(), BackPressed {

    internal lateinit var binding//非空
            : FragmentDashboardBinding

    private lateinit var foregroundAdapter: ForegroundDisplayAdapter
    private var foregroundItemView: ItemViewForegroundDisplay? = null

    private var backgroundList: List<GroundModel>? = null

    private var backgroundIndex: Int = 0
    private var currentBackgroundId: String? = null
    private var isVoiceLibraryDialogDisplay: Boolean = false
    private val isBackgroundVideoMute = MutableLiveData<Boolean>()
    private var groundVideoPause: Boolean = false

    private var videoPlayer: MediaPlayer? = null
    private fun prepareBackgroundVideo(fragment: DashboardFragment, i: Int, listSize: Int, player: MediaPlayer) {
        // Once playback reports info, hide the neighbour thumbnails and reload them for the current index
        player.setOnInfoListener { _, _, _ ->
            fragment.apply {
                binding.dashboardBackgroundVideoPreviousThumb.alpha = 0F
                binding.dashboardBackgroundVideoNextThumb.alpha = 0F
                // Index 0 keeps the thumbnails as they were.
                if (i != 0) {
                    // With one item, previous and next would be that same item, so the thumbnails
                    // are cleared instead.
                    if (listSize > 1) {
                        // Wraps to the last item when the current one is first: with 4 items and
                        // backgroundIndex 0 this reads index 3, otherwise backgroundIndex - 1.
                        val previous = backgroundList?.get((if (backgroundIndex - 1 < 0) listSize else backgroundIndex) - 1)
                        // Wraps to the first item past the end: with 4 items and backgroundIndex 3
                        // this reads index 0.
                        val next = backgroundList?.get(if (backgroundIndex + 1 > listSize - 1) 0 else backgroundIndex + 1)
                        Glide.with(binding.dashboardBackgroundVideoPreviousThumb)
                            .asBitmap()
                            .load(Uri.parse(previous?.uriString))
                            .into(PreviousThumbTarget(fragment))
                        Glide.with(binding.dashboardBackgroundVideoNextThumb)
                            .asBitmap()
                            .load(Uri.parse(next?.uriString))
                            .into(NextThumbTarget(fragment))
                    } else binding.apply {
                        dashboardBackgroundVideoPreviousThumb.setImageResource(R.drawable.transparent)
                        dashboardBackgroundVideoNextThumb.setImageResource(R.drawable.transparent)
                    }
                }
            }
            return@setOnInfoListener true
        }
        // Keep a reference so the player can be paused or have its volume changed later.
        fragment.videoPlayer = player
        player.isLooping = true
        player.start()
        (fragment.isBackgroundVideoMute.value ?: false).also { mute ->
            DashboardInfo.otherVideoVolume.value?.also {
                player.apply {
                    // The stored volume is on a 0 to 100 scale, so 50 becomes 0.5F per channel. If
                    // no volume is set, the player keeps its default.
                    if (!mute) setVolume(it / 100F, it / 100F) else setVolume(0F, 0F)
                }
            }
        }
        // Start and then pause at once, so a paused state or an open voice library dialog keeps
        // the new video silent.
        if (fragment.groundVideoPause || fragment.isVoiceLibraryDialogDisplay) {
            player.pause()
        }
    }

    private fun updateBackgroundList() {
        var current = -1
        backgroundList?.forEachIndexed { i, groundModel ->
            if (currentBackgroundId == groundModel.id) {
                current = i
                updateForegroundList()
            }
        }
        // The stored id matched no item, or there is no list, so fall back to the first background
        // and clear the id.
        if (current < 0) {
            backgroundIndex = 0
            currentBackgroundId = ""
            changeBackground(0, 0)
        } else backgroundIndex = current
        updateForegroundList()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initForegroundBanner() {
        var longPressed = false
        var lastX = 0F
        var lastY = 0F
        val nextClickHandler = object : Handler(Looper.getMainLooper()) {}
        var runnable: Runnable? = null
        // A touch held for the long-press delay lets the drag view move the banner vertically;
        // otherwise touches are forwarded to the banner
        binding.dashboardForegroundDragView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    lastY = event.y
                    longPressed = false
                    runnable = Runnable { longPressed = true }
                    // A touch held for 2000 ms becomes a long press.
                    nextClickHandler.postDelayed(runnable!!, 2000)
                    v.postDelayed({ dragTimeout() }, 2000)
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - lastX
                    val dy = event.y - lastY
                    // Moving more than 5 px before the delay ends cancels the long press, so the
                    // touch is treated as a swipe.
                    if (abs(dx) > 5 || abs(dy) > 5) {
                        runnable?.let {
                            nextClickHandler.removeCallbacks(it)
                            runnable = null
                        }
                    }
                    if (longPressed) {
                        (v.y + dy).let {
                            v.y = it
                            binding.dashboardForeground.y = it
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (longPressed) {
                        // Keep the dragged view inside the root's height, then align the banner
                        // with it.
                        if (v.y < 0) v.y = 0F
                        if (v.y + v.height > binding.root.height) v.y = (binding.root.height - v.height).toFloat()
                        binding.dashboardForeground.y = v.y
                    }
                    runnable?.let {
                        nextClickHandler.removeCallbacks(it)
                        runnable = null
                    }
                    // Throws if the interval flag has never been set.
                    val intervalEnable = DashboardInfo.otherForegroundIntervalEnable.value!!
                    if (intervalEnable) {
                        binding.dashboardForeground.apply {
                            isAutoLoop(intervalEnable)
                            start()
                        }
                    }
                }
            }
            // While long-pressed the drag view keeps the events, so the banner does not swipe
            // during the drag.
            if (!longPressed) binding.dashboardForeground.dispatchTouchEvent(event)//转发
            true
        }
        foregroundAdapter = ForegroundDisplayAdapter(listOf())
        binding.dashboardForeground.apply {
            setStartPosition(1)
            setAdapter(foregroundAdapter)
            addBannerLifecycleObserver(viewLifecycleOwner)
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Refresh the item view on each page change so the mute state reaches the page
                    // now shown.
                    foregroundItemView = foregroundAdapter.getItemView()
                    isBackgroundVideoMute.value?.let { mute ->
                        foregroundAdapter.setVideoMute(mute)
                        foregroundItemView?.mute(mute)//配置静音
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
        DashboardInfo.otherForegroundIntervalEnable.observe(viewLifecycleOwner) {
            if (it) {
                val value = DashboardInfo.otherForegroundIntervalValue.value!!
                // The interval is in seconds, so 5 becomes 5000 ms.
                val time = value.toInt() * 1000L
                binding.dashboardForeground.apply {
                    setLoopTime(time)
                    // An interval of 0 turns auto loop off even when the feature is enabled.
                    isAutoLoop(value.toInt() != 0)
                    start()
                }//单位秒
            } else binding.dashboardForeground.apply {
                stop()
                isAutoLoop(false)
            }
        }
        DashboardInfo.otherForegroundIntervalValue.observe(viewLifecycleOwner) {
            if (DashboardInfo.otherForegroundIntervalEnable.value!!) {
                binding.dashboardForeground.apply {
                    setLoopTime(it.toInt() * 1000L)
                    isAutoLoop(it?.toInt() != 0)
                    start()
                }//单位秒
            } else binding.dashboardForeground.apply {
                stop()
                isAutoLoop(false)
            }
        }
        updateForegroundList()
    }
}
