/*
 * Composes a full-screen scene: a live camera feed, filtered per frame through GPUImage chroma-key
 * and beauty filters, over a background image or looping video from the app database, plus a
 * foreground banner tied to that background, a scrolling marquee and nine voice-clip slots.
 * onCreateView wires listeners and LiveData observers, then requests the camera permission; a
 * grant leads to initCameraView, a refusal to exitDashboard. onResume reloads grounds and voices
 * through AppDao, which selects the background, rebuilds the foreground adapter and relabels the
 * voice buttons. The flags foregroundHide, groundVideoPause and isVoiceLibraryDialogDisplay and
 * the isBackgroundVideoMute LiveData decide whether each play, pause or volume call takes effect.
 * Input arrives through multi-tap zones, gestures on gestureView and the public onKeyDown and
 * onKeyUp.
 */
package com.garbevel.app.ui.dashboard

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.arch.core.util.Function
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.garbevel.app.BackPressed
import com.garbevel.app.MainActivity
import com.garbevel.app.R
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.dao.AppDao
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.databinding.FragmentDashboardBinding
import com.garbevel.app.model.GroundModel
import com.garbevel.app.model.VoiceModel
import com.garbevel.app.ui.dashboard.camera.CameraUtils
import com.garbevel.app.utils.DimenUtils
import com.garbevel.app.widgets.DisclaimersDialog
import com.garbevel.app.widgets.MultipleClickListener
import com.google.android.material.snackbar.Snackbar
import com.permissionx.guolindev.PermissionX
import com.youth.banner.listener.OnPageChangeListener
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Implements BackPressed; its onBackPressed opens a confirmation dialog instead of leaving at
 * once, and exitDashboard runs only when the user confirms.
 */
class DashboardFragment : Fragment(), BackPressed {

    /**
     * Item view of the banner page that is currently selected. onPageSelected refreshes it from
     * the adapter and updateForegroundList stops it and sets it to null, so every use goes through
     * ?. and does nothing between a rebuild and the next page selection.
     */
    private var foregroundItemView: ItemViewForegroundDisplay? = null
    /**
     * Set in initForegroundBanner to an adapter over an empty list, then replaced by a fresh
     * adapter on each updateForegroundList. onCreateView calls initForegroundBanner before any
     * listener or posted block that reads it can run, so the lateinit is filled by the time it is
     * read.
     */
    private lateinit var foregroundAdapter: ForegroundDisplayAdapter
    /**
     * When true, filterImage builds its filter group without chromaFilter, so no colour is keyed
     * out of the camera frame. Toggled by a double tap on the bottom-centre zone or, with NumLock
     * off, by the numpad dot key.
     */
    private var isChromaKeyDisable = false

    /**
     * MediaPlayer of the background VideoView, captured in its prepared listener. It is null until
     * the first video background prepares, and it keeps pointing at the last prepared player after
     * the background changes to an image.
     */
    private var videoPlayer: MediaPlayer? = null

    private lateinit var dashboardViewModel: DashboardViewModel

    /**
     * Mute flag for background and foreground video, starting false. It is observed in
     * initGroundVoiceControl, so assigning value anywhere (bottom-left double tap, numpad 0) at
     * once reapplies volume and foreground mute through onOtherVideoMuteChanged.
     */
    private var isBackgroundVideoMute = MutableLiveData(false)
    /**
     * Player for the voice clips. playVoice replaces it with a new MediaPlayer for each clip, so
     * the initial instance has no data source and reports isPlaying false; the otherVoiceVolume
     * observer only reaches the instance held at the moment the value changes.
     */
    private var voicePlayer: MediaPlayer = MediaPlayer()

    internal lateinit var binding: FragmentDashboardBinding

    /**
     * Position of the shown background in backgroundList. changeBackground wraps it at both ends,
     * and updateBackgroundList derives it again from currentBackgroundId after the list is
     * reloaded.
     */
    private var backgroundIndex = 0
    /**
     * True while the foreground banner is hidden; updateForegroundList keeps the banner and its
     * drag view GONE and its videos paused while it is set.
     */
    private var foregroundHide = false
    /**
     * Pause toggle for every video, flipped by the numpad dot key with NumLock on. The resume
     * paths and prepareBackgroundVideo check it before letting playback run.
     */
    private var groundVideoPause = false
    /**
     * Set only inside the permission callback; the block posted by initCameraView sets up the
     * camera only when it is true.
     */
    private var isCameraPermissionGranted = false
    /**
     * Key-repeat tracking for onKeyDown. physicalKeyDown becomes true after the first ACTION_DOWN
     * of a key, so only repeated ACTION_DOWN events from a held key run the small-step actions;
     * physicalKeyDownActive records that such a step ran, which makes onKeyUp skip its one-shot
     * larger step. onKeyUp clears both.
     */
    private var physicalKeyDown = false
    private var physicalKeyDownActive = false
    /**
     * Backgrounds loaded by AppDao.getGroundList(true); when null or empty, changeBackground stops
     * the videos and returns without changing the index.
     */
    private var backgroundList: List<GroundModel>? = null
    /**
     * Id of the background on screen; empty means none chosen yet. updateBackgroundList uses it to
     * find the index again after a reload, and updateForegroundList loads nothing while it is
     * empty.
     */
    private var currentBackgroundId = ""
    /**
     * Checked voices from AppDao, one per button slot by index; a slot past its size plays nothing
     * and shows the placeholder label.
     */
    private var voiceList: List<VoiceModel>? = null
    /**
     * NumLock state copied from every key event; with NumLock on the numpad digits play voices,
     * with it off they move the camera view or change the background.
     */
    private var physicalKeyboardNumLock = true

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentDashboardBinding.inflate(inflater, container, false)
        AppInfo.freshUserInfo()
        dashboardViewModel = ViewModelProvider(this).get(DashboardViewModel::class.java)

        // DashboardInfo.initData runs before the init calls below, which read and observe
        // DashboardInfo LiveData values, several of them with !!.
        if (context != null) {
            DashboardInfo.initData(context!!)
        }

        // initForegroundBanner assigns the lateinit foregroundAdapter, which the changeBackground
        // posted by initBackground and the media callbacks use later.
        initConfigButtons()
        initVoiceToolbarButtons()
        initControlButtons()

        initForegroundBanner()
        initMarqueeBanner()

        initBackground()
        initGroundVoiceControl()
        initCameraViewAndBackgroundGesture()

        // Only the CAMERA entry of grantedList decides the outcome; allGranted is not read.
        PermissionX.init(this).permissions(Manifest.permission.CAMERA).request { allGranted, grantedList, _ ->
            if (grantedList.contains(Manifest.permission.CAMERA)) {
                // On a grant the disclaimer dialog appears when the view model reports it is not
                // yet initialised; cancelling that dialog leaves the dashboard.
                if (dashboardViewModel.isInited() == false) {
                    popupDisclaimers()
                }
                // The flag is set before initCameraView because the block that initCameraView
                // posts reads it to decide whether to start the camera.
                isCameraPermissionGranted = true
                initCameraView()
            } else {
                isCameraPermissionGranted = false
                // Without the camera permission the dashboard is left at once.
                exitDashboard()
            }
        }

        return binding.root
    }

    /**
     * True from the moment the voice library dialog is shown until its after-select runnable runs;
     * prepareBackgroundVideo, updateForegroundList and onResume read it to keep media paused while
     * the dialog is up.
     */
    private var isVoiceLibraryDialogDisplay = false

    private fun initConfigButtons() {
        binding.dashboardConfig.btnClose.setOnClickListener { onBackPressed() }
        binding.dashboardConfig.btnRotate.setOnClickListener { switchCamera() }
        // The ground dialog's dismiss runs updateGrounds, which reloads the list from AppDao and
        // reselects the current background or falls back to index 0.
        binding.dashboardConfig.btnGround.setOnClickListener {
            val onDismissListener = Runnable {
                updateGrounds()
            }
            val dialog = DashboardGroundDialog(childFragmentManager, onDismissListener)
            dialog.show()
        }
        // Enters voice mode: coverView starts taking touches, the voice toolbar appears and the
        // config panel hides. layoutVoice.alpha doubles as the voice-mode flag: the tap zones
        // return early while it is not 0, and the number buttons accept a single tap only when it
        // is 1.
        binding.dashboardConfig.btnVoice.setOnClickListener {
            binding.dashboardControl.coverView.isFocusable = true
            binding.dashboardControl.coverView.isClickable = true
            binding.dashboardVoiceToolbar.root.visibility = View.VISIBLE
            binding.dashboardControl.layoutVoice.alpha = 1f
            binding.dashboardConfig.root.visibility = View.GONE
        }
        binding.dashboardConfig.btnSettings.setOnClickListener {
            val dialog = DashboardSettingsDialog(childFragmentManager)
            dialog.show()
        }
        // Hides only the config panel; a triple tap on the top zone or the DEL key shows it again.
        binding.dashboardConfig.btnHide.setOnClickListener {
            binding.dashboardConfig.root.visibility = View.GONE
        }
    }

    private fun initVoiceToolbarButtons() {
        // Leaves voice mode by undoing each step of btnVoice: coverView stops taking touches,
        // alpha returns to 0 so the tap zones work again, and the config panel comes back.
        binding.dashboardVoiceToolbar.btnBack.setOnClickListener {
            binding.dashboardControl.coverView.isFocusable = false
            binding.dashboardControl.coverView.isClickable = false
            binding.dashboardVoiceToolbar.root.visibility = View.GONE
            binding.dashboardControl.layoutVoice.alpha = 0f
            binding.dashboardConfig.root.visibility = View.VISIBLE
        }
        // Before the library opens, sound and motion are halted: the background video is paused if
        // it is playing, the banner loop stops, the foreground videos are paused and muted, and
        // the current voice stops.
        binding.dashboardVoiceToolbar.btnVoiceLibrary.setOnClickListener {
            if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE) {
                if (binding.dashboardBackgroundVideo.isPlaying) {
                    videoPlayer?.pause()
                }
            }
            binding.dashboardForeground.stop()
            foregroundItemView?.pause()
            foregroundAdapter.pauseVideo()
            foregroundAdapter.setVideoMute(true)
            foregroundItemView?.mute(true)
            stopVoice()

            // The first runnable only reloads the voices; it resumes nothing and leaves
            // isVoiceLibraryDialogDisplay set.
            val onDismissBeforeSelect = Runnable {
                updateVoices()
            }
            // The second runnable restores playback only when the foreground is not hidden: videos
            // restart only when not paused by the numpad dot, their mute returns to
            // isBackgroundVideoMute, and the banner loop restarts when auto-interval is enabled.
            // The dialog flag is cleared afterwards, then the voices are reloaded.
            val onDismissAfterSelect = Runnable {
                if (foregroundHide == false) {
                    if (groundVideoPause == false) {
                        if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE) {
                            videoPlayer?.start()
                        }
                        foregroundAdapter.playVideo()
                        foregroundItemView?.play()
                        isBackgroundVideoMute.value?.let {
                            foregroundAdapter.setVideoMute(it)
                            foregroundItemView?.mute(it)
                        }
                    }
                    if (DashboardInfo.otherForegroundIntervalEnable.value == true) {
                        binding.dashboardForeground.start()
                    }
                }
                isVoiceLibraryDialogDisplay = false
                updateVoices()
            }
            val dialog = VoiceLibraryFragment(childFragmentManager, onDismissBeforeSelect, onDismissAfterSelect)
            dialog.show()
            // The flag is raised right after show(), so prepareBackgroundVideo and
            // updateForegroundList pause anything that gets started while the dialog is open.
            isVoiceLibraryDialogDisplay = true
        }
    }

    /**
     * Obtained from AppDatabase in updateGrounds and updateVoices, which first run from onResume;
     * until then updateForegroundList finds it null and loads no foreground.
     */
    private var appDao: AppDao? = null

    /**
     * Created on first use in filterImage; the one instance serves every frame, with its filter
     * replaced per frame.
     */
    private val gpuImage by lazy {
        GPUImage(context)
    }

    /**
     * Lazy because initCameraUtils needs requireContext() and viewLifecycleOwner; the first read
     * happens in onResume or in the block posted by initCameraView, both after the view exists.
     */
    private val cameraUtils by lazy {
        initCameraUtils()
    }
    /**
     * Filters are created once and reconfigured on every frame by filterImage from the
     * DashboardInfo settings; initCameraView gives chromaFilter its second texture and sets the
     * bilateral texel spacing.
     */
    private val chromaFilter = GPUImageChromaKeyBlendFilter()
    private val exposureFilter = GPUImageExposureFilter()
    private val brightnessFilter = GPUImageBrightnessFilter()
    private val gammaFilter = GPUImageGammaFilter()
    private val saturationFilter = GPUImageSaturationFilter()
    private val blendHueFilter = GPUImageHueBlendFilter()
    private val skinColorFilter = GPUImageWhiteBalanceFilter()
    private val whiteBalanceFilter = GPUImageWhiteBalanceFilter()
    private val bilateralFilter = GPUImageBilateralFilter()

    /**
     * Each zone uses MultipleClickListener, which reports how many taps were grouped together as
     * clickCount; any count without its own case returns and does nothing.
     */
    private fun initControlButtons() {
        // top
        binding.dashboardControl.btnTop.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                // The top zone is ignored while voice mode has layoutVoice.alpha above 0.
                if (binding.dashboardControl.layoutVoice.alpha != 0f)
                    return

                when(clickCount) {
                    // A double tap recentres the camera view and resets its scale to 1; a triple
                    // tap toggles the config panel between VISIBLE and GONE.
                    2 -> resetCameraView(true)
                    3 -> {
                        binding.dashboardConfig.root.apply {
                            visibility = if (visibility == View.VISIBLE)
                                View.GONE
                            else
                                View.VISIBLE
                        }
                    }
                    else -> {
                        return
                    }
                }
            }
        })
        // center
        binding.dashboardControl.btnBottomCenter.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                if (binding.dashboardControl.layoutVoice.alpha != 0f)
                    return

                when(clickCount) {
                    // 双击取消色度键
                    2 -> {
                        // The next frame that passes through filterImage picks up the flipped
                        // flag, so the change shows without restarting the camera.
                        isChromaKeyDisable = !isChromaKeyDisable
                    }
                    // 三击隐藏前景，再三击重新显示。其他点击次数不做任何事
                    3 -> {
                        // Showing again follows the same rules as the voice-library resume: videos
                        // play and take the current mute only when groundVideoPause is false, and
                        // the banner loop restarts only when auto-interval is enabled.
                        if (foregroundHide) {
                            foregroundHide = false

                            binding.dashboardForeground.visibility = View.VISIBLE
                            binding.dashboardForegroundDragView.visibility = View.VISIBLE

                            if (!groundVideoPause) {
                                foregroundAdapter.playVideo()
                                foregroundItemView?.play()

                                isBackgroundVideoMute.value?.let { mute ->
                                    foregroundAdapter.setVideoMute(mute)
                                    foregroundItemView?.mute(mute)
                                }
                            }

                            DashboardInfo.otherForegroundIntervalEnable.value?.let {
                                if (it) {
                                    binding.dashboardForeground.start()
                                }
                            }
                        } else {
                            // Hiding stops the loop and pauses the selected item and the adapter
                            // videos before the views go GONE; updateForegroundList keeps them
                            // hidden for as long as the flag stays set.
                            foregroundHide = true
                            // 隐藏时停止前景滚动和视频播放
                            binding.dashboardForeground.stop()
                            foregroundItemView?.pause()
                            foregroundAdapter.pauseVideo()

                            binding.dashboardForeground.visibility = View.GONE
                            binding.dashboardForegroundDragView.visibility = View.GONE
                        }
                    }
                    else -> {
                        return
                    }
                }
            }
        })
        // bottom-left
        binding.dashboardControl.btnBottomLeft.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    2 -> {
                        // Only the double tap exists here and it checks voice mode itself;
                        // flipping the LiveData triggers onOtherVideoMuteChanged through the
                        // observer.
                        if (binding.dashboardControl.layoutVoice.alpha != 0f)
                            return

                        isBackgroundVideoMute.value?.let {
                            val newState = !it
                            isBackgroundVideoMute.value = newState
                        }
                    }
                    else -> {
                        return
                    }
                }
            }
        })
        // bottom-right
        binding.dashboardControl.btnBottomRight.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    // A double tap on the bottom-right stops the current voice in either mode,
                    // since this zone has no voice-mode check.
                    2 -> stopVoice()
                    else -> return
                }
            }
        })
        // numbers
        binding.dashboardControl.btnOne.setOnTouchListener(object : MultipleClickListener() {
            // Each number button plays the voice slot one below its number (btnOne plays 0,
            // btnNine plays 8). A single tap plays only in voice mode (alpha 1); a double tap
            // plays in any mode.
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(0)
                        }
                    }
                    2 -> playVoice(0)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnTwo.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(1)
                        }
                    }
                    2 -> playVoice(1)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnThree.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(2)
                        }
                    }
                    2 -> playVoice(2)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnFour.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(3)
                        }
                    }
                    2 -> playVoice(3)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnFive.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(4)
                        }
                    }
                    2 -> playVoice(4)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnSix.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(5)
                        }
                    }
                    2 -> playVoice(5)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnSeven.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(6)
                        }
                    }
                    2 -> playVoice(6)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnEight.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(7)
                        }
                    }
                    2 -> playVoice(7)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnNine.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(8)
                        }
                    }
                    2 -> playVoice(8)
                    else -> return
                }
            }
        })

        initVoice()
    }

    /**
     * Labels the nine number buttons from voiceList in slot order; a slot beyond the list, or
     * every slot when voiceList is null, gets the placeholder text. With four voices, buttons five
     * to nine show the placeholder.
     */
    private fun updateVoiceButtonTitle() {
        val listTv = arrayOf(
            binding.dashboardControl.btnOne,
            binding.dashboardControl.btnTwo,
            binding.dashboardControl.btnThree,
            binding.dashboardControl.btnFour,
            binding.dashboardControl.btnFive,
            binding.dashboardControl.btnSix,
            binding.dashboardControl.btnSeven,
            binding.dashboardControl.btnEight,
            binding.dashboardControl.btnNine,
        )

        listTv.forEachIndexed { index, textView ->
            val title: String = voiceList?.let {
                if (index < it.size) {
                    it[index].title
                } else {
                    "无"
                }
            } ?: run {
                "无"
            }

            textView.text = title
        }
    }

    /**
     * Both observers are tied to viewLifecycleOwner, so they stop with the view; a volume change
     * goes through onBackgroundVolumeChanged and a mute change through onOtherVideoMuteChanged,
     * and both end with the foreground adapter and item view updated.
     */
    private fun initGroundVoiceControl() {
        DashboardInfo.otherVideoVolume.observe(viewLifecycleOwner) {
            onBackgroundVolumeChanged(it)
        }
        isBackgroundVideoMute.observe(viewLifecycleOwner) {
            onOtherVideoMuteChanged(it)
        }
    }

    //<editor-fold desc="方法">
    private fun initBackground() {
        // Wait until the video view is laid out before showing the current background
        binding.dashboardBackgroundVideo.post {
            // indexDelta 0 reloads the current index in place, which loads both neighbour
            // thumbnails straight away instead of waiting for the new media.
            changeBackground(backgroundIndex, 0)
        }
    }

    // Applies a new volume (0..100) to the background video and the foreground display;
    // a muted background video is set to zero
    private fun onBackgroundVolumeChanged(volume: Int) {
        // Example: volume 60 gives 0.6f for the MediaPlayer and 60 again after the multiplication
        // by 100 for the foreground; with mute on both become 0.
        var volumeF = volume / 100f
        if (isBackgroundVideoMute.value == true) {
            volumeF = 0f
        }
        // The background player is changed only while its VideoView is visible and playing;
        // otherwise the next prepareBackgroundVideo applies the current volume when it starts a
        // player.
        videoPlayer?.run {
            if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE && binding.dashboardBackgroundVideo.isPlaying) {
                setVolume(volumeF, volumeF)
            }
        }
        foregroundItemView?.setVideoVolume((100 * volumeF).toInt())
        foregroundAdapter.setVideoVolume((100 * volumeF).toInt())
    }

    private fun onOtherVideoMuteChanged(mute: Boolean) {
        // When otherVideoVolume has no value the background player is left untouched, but the
        // foreground still receives the mute state below.
        DashboardInfo.otherVideoVolume.value?.let { v ->
            val volumeF = when (mute) {
                true -> 0f
                false -> v / 100f
            }
            videoPlayer?.run {
                if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE && binding.dashboardBackgroundVideo.isPlaying) {
                    setVolume(volumeF, volumeF)
                }
            }
        }
        foregroundAdapter.setVideoMute(mute)
        foregroundItemView?.mute(mute)
    }
    //</editor-fold>

    /**
     * 更改背景
     */
    private fun changeBackground(currentIndex: Int, indexDelta: Int) {
        // With an empty or null list the playing background video and the foreground videos are
        // stopped and nothing else changes, so backgroundIndex and currentBackgroundId keep their
        // old values.
        val size = backgroundList?.size ?: 0
        if (size == 0) {
            // 如果背景列表为空，则暂停背景和前景视频，然后返回
            if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE && binding.dashboardBackgroundVideo.isPlaying) {
                videoPlayer?.stop()
            }
            foregroundAdapter.stopVideo()
            return
        }
        // Wraps at both ends: any index below 0 becomes the last one and any index past the end
        // becomes the first, so with size 3, index 2 and delta +1 give 0, and index 0 and delta -1
        // give 2.
        var newBackgroundIndex = currentIndex + indexDelta
        if (newBackgroundIndex < 0) newBackgroundIndex = size - 1
        else if (newBackgroundIndex > size - 1) newBackgroundIndex = 0
        backgroundIndex = newBackgroundIndex
        val currentBackground = backgroundList?.get(newBackgroundIndex)
        // The old playback is stopped, the VideoView URI cleared and the foreground videos stopped
        // before the new background is loaded, so no old video keeps running behind the new one.
        if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE && binding.dashboardBackgroundVideo.isPlaying) {
            videoPlayer?.stop()
        }
        binding.dashboardBackgroundVideo.stopPlayback()
        binding.dashboardBackgroundVideo.setVideoURI(null)
        foregroundAdapter.stopVideo()
        // With delta 0 the neighbour thumbnails load now; with a non-zero delta they load only
        // after the new video reports its size or the new image loads or fails.
        if (indexDelta == 0) {
            if (size > 1) {
                // Neighbour indices wrap the same way: with size 4, index 0 gives previous 3 and
                // next 1, and index 3 gives previous 2 and next 0.
                val previousBackground =
                    backgroundList?.get((if (backgroundIndex - 1 < 0) size else backgroundIndex) - 1)
                val nextBackground =
                    backgroundList?.get(if ((backgroundIndex + 1) > size - 1) 0 else (backgroundIndex + 1))
                // Each thumbnail target sets the bitmap and resizes the view height to keep the
                // image's aspect ratio at the view's current width: a 1080×1920 bitmap in a 300 px
                // wide view gets height 533. onLoadCleared does nothing, so the last bitmap stays
                // shown.
                Glide.with(binding.dashboardBackgroundVideoPreviousThumb).asBitmap()
                    .load(Uri.parse(previousBackground?.uriString))
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap>?
                        ) {
                            binding.dashboardBackgroundVideoPreviousThumb.setImageBitmap(resource)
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
                // With a single background both thumbnails are cleared to the transparent
                // drawable.
                binding.dashboardBackgroundVideoPreviousThumb.setImageResource(R.drawable.transparent)
                binding.dashboardBackgroundVideoNextThumb.setImageResource(R.drawable.transparent)
            }
        }
        currentBackground?.let {
            currentBackgroundId = it.id
            // With more than one background, the thumbnail on the side of the move (previous for a
            // negative delta, next for a positive one) is shown at full opacity; the image branch
            // or the new player's first info event hides it again.
            if (size > 1) if (indexDelta < 0) {
                binding.dashboardBackgroundVideoPreviousThumb.alpha = 1.0F
            } else if (indexDelta > 0) {
                binding.dashboardBackgroundVideoNextThumb.alpha = 1.0F
            }
            if (it.isVideo) {
                if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE) binding.dashboardBackgroundVideo.visibility =
                    View.INVISIBLE
                binding.dashboardBackgroundVideo.visibility = View.VISIBLE
                binding.dashboardBackgroundImage.visibility = View.INVISIBLE
                binding.dashboardBackgroundImage.setImageResource(R.drawable.transparent)
                // The error listener returns false, which reports the error as not handled, so
                // VideoView's own error handling still runs.
                binding.dashboardBackgroundVideo.setOnErrorListener { _, _, _ -> false }
                // A stored path wins; the uriString is used only when path is empty.
                binding.dashboardBackgroundVideo.setVideoURI(Uri.parse(it.path.ifEmpty { it.uriString }))
                // On each prepare the player loops, is remembered in videoPlayer and crop-scales
                // to fill the view. Starting waits for the size-changed callback, which reloads
                // the thumbnails when the background moved and then calls prepareBackgroundVideo;
                // that callback can fire again whenever the video size changes, calling
                // prepareBackgroundVideo each time.
                binding.dashboardBackgroundVideo.setOnPreparedListener { currentVideoPlayer ->
                    currentVideoPlayer.isLooping = true
                    videoPlayer = currentVideoPlayer
                    currentVideoPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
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
                        // Starts the player with the current volume, mute and pause state.
                        prepareBackgroundVideo(this@DashboardFragment, indexDelta, size, currentVideoPlayer)
                    }
                    // The foreground list is rebuilt on every prepare, in addition to the rebuild
                    // at the end of changeBackground.
                    updateForegroundList()
                }
            } else {
                // An image background hides both thumbnails at once; the VideoView is set
                // INVISIBLE only when the bitmap arrives.
                binding.dashboardBackgroundImage.visibility = View.VISIBLE
                binding.dashboardBackgroundVideoPreviousThumb.alpha = 0.0F
                binding.dashboardBackgroundVideoNextThumb.alpha = 0.0F
                Glide.with(binding.dashboardBackgroundImage).asBitmap().load(Uri.parse(it.uriString))
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        // On a failed load the image is cleared to transparent and, if the
                        // background moved, the neighbour thumbnails are loaded the same way as
                        // for videos.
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
                            // The new image fills the view's width and takes its height from the
                            // bitmap's aspect ratio, e.g. 1920×1080 in a 1080 px wide view gives
                            // height 607.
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
            // Runs for both kinds of background, so a video background rebuilds the foreground
            // here and once more when its player prepares.
            updateForegroundList()
        }
    }

    /**
     * Starts a prepared background player: looping, volume taken from otherVideoVolume (0..100
     * divided by 100, or 0 when muted), then paused at once if videos are paused by the user or
     * the voice library dialog is open. i is the indexDelta and listSize the list size captured by
     * changeBackground. If otherVideoVolume has no value the player keeps its current volume.
     */
    private fun prepareBackgroundVideo(fragment: DashboardFragment, i: Int, listSize: Int, player: MediaPlayer) {
        // Once playback reports info, hide the neighbour thumbnails and reload them for the current index
        player.setOnInfoListener { _, _, _ ->
            fragment.apply {
                binding.dashboardBackgroundVideoPreviousThumb.alpha = 0F
                binding.dashboardBackgroundVideoNextThumb.alpha = 0F
                if (i != 0) {
                    if (listSize > 1) {
                        val previous = backgroundList?.get((if (backgroundIndex - 1 < 0) listSize else backgroundIndex) - 1)
                        val next = backgroundList?.get(if (backgroundIndex + 1 > listSize - 1) 0 else backgroundIndex + 1)
                        Glide.with(binding.dashboardBackgroundVideoPreviousThumb)
                            .asBitmap()
                            .load(Uri.parse(previous?.uriString))
                            .into(ChangeBackgroundPreviousThumbTarget(fragment))
                        Glide.with(binding.dashboardBackgroundVideoNextThumb)
                            .asBitmap()
                            .load(Uri.parse(next?.uriString))
                            .into(ChangeBackgroundNextThumbTarget(fragment))
                    } else binding.apply {
                        dashboardBackgroundVideoPreviousThumb.setImageResource(R.drawable.transparent)
                        dashboardBackgroundVideoNextThumb.setImageResource(R.drawable.transparent)
                    }
                }
            }
            // Returning true reports every info event as handled.
            return@setOnInfoListener true
        }
        fragment.videoPlayer = player
        player.isLooping = true
        player.start()
        (fragment.isBackgroundVideoMute.value ?: false).also { mute ->
            DashboardInfo.otherVideoVolume.value?.also {
                player.apply {
                    if (!mute) setVolume(it / 100F, it / 100F) else setVolume(0F, 0F)
                }
            }
        }
        // Starting first and pausing right after leaves the player prepared and positioned, ready
        // for the resume paths that call start again.
        if (fragment.groundVideoPause || fragment.isVoiceLibraryDialogDisplay) {
            player.pause()
        }
    }

    /**
     * Finds currentBackgroundId again in the reloaded list. A match keeps its index, e.g. ids [a,
     * b, c] with current b give index 1; no match (first load with an empty id, or the background
     * was removed) resets to 0 and reloads it through changeBackground(0, 0). updateForegroundList
     * runs on a match and again at the end in every case.
     */
    private fun updateBackgroundList() {
        var current = -1
        backgroundList?.forEachIndexed { i, groundModel ->
            if (currentBackgroundId == groundModel.id) {
                current = i
                updateForegroundList()
            }
        }
        if (current < 0) {
            backgroundIndex = 0
            currentBackgroundId = ""
            changeBackground(0, 0)
        } else backgroundIndex = current
        updateForegroundList()
    }

    /**
     * Long-press detection uses a 2000 ms runnable on a main-looper handler; moving more than 5 px
     * in x or y before it fires removes it, so only a still press starts dragging.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initForegroundBanner() {
        // State captured by the touch lambda and kept across the events of one gesture.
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
                    nextClickHandler.postDelayed(runnable!!, 2000)
                    v.postDelayed({ initForegroundBannerCallback() }, 2000)
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = event.x - lastX
                    val dy = event.y - lastY
                    if (abs(dx) > 5 || abs(dy) > 5) {
                        runnable?.let {
                            nextClickHandler.removeCallbacks(it)
                            runnable = null
                        }
                    }
                    // While dragging, the drag view and the banner move together by the finger's y
                    // offset from its ACTION_DOWN position on each move event.
                    if (longPressed) {
                        (v.y + dy).let {
                            v.y = it
                            binding.dashboardForeground.y = it
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // On release a drag is clamped into the root: a negative y becomes 0 and a
                    // view that would pass the bottom is set to root height minus view height,
                    // then the banner takes the same y.
                    if (longPressed) {
                        if (v.y < 0) v.y = 0F
                        if (v.y + v.height > binding.root.height) v.y = (binding.root.height - v.height).toFloat()
                        binding.dashboardForeground.y = v.y
                    }
                    runnable?.let {
                        nextClickHandler.removeCallbacks(it)
                        runnable = null
                    }
                    // Every release, dragged or not, restarts the banner loop when auto-interval
                    // is enabled; the !! throws if DashboardInfo has no value for it.
                    val intervalEnable = DashboardInfo.otherForegroundIntervalEnable.value!!
                    if (intervalEnable) {
                        binding.dashboardForeground.apply {
                            isAutoLoop(intervalEnable)
                            start()
                        }
                    }
                }
            }
            // Until a long press starts, every event is also passed to the banner, so its swipes
            // and taps still work; once dragging begins the banner stops receiving events,
            // including the release.
            if (!longPressed) binding.dashboardForeground.dispatchTouchEvent(event)//转发
            true
        }
        // An empty adapter fills the lateinit at once; updateForegroundList swaps in one with real
        // items.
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

                // On each page change the item view is fetched again and given the current mute
                // state, so a newly shown item follows isBackgroundVideoMute.
                override fun onPageSelected(position: Int) {
                    foregroundItemView = foregroundAdapter.getItemView()
                    isBackgroundVideoMute.value?.let { mute ->
                        foregroundAdapter.setVideoMute(mute)
                        foregroundItemView?.mute(mute)//配置静音
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
        // The interval value is in seconds: 5 becomes a loop time of 5000 ms. A value of 0 turns
        // auto-loop off although start() is still called; disabling the setting stops the banner
        // and turns auto-loop off.
        DashboardInfo.otherForegroundIntervalEnable.observe(viewLifecycleOwner) {
            if (it) {
                val value = DashboardInfo.otherForegroundIntervalValue.value!!
                val time = value.toInt() * 1000L
                binding.dashboardForeground.apply {
                    setLoopTime(time)
                    isAutoLoop(value.toInt() != 0)
                    start()
                }//单位秒
            } else binding.dashboardForeground.apply {
                stop()
                isAutoLoop(false)
            }
        }
        // The same seconds-to-milliseconds mapping applies when the interval value changes, but
        // only while auto-interval is enabled.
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
        // On first creation appDao is still null, so this call only stops and clears the current
        // item and the adapter videos.
        updateForegroundList()
    }

    /**
     * Rebuilds the foreground banner for currentBackgroundId from AppDao, first stopping and
     * dropping the current item view and the adapter videos. With no foregrounds for the
     * background, an empty adapter is installed, both views go GONE, and the return inside run
     * leaves the whole method.
     */
    private fun updateForegroundList() {
        foregroundItemView?.stop()
        foregroundItemView = null
        foregroundAdapter.stopVideo()
        if (currentBackgroundId.isNotEmpty()) {
            appDao?.run {
                val foreList = getForegroundListByBackgroundId(currentBackgroundId)
                if (foreList == null || foreList.isEmpty()) {
                    foregroundAdapter = ForegroundDisplayAdapter(emptyList())
                    binding.dashboardForeground.setStartPosition(1)
                    binding.dashboardForeground.setAdapter(foregroundAdapter)
                    binding.dashboardForeground.visibility = View.GONE
                    binding.dashboardForegroundDragView.visibility = View.GONE
                    return
                }

                // Visibility follows foregroundHide rather than being forced on, so a hidden
                // foreground stays hidden across background changes.
                if (foregroundHide) {
                    binding.dashboardForeground.visibility = View.GONE
                    binding.dashboardForegroundDragView.visibility = View.GONE
                } else {
                    binding.dashboardForeground.visibility = View.VISIBLE
                    binding.dashboardForegroundDragView.visibility = View.VISIBLE
                }
                // The interval setting is in seconds and the banner takes milliseconds: 3 becomes
                // 3000.
                binding.dashboardForeground.setLoopTime(
                    DashboardInfo.otherForegroundIntervalValue.value!! * 1000L
                )

                // Auto-loop needs both the setting and more than one item: three items with the
                // setting on loop, a single item never does.
                val isAutoLoop: Boolean =
                    DashboardInfo.otherForegroundIntervalEnable.value!! && foreList.size > 1
                binding.dashboardForeground.isAutoLoop(isAutoLoop)
                if (isAutoLoop) binding.dashboardForeground.start()

                foregroundAdapter = ForegroundDisplayAdapter(foreList)
                // With more than one item the banner starts at half of the adapter's
                // increaseCount; a single item keeps the start position set earlier.
                if (foreList.size > 1) binding.dashboardForeground.setStartPosition(
                    foregroundAdapter.increaseCount / 2
                )
                binding.dashboardForeground.setAdapter(foregroundAdapter)

                // The new adapter takes the current mute and pause flags before any of its videos
                // play.
                isBackgroundVideoMute.value?.let {
                    foregroundAdapter.setVideoMute(it)
                }
                foregroundAdapter.setGroundVideoPause(groundVideoPause)
                // If the banner is hidden or the voice library is open, the loop started above is
                // stopped and the videos are paused again.
                if (foregroundHide || isVoiceLibraryDialogDisplay) {
                    binding.dashboardForeground.stop()
                    foregroundItemView?.pause()
                    foregroundAdapter.pauseVideo()
                }
            }
        }
    }

    /**
     * Marquee drag: a 1000 ms long press arms dragging, and moving more than 5 px first cancels
     * it. Dragging and the release clamp work only when DashboardInfo.isActive is true; otherwise
     * a release after a long press shows a Snackbar whose text depends on whether AppInfo holds
     * user info.
     */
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
                    v.postDelayed({
                        initMarqueeBannerCallback()
                    }, 1000)
                }
                MotionEvent.ACTION_UP -> {
                    if (DashboardInfo.isActive.value == true) {
                        if (longClickState) {
                            if (v.y < 0) v.y = 0F
                            if ((v.y + v.height) > binding.root.height) v.y =
                                (binding.root.height - v.height).toFloat()
                        }
                    } else {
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
                    if (abs(dx) > 5 || abs(dy) > 5) {
                        runnable?.let {
                            handler.removeCallbacks(it)
                            runnable = null
                        }
                    }
                    // Each move shifts the marquee by the finger's y offset from ACTION_DOWN;
                    // nothing moves it horizontally.
                    if (DashboardInfo.isActive.value == true && longClickState) {
                        v.y += dy
                    }
                }
                else -> {}
            }
            // Returning true consumes every event, so the marquee itself never receives the taps.
            true
        }

        // updateMarquee applies the current state before the observers are attached; afterwards
        // each observer applies its own change, and an isActive change runs updateMarquee again.
        updateMarquee()
        DashboardInfo.marqueeContent.observe(viewLifecycleOwner) {
            binding.dashboardMarqueeBanner.setText(it)
        }
        DashboardInfo.marqueeTextColor.observe(viewLifecycleOwner) {
            binding.dashboardMarqueeBanner.setTextColor(it)
        }
        DashboardInfo.marqueeBackgroundColor.observe(viewLifecycleOwner) {
            binding.dashboardMarqueeBanner.setBackgroundColor(it)
            // The stored alpha is treated as transparency: 0 gives background alpha 255 and 0.3
            // gives 178. setBackgroundColor replaces the background drawable, so the alpha is
            // applied again right after.
            DashboardInfo.marqueeAlpha.value?.let { alpha ->
                binding.dashboardMarqueeBanner.background.alpha = ((1 - alpha) * 255).toInt()
            }
        }
        DashboardInfo.marqueeAlpha.observe(viewLifecycleOwner) {
            binding.dashboardMarqueeBanner.background.alpha = ((1 - it) * 255).toInt()
        }
        DashboardInfo.marqueeDisplay.observe(viewLifecycleOwner) {
            // Scrolling stops before the marquee is hidden and starts only after it is shown.
            if (!it) binding.dashboardMarqueeBanner.stopScroll()
            binding.dashboardMarqueeBanner.visibility = if (it) View.VISIBLE else View.GONE
            if (it) binding.dashboardMarqueeBanner.startScroll()
        }
        DashboardInfo.isActive.observe(viewLifecycleOwner) {
            updateMarquee()
        }
        binding.dashboardMarqueeBanner.startScroll()
    }

    /**
     * Active users get the smaller text and the configured content, colours, transparency and
     * display switch; others get the larger text and the DashboardInfo defaults, forced visible
     * and fully opaque. The height is 2.5 times the text size in px, e.g. 20 px text gives a 50 px
     * tall marquee.
     */
    private fun updateMarquee() {
        val marqueeActive = DashboardInfo.isActive.value == true
        val size = if (marqueeActive) R.dimen.text_little else R.dimen.text_large
        context?.let {
            val textSize = resources.getDimension(size)
            binding.dashboardMarqueeBanner.textSize = textSize

            val layoutParams = binding.dashboardMarqueeBanner.layoutParams
            layoutParams.height = (textSize * 2.5f).toInt()
            binding.dashboardMarqueeBanner.layoutParams = layoutParams
        }

        if (marqueeActive) {
            DashboardInfo.marqueeContent.value?.let {
                binding.dashboardMarqueeBanner.text = it.toString()
            }
            DashboardInfo.marqueeTextColor.value?.let {
                binding.dashboardMarqueeBanner.setTextColor(it)
            }
            DashboardInfo.marqueeBackgroundColor.value?.let {
                binding.dashboardMarqueeBanner.setBackgroundColor(it)
            }
            DashboardInfo.marqueeAlpha.value?.let {
                binding.dashboardMarqueeBanner.background.alpha = ((1 - it) * 255).toInt()
            }
            DashboardInfo.marqueeDisplay.value?.let {
                if (!it) binding.dashboardMarqueeBanner.stopScroll()
                binding.dashboardMarqueeBanner.visibility = if (it) View.VISIBLE else View.GONE
                if (it) binding.dashboardMarqueeBanner.startScroll()
            }
        } else {
            binding.dashboardMarqueeBanner.apply {
                visibility = View.VISIBLE
                text = DashboardInfo.marqueeContentDefault
                setTextColor(DashboardInfo.marqueeTextColorDefault)
                setBackgroundColor(DashboardInfo.marqueeBackgroundColorDefault)
                background.alpha = 255
            }
        }
    }

    /**
     * Shows the disclaimer text held by AppInfo; only a cancel action is set, and it leaves the
     * dashboard.
     */
    private fun popupDisclaimers() {
        DisclaimersDialog(requireContext())
            .setContent(AppInfo.getDisclaimers().value)
            .setCancelEvent {
                exitDashboard()
            }
            .show()
    }

    /**
     * Volume 0..100 becomes 0..1 for both channels, e.g. 70 becomes 0.7; it reaches only the
     * player current at that moment, which is why playVoice applies the volume itself.
     */
    private fun initVoice() {
        DashboardInfo.otherVoiceVolume.observe(viewLifecycleOwner) {
            voicePlayer.setVolume(it.toFloat() / 100f, it.toFloat() / 100f)
        }
    }

    /**
     * Stops any playing clip, then for an index inside voiceList creates a new player, prepares it
     * synchronously and starts it with the current voice volume; an index beyond the list only
     * stops. With four voices, playVoice(6) just silences the current clip.
     */
    private fun playVoice(index: Int) {
        val voiceList = voiceList ?: listOf()
        if (voicePlayer.isPlaying) voicePlayer.stop()
        if (index < voiceList.size) {
            voicePlayer = MediaPlayer()
            voicePlayer.apply {
                setDataSource(requireContext(), Uri.parse(voiceList[index].uriString))
                prepare()
                start()
                DashboardInfo.otherVoiceVolume.value?.let { volume ->
                    setVolume(volume.toFloat() / 100f, volume.toFloat() / 100f)
                }
            }
        }
    }

    private fun stopVoice() {
        if (voicePlayer.isPlaying) voicePlayer.stop()
    }

    /**
     * Ref holders let the touch lambda and the two gesture listeners share flags across events:
     * the listeners receive the same objects that the lambda reads on release.
     */
    private fun initCameraViewAndBackgroundGesture() {
        val isLongPressed = Ref.BooleanRef().apply { element = false }
        val isScaling = Ref.BooleanRef().apply { element = false }
        val backgroundChangeDelta = Ref.IntRef().apply { element = 0 }
        val gestureDetector = GestureDetector(
            context,
            BackgroundGestureListener(isLongPressed, this, isScaling, backgroundChangeDelta)
        )
        val scaleGestureDetector = ScaleGestureDetector(context, DashboardScaleGestureListener(isScaling, this))
        var lastX = 0f
        var lastY = 0f

        // Drags the camera view while long-pressed; a swipe changes the background on release.
        binding.gestureView.setOnTouchListener { v, event ->
            Log.v("wxw====","setOnTouchListener")
            // While the long-press flag is set, the camera view follows the finger by the change
            // since the previous event: x going from 100 to 112 moves it 12 px right.
            if (isLongPressed.element) {
                Log.v("wxw====","isLongPressed")
                val x = event.x - lastX
                val y = event.y - lastY
                binding.cameraView.x += x
                binding.cameraView.y += y
            }
            // A swipe changes the background only when no pinch or
            // long-press happened during the gesture. All three flags are reset on every release
            // so the next gesture starts clean.
            if (event.action == MotionEvent.ACTION_UP) {
                if (!isScaling.element && !isLongPressed.element && backgroundChangeDelta.element != 0) {
                    changeBackground(
                        backgroundIndex,
                        backgroundChangeDelta.element
                    )
                }
                backgroundChangeDelta.element = 0
                isLongPressed.element = false
                isScaling.element = false
            }
            // lastX and lastY are updated on every event so the next move is measured from here.
            lastX = event.x
            lastY = event.y
            // Both detectors see every event after the release check, including ACTION_UP;
            // performClick runs for each event and returning true consumes it.
            gestureDetector.onTouchEvent(event)
            scaleGestureDetector.onTouchEvent(event)
            v.performClick()
            true
        }
    }

    /**
     * Frames from CameraUtils reach updateCameraView with their rotation and front-camera flag;
     * the Function passed as the last argument runs filterImage on non-null frames and passes null
     * through.
     */
    private fun initCameraUtils(): CameraUtils {
        return CameraUtils(
            requireContext(),
            viewLifecycleOwner,
            object : CameraUtils.ImageListener {
                override fun accept(bitmap: Bitmap?, rotation: Int, isFront: Boolean) {
                    updateCameraView(
                        bitmap = bitmap,
                        rotation = rotation,
                        isFront = isFront
                    )
                }
            },
            Function<Bitmap?, Bitmap?> {
                it?.let { frame -> filterImage(frame) }
            },
        )
    }

    /**
     * After layout, the camera view takes the root's size with width and height swapped and is
     * rotated 90°, so the rotated view covers the root: a 2340×1080 root gives a 1080×2340 view
     * turned on its side. The camera starts only if permission was granted.
     */
    private fun initCameraView() {
        binding.cameraView.post {
            binding.cameraView.layoutParams = binding.cameraView.layoutParams.apply {
                width = binding.root.height
                height = binding.root.width
            }
            binding.cameraView.rotation = 90f
            if (isCameraPermissionGranted) {
                cameraUtils.setImageSize(
                    Size(
                        /* width = */ binding.cameraView.height,
                        /* height = */ binding.cameraView.width
                    )
                )
                cameraUtils.setUpCamera()
            }
        }
        // chromaFilter's second texture is the transparent drawable, so keyed pixels are blended
        // with transparency.
        context?.let {
            chromaFilter.setBitmap(
                BitmapFactory.decodeResource(
                    /* res = */ resources,
                    /* id = */ R.drawable.transparent
                )
            )
        }
        blendHueFilter.bitmap = Bitmap.createBitmap(
            /* width = */ 10,
            /* height = */ 10,
            /* config = */ Bitmap.Config.ARGB_8888
        )
        // A spacing multiplier of 1.5 widens the sampling step of the bilateral smoothing.
        bilateralFilter.setTexelSpacingMultiplier(1.5f)
    }

    /**
     * Hands each frame to the UI thread because it changes view properties; when the fragment has
     * no activity the frame is dropped.
     */
    private fun updateCameraView(
        bitmap: Bitmap?,
        rotation: Int,
        isFront: Boolean
    ) {
        activity?.runOnUiThread {
            updateCameraView(bitmap, this, rotation, isFront)
        }
    }

    companion object {

      
        /**
         * Applies one frame to the camera view: rotation, layout size, mirroring and bitmap. A
         * null bitmap changes nothing.
         */
        private fun updateCameraView(
            bitmap: Bitmap?,
            dashBoardFragment: DashboardFragment,
            orientationValue: Int,
            needMirror:Boolean
        ) {
            if (bitmap != null) {
                // Rotations within 45–135 or 225–315 count as vertical. The layout size is swapped
                // only when the new orientation crosses between vertical and horizontal: 90 to 270
                // keeps the size, 90 to 0 swaps it.
                val lastVertical =
                    dashBoardFragment.binding.cameraView.rotation in 45.0..135.0 || dashBoardFragment.binding.cameraView.rotation in 225.0..315.0
                val vertical =
                    orientationValue in 45..135 || orientationValue in 225..315
                if (orientationValue.toFloat() != dashBoardFragment.binding.cameraView.rotation) {
                    // Swap width and height when switching between portrait and landscape
                    if (lastVertical != vertical) {
                        val lps = dashBoardFragment.binding.cameraView.layoutParams
                        lps.width = dashBoardFragment.binding.cameraView.height
                        lps.height = dashBoardFragment.binding.cameraView.width
                        dashBoardFragment.binding.cameraView.layoutParams = lps
                    }
                    dashBoardFragment.binding.cameraView.rotation =
                        orientationValue.toFloat()
                }

                // Compares the frame's height/width with the root's width/height. A 640×480 frame
                // gives 0.75 against 2340/1080 ≈ 2.17, so the view gets width 1080 and height
                // 2340; a 480×1280 frame gives 2.67, so the height becomes about 2880, larger than
                // the root's width.
                val ratioWidthHeight = bitmap.height.toDouble() / bitmap.width
                val rootViewRatio =
                        dashBoardFragment.binding.root.width.toDouble() / dashBoardFragment.binding.root.height
                val lp = dashBoardFragment.binding.cameraView.layoutParams
                if (ratioWidthHeight > rootViewRatio) {
                    lp.width = dashBoardFragment.binding.root.height
                    lp.height = (dashBoardFragment.binding.root.height * ratioWidthHeight).toInt()
                } else {
                    lp.width = dashBoardFragment.binding.root.height
                    lp.height = (dashBoardFragment.binding.root.height * rootViewRatio).toInt()
                }
                dashBoardFragment.binding.cameraView.layoutParams = lp
                // The view is flipped by 180° when the front-camera flag differs from the
                // otherMirrorImage setting: a front frame with the setting off is flipped, a front
                // frame with the setting on is not. Vertical orientations flip about Y, horizontal
                // ones about X, and the other axis is reset to 0.
                var isMirroredImage = DashboardInfo.otherMirrorImage.value ?: false
                dashBoardFragment.binding.cameraView.apply {
                if (vertical) {
                    rotationY = if(needMirror == isMirroredImage) {
                        0f
                    }else{
                        180f
                    }
                    rotationX = 0f
                } else {
                    rotationX = if(needMirror == isMirroredImage) {
                        0f
                    }else{
                    180f
                }
                rotationY = 0f
                }

                }

                // drawable is null only before the first frame, so the delayed reset with scale 1
                // happens once per view.
                val firstSet = dashBoardFragment.binding.cameraView.drawable == null
                dashBoardFragment.binding.cameraView.setImageBitmap(bitmap)
                dashBoardFragment.binding.cameraView.background = null
                // Center the view once the first frame has been laid out
                if (firstSet) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        { dashBoardFragment.resetCameraView(true) }, 10
                    )
                }

            }

        }
    }

    /**
     * Positions the rotated camera view so its centre sits on the root's centre; rotation turns
     * the view around its own centre, so x and y are offsets of the unrotated box. With view
     * 1080×2340 and root 2340×1080, x = 1170 − 540 − 0 = 630 and y = 540 − 1170 = −630, which puts
     * the centre at (1170, 540). Scale is reset only when resetScale is true.
     */
    private fun resetCameraView(resetScale: Boolean = false) {
        binding.cameraView.apply {
            x = (binding.cameraView.height / 2f - binding.cameraView.width / 2f - (binding.cameraView.height - binding.root.width) / 2f)
            y = (binding.cameraView.width / 2f - binding.cameraView.height / 2f)
            if (resetScale) {
                scaleX = 1f
                scaleY = 1f
            }
        }
    }

    // Moves the camera view by the given offsets, clamped to the bounds allowed by the current scale
    private fun moveCameraView(xp: Float, yp: Float) {
        val xPosition = binding.cameraView.x + xp
        val yPosition = binding.cameraView.y + yp
        var newXPosition: Float
        var newYPosition: Float
        // Below scale 1 the bounds keep the shrunk image inside the root; at 1 or more they keep
        // the enlarged image covering it. With view 1080×2340 in a 2340×1080 root, scale 0.5
        // allows x from 45 to 1215 and scale 2 allows x from −540 to 1800; at exactly 1 both
        // bounds equal 630, so the view cannot move. x uses scaleY and y uses scaleX; the key
        // handlers here set both to the same value.
        if(binding.cameraView.scaleX < 1f) {
            newXPosition =
                min(xPosition, (binding.cameraView.height / 2f) - binding.cameraView.width / 2f - binding.cameraView.height * (1f - binding.cameraView.scaleY) / 2f + binding.root.width - binding.cameraView.height * binding.cameraView.scaleY)
            newXPosition = max(
                newXPosition,
                (binding.cameraView.height / 2f) - binding.cameraView.width / 2f - binding.cameraView.height * (1f - binding.cameraView.scaleY) / 2f)
            newYPosition = min(
                yPosition,
                binding.cameraView.width / 2f - (binding.cameraView.height / 2f) - binding.cameraView.width * (1f - binding.cameraView.scaleX) / 2f + binding.root.height - binding.cameraView.width * binding.cameraView.scaleX
            )
            newYPosition = max(
                newYPosition,
                binding.cameraView.width / 2f - binding.cameraView.height / 2f - (binding.cameraView.width * (1f - binding.cameraView.scaleX) / 2f)
            )
        }else{
            newXPosition = max(
                xPosition, (binding.cameraView.height / 2f) - binding.cameraView.width / 2f + binding.cameraView.height * (1f - binding.cameraView.scaleY) / 2f
            )
            newXPosition = min(
                newXPosition, (binding.cameraView.height / 2f) - binding.cameraView.width / 2f - binding.cameraView.height * (1f - binding.cameraView.scaleY) / 2f)
            newYPosition = max(
                yPosition,
                binding.cameraView.width / 2f - binding.cameraView.height / 2f + binding.cameraView.width * (1f - binding.cameraView.scaleX) / 2f
            )
            newYPosition = min(
                newYPosition,
                binding.cameraView.width / 2f - binding.cameraView.height / 2f - (binding.cameraView.width * (1f - binding.cameraView.scaleX) / 2f)
            )
        }
        binding.cameraView.x = newXPosition
        binding.cameraView.y = newYPosition
    }

    /**
     * Maps the settings onto filter parameters on every frame, using the DashboardInfo defaults
     * when a value is absent. With every setting at 0.5: threshold 0.4 and smoothing 0.1 for the
     * chroma key, brightness −0.01, temperature 6000 and tint 20, and a distance normalisation
     * factor of 8.
     */
    private fun filterImage(bitmap: Bitmap): Bitmap {
        // 绿幕滤镜
        chromaFilter.setThresholdSensitivity(0.3f + (DashboardInfo.greenScreenValue.value
            ?: DashboardInfo.greenScreenDefault) * 0.2f)
        chromaFilter.setSmoothing(0.05f + (DashboardInfo.greenScreenSmoothValue.value
            ?: DashboardInfo.greenScreenSmoothDefault) * 0.1f)

        // 美颜滤镜
        brightnessFilter.setBrightness(-0.05f + (DashboardInfo.beautyFaceBrightnessValue.value
            ?: DashboardInfo.beautyFaceBrightnessDefault) * 0.08f)
        val skin = DashboardInfo.beautyFaceSkinValue.value ?: DashboardInfo.beautyFaceSkinDefault
        whiteBalanceFilter.setTemperature(
            5000f + skin * 2000
        )
        whiteBalanceFilter.setTint(
            skin * 40f
        )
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
        // The order is smoothing, chroma key, brightness, white balance, with the chroma step left
        // out when keying is disabled; a new group is built for every frame and rendered
        // synchronously into the returned bitmap.
        gpuImage.setFilter(filters)
        return gpuImage.getBitmapWithFilterApplied(bitmap)
    }

    /**
     * The requested image size is root height × root width, matching the swapped layout of the
     * rotated camera view.
     */
    private fun switchCamera() {
        cameraUtils.setImageSize(Size(binding.root.height, binding.root.width))
        cameraUtils.switchCamera()
    }

    /**
     * The cancel button has no action; only confirm leaves the dashboard.
     */
    override fun onBackPressed() {
        ExitDashboardDialog(requireContext())
            .setCancelEvent("取消", null)
            .setConfirmEvent("确定") {
                exitDashboard()
            }.show()
    }

    /**
     * Stops the marquee, background video and foreground playback, then asks MainActivity to go
     * back; with any other host the as? cast yields null and no navigation happens.
     */
    private fun exitDashboard() {
        AppInfo.freshUserInfo()
        binding.dashboardMarqueeBanner.stopScroll()
        binding.dashboardMarqueeBanner.visibility = View.GONE

        if (binding.dashboardBackgroundVideo.isVisible) binding.dashboardBackgroundVideo.stopPlayback()
        foregroundAdapter.stopVideo()
        foregroundItemView?.stop()
        if (binding.dashboardForeground.isVisible) binding.dashboardForeground.stop()

        (activity as? MainActivity)?.toPrevious()
    }

    /**
     * Pauses the background only if it is visible and playing, pauses the foreground videos and
     * stops the voice; onResume restarts the videos unless they are paused by the user or the
     * dialog.
     */
    override fun onPause() {
        super.onPause()

        if (binding.dashboardBackgroundVideo.isVisible) {
            if (binding.dashboardBackgroundVideo.isPlaying) {
                videoPlayer?.pause()
            }
        }
        foregroundAdapter.pauseVideo()
        if (voicePlayer.isPlaying) voicePlayer.stop()
    }

    override fun onResume() {
        super.onResume()

        // Hides the status and navigation bars in sticky immersive mode each time the screen
        // resumes.
        binding.root.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        AppInfo.isDashboard = true
        binding.dashboardMarqueeBanner.startScroll()

        // This can be the first read of cameraUtils, which creates it through initCameraUtils.
        cameraUtils.updateLifeCycle(viewLifecycleOwner)

        // Videos resume only when neither the user pause nor the open voice library holds them.
        if (!groundVideoPause && !isVoiceLibraryDialogDisplay) {
            if (binding.dashboardBackgroundVideo.isVisible) {
                binding.dashboardBackgroundVideo.start()
            }
            foregroundAdapter.playVideo()
        }

        // Grounds and voices reload on every resume, which is also where appDao is first obtained.
        updateGrounds()
        updateVoices()
    }

    override fun onDestroyView() {
        // The voice and the marquee are stopped before super.onDestroyView, while the binding's
        // views are still in place.
        if (voicePlayer.isPlaying) voicePlayer.stop()

        binding.dashboardMarqueeBanner.stopScroll()
        super.onDestroyView()

        AppInfo.isDashboard = false
    }

    /**
     * Refreshes appDao, lets the view model filter grounds through it, then loads the chosen
     * grounds and reselects the current one through updateBackgroundList. Without a context appDao
     * keeps its previous value, and without any appDao nothing loads.
     */
    private fun updateGrounds() {
        context?.let {
            appDao = AppDatabase.getInstance(it).appDao()
        }
        appDao?.let { dao ->
            dashboardViewModel.filterGround(dao)
            backgroundList = dao.getGroundList(true)
            updateBackgroundList()
        }
    }

    /**
     * Same pattern for voices: refresh appDao, load the checked voices and relabel the nine
     * buttons.
     */
    private fun updateVoices() {
        context?.let {
            appDao = AppDatabase.getInstance(it).appDao()
        }
        appDao?.let { dao ->
            voiceList = dao.getVoiceCheckedList()
            updateVoiceButtonTitle()
        }
    }

    /**
     * Handles held keys. Every ACTION_DOWN returns true and sets physicalKeyDown, even for keys
     * with no case; a null event or another action returns false. Steps here are small: 3 dp for
     * moves and 0.02 for scale.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val increment = DimenUtils.dp2px(requireContext(), 3f)
        if (event != null) {
            physicalKeyboardNumLock = event.isNumLockOn
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    // A held key changes scale by 0.02 per repeat, clamped to 0..100: from 1.0 the
                    // repeats give 0.98, 0.96 and so on. Both axes take the value derived from
                    // scaleX.
                    KeyEvent.KEYCODE_NUMPAD_SUBTRACT -> {
                        if (physicalKeyDown) {
                            physicalKeyDownActive = true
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
                    // Keys 9 and 0 move the banner and its drag view together by 3 dp per repeat,
                    // clamped at the top edge for 9 and so that the banner's bottom stays inside
                    // the root for 0.
                    KeyEvent.KEYCODE_9 -> {
                        if (physicalKeyDown) {
                            physicalKeyDownActive = true
                            context?.let { ctx ->
                                val moved = binding.dashboardForeground.y - DimenUtils.dp2px(ctx, 3f)
                                // Keep the foreground from leaving the top edge
                                val y = if (moved < 0f) 0f else moved
                                binding.dashboardForeground.y = y
                                binding.dashboardForegroundDragView.y = y
                            }
                        }
                    }
                    KeyEvent.KEYCODE_0 -> {
                        if (physicalKeyDown) {
                            physicalKeyDownActive = true
                            context?.let { ctx ->
                                var y = binding.dashboardForeground.y + DimenUtils.dp2px(ctx, 3f)
                                if (y > binding.root.height - binding.dashboardForeground.height) {
                                    y = (binding.root.height - binding.dashboardForeground.height).toFloat()
                                }
                                binding.dashboardForeground.y = y
                                binding.dashboardForegroundDragView.y = y
                            }
                        }
                    }
                    // Numpad diagonals move the camera only with NumLock off, since with it on the
                    // same keys play voices on release.
                    KeyEvent.KEYCODE_NUMPAD_7 -> {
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
                // Set after the when, so the first ACTION_DOWN of a press runs no action. Pressing
                // + once: down does nothing, up adds 0.1. Holding it: the first down does nothing,
                // each repeat adds 0.02 and sets physicalKeyDownActive, and the release adds
                // nothing.
                physicalKeyDown = true
                return true
            }
        }
        return false
    }

    /**
     * Handles released keys. Every ACTION_UP returns true and then clears both key-repeat flags; a
     * null event or another action returns false. One-shot steps are larger than held steps: 20 dp
     * for the banner, 10 dp per axis for camera moves and 0.1 for scale.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val offsetX = DimenUtils.dp2px(requireContext(), 10f)
        if (event == null) return false
        physicalKeyboardNumLock = event.isNumLockOn
        if (event.action == KeyEvent.ACTION_UP) {
            // enable is the opposite of the current mute, used by numpad 0 to toggle it; it is
            // null when the LiveData has no value, and then nothing changes.
            val enable = isBackgroundVideoMute.value?.not()
            when (keyCode) {
                // A tap moves the banner up 20 dp, stopping at y 0; a hold already moved it in 3
                // dp steps, so nothing more happens on release.
                KeyEvent.KEYCODE_9 -> { // 前景动画上移
                    if (!physicalKeyDownActive) {
                        context?.let { context ->
                            var offsetY = binding.dashboardForeground.y - DimenUtils.dp2px(context, 20f)
                            if (offsetY < 0) offsetY = 0f
                            binding.dashboardForeground.y = offsetY
                            binding.dashboardForegroundDragView.y = offsetY
                        }
                    }
                }

                KeyEvent.KEYCODE_0 -> { // 前景动画下移
                    if (!physicalKeyDownActive) {
                        context?.let { context ->
                            var offsetY = binding.dashboardForeground.y + DimenUtils.dp2px(context, 20f)
                            val maxY = binding.root.height - binding.dashboardForeground.height
                            if (offsetY > maxY)
                                offsetY = (binding.root.height - binding.dashboardForeground.height).toFloat()
                            binding.dashboardForeground.y = offsetY
                            binding.dashboardForegroundDragView.y = offsetY
                        }
                    }
                }

                // The index arithmetic maps the edges of the adapter's items back into the real
                // range: with itemCount 5, going back from item 1 gives 0, which becomes
                // realCount, and an index equal to itemCount − 1 becomes 1.
                KeyEvent.KEYCODE_NUMPAD_DIVIDE -> { // 小键盘 / 键切换到前一个前景画面
                    if (foregroundAdapter.realCount > 1) {
                        // 如果前景画面正在展示则切换到前一个画面
                        if (binding.dashboardForeground.visibility == View.VISIBLE) {
                            val count = binding.dashboardForeground.adapter.itemCount
                            var next = (binding.dashboardForeground.viewPager2.currentItem - 1) % count
                            if (next == 0) next = binding.dashboardForeground.realCount
                            else if (next == count - 1) next = 1
                            // 跳转 ViewPage 前停止自动更新指示序号
                            binding.dashboardForeground.stop()
                            binding.dashboardForeground.viewPager2.setCurrentItem(next, false)
                            // 如果自动滚动开启则继续播放
                            val autoLoop =
                                DashboardInfo.otherForegroundIntervalEnable.value!!
                            binding.dashboardForeground.isAutoLoop(autoLoop)
                            if (autoLoop) binding.dashboardForeground.start()
                        }
                    }
                }

                // Forward from item 3 of 5 gives 4, which becomes 1; forward from item 4 gives 0,
                // which becomes realCount.
                KeyEvent.KEYCODE_NUMPAD_MULTIPLY -> { // 小键盘 * 键切换到后一个前景画面
                    if (foregroundAdapter.realCount > 1) {
                        // 如果前景画面正在展示则切换到后一个画面
                        if (binding.dashboardForeground.visibility == View.VISIBLE) {
                            val count = binding.dashboardForeground.adapter.itemCount
                            var next = (binding.dashboardForeground.viewPager2.currentItem + 1) % count
                            if (next == 0) next = binding.dashboardForeground.realCount
                            else if (next == count - 1) next = 1
                            // 跳转 ViewPage 前停止自动更新指示序号
                            binding.dashboardForeground.stop()
                            binding.dashboardForeground.viewPager2.setCurrentItem(next, false)
                            // 如果自动滚动开启则继续播放
                            val autoLoop =
                                DashboardInfo.otherForegroundIntervalEnable.value!!
                            binding.dashboardForeground.isAutoLoop(autoLoop)
                            if (autoLoop) binding.dashboardForeground.start()
                        }
                    }
                }

                // A tap scales by 0.1, clamped to 100; a hold already scaled in 0.02 steps, so
                // nothing more happens on release.
                KeyEvent.KEYCODE_NUMPAD_ADD -> { // 放大摄像头画面
                    if (!physicalKeyDownActive) {
                        val scale = binding.cameraView.scaleX + 0.1f
                        binding.cameraView.scaleX = min(scale, 100f)
                        binding.cameraView.scaleY = min(scale, 100f)
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_SUBTRACT -> { // 缩小摄像头画面
                    if (!physicalKeyDownActive) {
                        val scale = binding.cameraView.scaleX - 0.1f
                        binding.cameraView.scaleX = max(scale, 0f)
                        binding.cameraView.scaleY = max(scale, 0f)
                    }
                }

                // DEL toggles the config panel only on a tap, not after a hold.
                KeyEvent.KEYCODE_DEL -> { // 退格键显示/隐藏配置面板
                    if (!physicalKeyDownActive) {
                        if (binding.dashboardConfig.root.visibility == View.GONE) {
                            binding.dashboardConfig.root.visibility = View.VISIBLE
                        } else {
                            binding.dashboardConfig.root.visibility = View.GONE
                        }
                    }
                }

                // TAB switches the camera on every release, even after a hold.
                KeyEvent.KEYCODE_TAB -> { // TAB 键切换摄像头
                    switchCamera()
                }

                // With NumLock off the LiveData assignment goes through the mute observer, which
                // updates both the background player and the foreground.
                KeyEvent.KEYCODE_NUMPAD_0 -> { // 小键盘 0：NumLock 开启时停止语音，否则切换背景视频静音
                    if (physicalKeyboardNumLock) {
                        stopVoice()
                    } else enable?.let { isBackgroundVideoMute.value = it }
                }

                // With NumLock on the digits follow the keypad layout: the top row 7, 8, 9 plays
                // slots 0, 1, 2, the middle row 4, 5, 6 plays 3, 4, 5, and the bottom row 1, 2, 3
                // plays 6, 7, 8.
                KeyEvent.KEYCODE_NUMPAD_1 -> { // 小键盘 1：播放语音 6，否则向左下移动摄像头画面
                    if (physicalKeyboardNumLock) {
                        playVoice(6)
                    } else {
                        if (!physicalKeyDownActive) {
                            moveCameraView(-offsetX, offsetX)
                        }
                    }
                }

                // With NumLock off the background changes by one on every release, held or not.
                KeyEvent.KEYCODE_NUMPAD_2 -> { // 小键盘 2：播放语音 7，否则切换前一个背景
                    if (physicalKeyboardNumLock) {
                        playVoice(7)
                    } else {
                        changeBackground(backgroundIndex, -1)
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_3 -> { // 小键盘 3：播放语音 8，否则向右下移动摄像头画面
                    if (physicalKeyboardNumLock) {
                        playVoice(8)
                    } else {
                        if (!physicalKeyDownActive) {
                            moveCameraView(offsetX, offsetX)
                        }
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_4 -> { // 小键盘 4：播放语音 3
                    if (physicalKeyboardNumLock) {
                        playVoice(3)
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_5 -> { // 小键盘 5：播放语音 4，否则重置摄像头画面位置
                    if (physicalKeyboardNumLock) {
                        playVoice(4)
                    } else {
                        resetCameraView(false)
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_6 -> { // 小键盘 6：播放语音 5
                    if (physicalKeyboardNumLock) {
                        playVoice(5)
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_7 -> { // 小键盘 7：播放语音 0，否则向左上移动摄像头画面
                    if (physicalKeyboardNumLock) {
                        playVoice(0)
                    } else {
                        if (!physicalKeyDownActive) {
                            moveCameraView(-offsetX, -offsetX)
                        }
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_8 -> { // 小键盘 8：播放语音 1，否则切换后一个背景
                    if (physicalKeyboardNumLock) {
                        playVoice(1)
                    } else {
                        changeBackground(backgroundIndex, 1)
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_9 -> { // 小键盘 9：播放语音 2，否则向右上移动摄像头画面
                    if (physicalKeyboardNumLock) {
                        playVoice(2)
                    } else {
                        if (!physicalKeyDownActive) {
                            moveCameraView(offsetX, -offsetX)
                        }
                    }
                }

                // "=" toggles foreground visibility and the adapter's videos only; the banner loop
                // and the selected item view are left as they are.
                KeyEvent.KEYCODE_EQUALS -> { // = 键显示/隐藏前景动画
                    if (foregroundHide) {
                        foregroundHide = false
                        binding.dashboardForeground.visibility = View.VISIBLE
                        binding.dashboardForegroundDragView.visibility = View.VISIBLE
                        if (!groundVideoPause) foregroundAdapter.playVideo()
                    } else {
                        foregroundHide = true
                        binding.dashboardForeground.visibility = View.GONE
                        binding.dashboardForegroundDragView.visibility = View.GONE
                        foregroundAdapter.pauseVideo()
                    }
                }

                // With NumLock on it flips groundVideoPause for all videos; on resume,
                // VideoView.start() is used if the view still reports playing, otherwise the
                // stored videoPlayer is started.
                KeyEvent.KEYCODE_NUMPAD_DOT -> { // 小键盘 . 键：暂停/继续所有视频
                    if (physicalKeyboardNumLock) {
                        groundVideoPause = !groundVideoPause
                        if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE) {
                            if (groundVideoPause) {
                                binding.dashboardBackgroundVideo.pause()
                            } else {
                                if (binding.dashboardBackgroundVideo.isPlaying) {
                                    binding.dashboardBackgroundVideo.start()
                                } else videoPlayer?.start()
                            }
                        }
                        if (groundVideoPause) {
                            foregroundItemView?.pause()
                            foregroundAdapter.pauseVideo()
                        } else {
                            foregroundItemView?.play()
                            foregroundAdapter.playVideo()
                        }
                    } else { // 切换是否禁用抠图
                        isChromaKeyDisable = !isChromaKeyDisable
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_ENTER -> { // 小键盘 Enter 重置摄像头画面位置与缩放
                    resetCameraView(true)
                }
            }
            // Both flags are cleared on every release, so the next press starts again with a
            // one-shot step.
            physicalKeyDown = false
            physicalKeyDownActive = false
            return true
        }
        return false
    }

    /**
     * 海报视频播放器监听回调，始终返回 true 表示已处理
     */
    private fun onChangeBackgroundPlayerEvent(player: MediaPlayer, what: Int, extra: Int): Boolean {
        return true
    }

    /**
     * 前景轮播的空回调
     */
    private fun initForegroundBannerCallback() {

    }

    private fun initMarqueeBannerCallback() {}

}
