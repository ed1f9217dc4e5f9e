package com.garbevel.app.ui.dashboard

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.garbevel.app.BackPressed
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.dao.AppDao
import com.garbevel.app.databinding.FragmentDashboardBinding
import com.google.android.material.snackbar.Snackbar
import kotlin.math.abs

class DashboardFragment : Fragment(), BackPressed {

    private var appDao: AppDao? = null
    lateinit var binding: FragmentDashboardBinding
    private var foregroundItemView: ItemViewForegroundDisplay? = null
    private lateinit var foregroundAdapter: ForegroundDisplayAdapter
    private var currentBackgroundId = ""
    private var foregroundHide = false
    private var groundVideoPause = false
    private var isBackgroundVideoMute = MutableLiveData<Boolean>()
    private var isVoiceLibraryDialogDisplay = false

    /**
     * Stops the current item and any video before the adapter is replaced.
     */
    private fun updateForegroundList() {
        foregroundItemView?.stop()
        foregroundItemView = null
        foregroundAdapter.stopVideo()
        if (currentBackgroundId.isNotEmpty()) {
            appDao?.run {
                val foreList = getForegroundListByBackgroundId(currentBackgroundId)
                // With no foregrounds an empty adapter still replaces the old one so stale items
                // are dropped, and both views are hidden before returning early.
                if (foreList == null || foreList.isEmpty()) {
                    foregroundAdapter = ForegroundDisplayAdapter(emptyList())
                    binding.dashboardForeground.setStartPosition(1)
                    binding.dashboardForeground.setAdapter(foregroundAdapter)
                    binding.dashboardForeground.visibility = View.GONE
                    binding.dashboardForegroundDragView.visibility = View.GONE
                    return
                }

                if (foregroundHide) {
                    binding.dashboardForeground.visibility = View.GONE
                    binding.dashboardForegroundDragView.visibility = View.GONE
                } else {
                    binding.dashboardForeground.visibility = View.VISIBLE
                    binding.dashboardForegroundDragView.visibility = View.VISIBLE
                }
                // The interval is stored in seconds, so 5 becomes 5000 ms.
                binding.dashboardForeground.setLoopTime(
                    DashboardInfo.OtherForegroundIntervalValue.value!! * 1000L
                )

                // Auto loop only runs when the setting is on and there is more than one item to
                // cycle through.
                val isAutoLoop: Boolean =
                    DashboardInfo.OtherForegroundIntervalEnable.value!! && foreList.size > 1
                binding.dashboardForeground.isAutoLoop(isAutoLoop)
                if (isAutoLoop) binding.dashboardForeground.start()

                foregroundAdapter = ForegroundDisplayAdapter(foreList)
                // With more than one item, start in the middle of the adapter's increaseCount
                // range.
                if (foreList.size > 1) binding.dashboardForeground.setStartPosition(
                    foregroundAdapter.increaseCount / 2
                )
                binding.dashboardForeground.setAdapter(foregroundAdapter)

                isBackgroundVideoMute.value?.let {
                    foregroundAdapter.setVideoMute(it)
                }
                foregroundAdapter.setGroundVideoPause(groundVideoPause)
                // Setting up the adapter and loop can start playback, so while hidden or while the
                // voice library dialog is shown everything is stopped again afterwards.
                if (foregroundHide || isVoiceLibraryDialogDisplay) {
                    binding.dashboardForeground.stop()
                    foregroundItemView?.pause()
                    foregroundAdapter.pauseVideo()
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initMarqueeBanner() {
        var marqueeDragX = 0F
        var marqueeDragY = 0F
        val handler = object : Handler(Looper.getMainLooper()) {}
        var runnable: Runnable? = null
        var longClickState = false
        binding.dashboardMarqueeBanner.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    marqueeDragX = event.x
                    marqueeDragY = event.y
                    longClickState = false
                    // Holding for a second turns on long-press dragging
                    runnable = Runnable {
                        longClickState = true
                    }
                    handler.postDelayed(runnable!!, 1000)
                    // This timeout is posted on the view and is not cancelled by movement, unlike
                    // the long-press runnable.
                    v.postDelayed({
                        marqueeLongPressTimeout()
                    }, 1000)
                }
                MotionEvent.ACTION_UP -> {
                    if (DashboardInfo.isActive.value == true) {
                        if (longClickState) {
                            // After a drag, clamp the banner inside the root view's height.
                            if (v.y < 0) v.y = 0F
                            if ((v.y + v.height) > binding.root.height) v.y =
                                (binding.root.height - v.height).toFloat()
                        }
                    } else {
                        // Inactive users get a hint instead of dragging, asking them to log in or
                        // activate.
                        if (longClickState) Snackbar.make(
                            binding.root,
                            if (AppInfo.getUserInfo().value == null) {
                                "请先登录！"
                            } else {
                                "请先激活！"
                            }, Snackbar.LENGTH_SHORT
                        ).show()
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - marqueeDragX
                    val dy = event.y - marqueeDragY
                    // Moving more than 5 px from the down point cancels the pending long press.
                    if (abs(dx) > 5 || abs(dy) > 5) {
                        runnable?.let {
                            handler.removeCallbacks(it)
                            runnable = null
                        }
                    }
                    if (DashboardInfo.isActive.value == true && longClickState) {
                        v.y += dy
                    }
                }
                else -> {}
            }
            // Consuming every event keeps MOVE and UP coming to this listener.
            true
        }

        updateMarquee()
        DashboardInfo.getMarqueeContent().observe(viewLifecycleOwner) {
            binding.dashboardMarqueeBanner.setText(it)
        }
        DashboardInfo.getMarqueeTextColor().observe(viewLifecycleOwner) {
            binding.dashboardMarqueeBanner.setTextColor(it)
        }
        DashboardInfo.getMarqueeBackgroundColor().observe(viewLifecycleOwner) {
            binding.dashboardMarqueeBanner.setBackgroundColor(it)
            // Alpha is applied again so a new color does not discard the current transparency.
            DashboardInfo.getMarqueeAlpha().value?.let { alpha ->
                binding.dashboardMarqueeBanner.background.alpha = ((1 - alpha) * 255).toInt()
            }
        }
        DashboardInfo.getMarqueeAlpha().observe(viewLifecycleOwner) {
            // The stored value is transparency, so 0.25 gives 191 of 255.
            binding.dashboardMarqueeBanner.background.alpha = ((1 - it) * 255).toInt()
        }
        DashboardInfo.getMarqueeDisplay().observe(viewLifecycleOwner) {
            // Scrolling is stopped before hiding and started only after showing.
            if (!it) binding.dashboardMarqueeBanner.stopScroll()
            binding.dashboardMarqueeBanner.visibility = if (it) View.VISIBLE else View.GONE
            if (it) binding.dashboardMarqueeBanner.startScroll()
        }
        DashboardInfo.isActive.observe(viewLifecycleOwner) {
            updateMarquee()
        }
        binding.dashboardMarqueeBanner.startScroll()
    }

}
