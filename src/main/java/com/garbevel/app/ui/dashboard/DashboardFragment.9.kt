package com.garbevel.app.ui.dashboard

import android.graphics.Bitmap
import android.media.MediaPlayer
import android.util.Size
import android.view.KeyEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.garbevel.app.BackPressed
import com.garbevel.app.MainActivity
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.dao.AppDao
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.databinding.FragmentDashboardBinding
import com.garbevel.app.model.GroundModel
import com.garbevel.app.model.VoiceModel
import com.garbevel.app.utils.DensityUtil
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSkinBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import kotlin.math.max
import kotlin.math.min

class DashboardFragment : Fragment(), BackPressed {
    private lateinit var dashboardViewModel: DashboardViewModel

    internal lateinit var binding: FragmentDashboardBinding
    private var videoPlayer: MediaPlayer? = null

    private val chromaFilter = GPUImageChromaKeyBlendFilter() // 绿幕滤镜
    private val brightnessFilter = GPUImageSkinBrightnessFilter() // 美颜画面亮度
    private val whiteBalanceFilter = GPUImageWhiteBalanceFilter() // 美颜画面白平衡
    private val bilateralFilter = GPUImageBilateralFilter() // 美颜画面类似于磨皮的功能
    internal var isChromaKeyDisable: Boolean = false

    private lateinit var foregroundAdapter: ForegroundDisplayAdapter
    private var foregroundItemView: ItemViewForegroundDisplay? = null

    private var voicePlayer: MediaPlayer = MediaPlayer()

    private var backgroundList: List<GroundModel>? = null
    private var voiceList: List<VoiceModel>? = null

    /**
     * Filters are re-tuned from the current slider values on every frame, so slider changes take
     * effect on the next bitmap without rebuilding anything.
     */
    private fun filterImage(bitmap: Bitmap): Bitmap {
        // 绿幕滤镜
        chromaFilter.setThresholdSensitivity(0.3f + (DashboardInfo.greenScreenValue.value
            ?: DashboardInfo.greenScreenDefault) * 0.2f)
        // Smoothing follows the same pattern: a value of 1 gives 0.15.
        chromaFilter.setSmoothing(0.05f + (DashboardInfo.greenScreenSmoothValue.value
            ?: DashboardInfo.greenScreenSmoothDefault) * 0.1f)

        // 美颜滤镜
        brightnessFilter.setBrightness(-0.05f + (DashboardInfo.beautyFaceBrightnessValue.value
            ?: DashboardInfo.beautyFaceBrightnessDefault) * 0.08f)
        // One skin value drives both temperature and tint, e.g. 0.5 gives 6000 and 20.
        val skin = DashboardInfo.beautyFaceSkinValue.value ?: DashboardInfo.beautyFaceSkinDefault
        whiteBalanceFilter.setTemperature(
            5000f + skin * 2000
        )
        whiteBalanceFilter.setTint(
            skin * 40f
        )
        // Inverted mapping: a larger slider value gives a smaller factor, e.g. 0.3 gives 10 and
        // 1.0 gives 3.
        bilateralFilter.setDistanceNormalizationFactor(
            (1.3f - (DashboardInfo.beautyFaceBilateralValue.value
                ?: DashboardInfo.beautyFaceBilateralDefault)) * 10f
        )


        // 滤镜集合
        val filters = if (isChromaKeyDisable) {
            GPUImageFilterGroup(listOf(bilateralFilter, brightnessFilter, whiteBalanceFilter))
        } else {
            GPUImageFilterGroup(listOf(bilateralFilter, chromaFilter, brightnessFilter, whiteBalanceFilter))
        }
        gpuImage.setFilter(filters)
        return gpuImage.getBitmapWithFilterApplied(bitmap)
    }

    private fun switchCamera() {
        // The size is built from the root's height and then its width, so the pair is swapped
        // relative to the view's width-by-height.
        cameraUtils.imageSize = Size(binding.root.height, binding.root.width)
        cameraUtils.switchCamera()
    }


    override fun onBackPressed() {
        ExitDashboardDialog(requireContext())
            .setCancelEvent("取消", null)
            .setConfirmEvent("确定") {
                exitDashboard()
            }.show()
    }

    private fun exitDashboard() {
        AppInfo.freshUserInfo()
        binding.dashboardMarqueeBanner.stopScroll()
        binding.dashboardMarqueeBanner.visibility = View.GONE

        // Playback stops before navigating away so no media keeps running after leaving.
        if (binding.dashboardBackgroundVideo.isVisible) binding.dashboardBackgroundVideo.stopPlayback()
        foregroundAdapter.stopVideo()
        foregroundItemView?.stop()
        if (binding.dashboardForeground.isVisible) binding.dashboardForeground.stop()

        (activity as? MainActivity)?.toPrevious()
    }

    private var groundVideoPause = false
    private var isVoiceLibraryDialogDisplay = false
    private var physicalKeyboardNumLock = false

    override fun onPause() {
        super.onPause()

        // The player is paused only while the video is visible and playing.
        if (binding.dashboardBackgroundVideo.isVisible) {
            if (binding.dashboardBackgroundVideo.isPlaying) {
                videoPlayer?.pause()
            }
        }
        foregroundAdapter.pauseVideo()
        // A stopped MediaPlayer must be prepared again before it can restart.
        voicePlayer.stop()
    }

    override fun onResume() {
        super.onResume()

        val SYSTEM_UI_FLAG_LOW_PROFILE = View.SYSTEM_UI_FLAG_LOW_PROFILE
        val SYSTEM_UI_FLAG_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        val SYSTEM_UI_FLAG_FULLSCREEN = View.SYSTEM_UI_FLAG_FULLSCREEN
        val SYSTEM_UI_FLAG_LAYOUT_STABLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        val SYSTEM_UI_FLAG_IMMERSIVE_STICKY = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        binding.root.systemUiVisibility = SYSTEM_UI_FLAG_LOW_PROFILE or
                SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                SYSTEM_UI_FLAG_FULLSCREEN or
                SYSTEM_UI_FLAG_LAYOUT_STABLE or
                SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        // This is paired with setDashboard(false) in onDestroyView.
        AppInfo.setDashboard(true)
        binding.dashboardMarqueeBanner.startScroll()

        cameraUtils.updateLifeCycle(viewLifecycleOwner)

        // Playback resumes only if the user had not paused it and the voice library dialog is not
        // open.
        if (!groundVideoPause && !isVoiceLibraryDialogDisplay) {
            if (binding.dashboardBackgroundVideo.isVisible) {
                binding.dashboardBackgroundVideo.start()
            }
            foregroundAdapter.playVideo()
        }

        // Lists are reloaded from the database on every resume, so changes made elsewhere show up
        // on return.
        updateGrounds()
        updateVoices()
    }

    override fun onDestroyView() {
        if (voicePlayer.isPlaying) voicePlayer.stop()

        binding.dashboardMarqueeBanner.stopScroll()
        super.onDestroyView()

        AppInfo.setDashboard(false)
    }

    private var appDao: AppDao? = null

    private fun updateGrounds() {
        context?.let {
            // If context is null, the dao from an earlier call is reused.
            appDao = AppDatabase.getInstance(it).appDao()
        }
        appDao?.let { dao ->
            dashboardViewModel.filterGround(dao)
            backgroundList = dao.getGroundList(true)
            updateBackgroundList()
        }
    }

    private fun updateVoices() {
        context?.let {
            appDao = AppDatabase.getInstance(it).appDao()
        }
        appDao?.let { dao ->
            voiceList = dao.getVoiceCheckedList()
            updateVoiceButtonTitle()
        }
    }

    private var physicalKeyDown = false

    private var physicalKeyDownActive = false

    /**
     * Every ACTION_DOWN is consumed, including keys with no handler. Other actions fall through
     * and return false.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val increment = DensityUtil.dip2px(requireContext(), 3f)
        if (event != null) {
            physicalKeyboardNumLock = event.isNumLockOn
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_NUMPAD_SUBTRACT -> {
                        // A handler acts only if an earlier ACTION_DOWN has already set
                        // physicalKeyDown, so the first down event after the flag is cleared moves
                        // nothing.
                        if (physicalKeyDown) {
                            physicalKeyDownActive = true
                            // scaleY is derived from scaleX so both axes stay equal. Each press
                            // changes the scale by 0.02, kept within 0 to 100.
                            val scale = binding.cameraView.scaleX - 0.02f
                            binding.cameraView.scaleX = max(scale, 0f)
                            binding.cameraView.scaleY = max(scale, 0f)
                        }
                    }
                    KeyEvent.KEYCODE_NUMPAD_ADD -> {
                        if (physicalKeyDown) {
                            physicalKeyDownActive = true
                            val scale = binding.cameraView.scaleX + 0.02f
                            binding.cameraView.scaleX = min(scale, 100f)
                            binding.cameraView.scaleY = min(scale, 100f)
                        }
                    }
                    KeyEvent.KEYCODE_9 -> {
                        if (physicalKeyDown) {
                            physicalKeyDownActive = true
                            context?.let { ctx ->
                                val moved = binding.dashboardForeground.y - DensityUtil.dip2px(ctx, 3f)
                                // Keep the foreground from leaving the top edge
                                val y = if (moved < 0f) 0f else moved
                                // The drag view gets the same y so it stays over the foreground.
                                binding.dashboardForeground.y = y
                                binding.dashboardForegroundDragView.y = y
                            }
                        }
                    }
                    KeyEvent.KEYCODE_0 -> {
                        if (physicalKeyDown) {
                            physicalKeyDownActive = true
                            context?.let { ctx ->
                                var y = binding.dashboardForeground.y + DensityUtil.dip2px(ctx, 3f)
                                // Clamp so the foreground's bottom edge stays inside the root.
                                if (y > binding.root.height - binding.dashboardForeground.height) {
                                    y = (binding.root.height - binding.dashboardForeground.height).toFloat()
                                }
                                binding.dashboardForeground.y = y
                                binding.dashboardForegroundDragView.y = y
                            }
                        }
                    }
                    KeyEvent.KEYCODE_NUMPAD_7 -> {
                        // With NumLock on, these keys act as digits and are ignored here.
                        if (!physicalKeyboardNumLock) {
                            if (physicalKeyDown) {
                                physicalKeyDownActive = true
                                moveCameraView(-increment.toFloat(), -increment.toFloat())
                            }
                        }
                    }
                    KeyEvent.KEYCODE_NUMPAD_9 -> {
                        if (!physicalKeyboardNumLock) {
                            if (physicalKeyDown) {
                                physicalKeyDownActive = true
                                moveCameraView(increment.toFloat(), -increment.toFloat())
                            }
                        }
                    }
                    KeyEvent.KEYCODE_NUMPAD_1 -> {
                        if (!physicalKeyboardNumLock) {
                            if (physicalKeyDown) {
                                physicalKeyDownActive = true
                                moveCameraView(-increment.toFloat(), increment.toFloat())
                            }
                        }
                    }
                    KeyEvent.KEYCODE_NUMPAD_3 -> {
                        if (!physicalKeyboardNumLock) {
                            if (physicalKeyDown) {
                                physicalKeyDownActive = true
                                moveCameraView(increment.toFloat(), increment.toFloat())
                            }
                        }
                    }
                }
                // Set after the switch, which is why the current event never benefits from it.
                physicalKeyDown = true
                return true
            }
        }
        return false
    }

}
