package com.garbevel.app.ui.dashboard

import android.Manifest
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.garbevel.app.BackPressed
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.dao.AppDao
import com.garbevel.app.databinding.FragmentDashboardBinding
import com.garbevel.app.model.GroundModel
import com.garbevel.app.model.VoiceModel
import com.garbevel.app.ui.dashboard.camera.CameraUtils
import com.permissionx.guolindev.PermissionX
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSkinBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSkinColorFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter

class DashboardFragment : Fragment(), BackPressed {

    private var foregroundItemView: ItemViewForegroundDisplay? = null
    private lateinit var foregroundAdapter: ForegroundDisplayAdapter
    private var isChromaKeyDisable = false

    private var videoPlayer: MediaPlayer? = null

    private lateinit var dashboardViewModel: DashboardViewModel

    /**
     * Holds the mute choice so it can be applied again to foreground videos after they were
     * force-muted.
     */
    private var isBackgroundVideoMute = MutableLiveData(false)
    private var voicePlayer: MediaPlayer = MediaPlayer()

    private lateinit var binding: FragmentDashboardBinding

    private var backgroundIndex = 0
    private var foregroundHide = false
    private var groundVideoPause = false
    private var isCameraPermissionGranted = false
    private var physicalKeyDown = false
    private var physicalKeyDownActive = false
    private var backgroundList: List<GroundModel> = emptyList()
    private var currentBackgroundId = ""
    private var voiceList: List<VoiceModel> = emptyList()
    private var physicalKeyboardNumLock = true

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The binding must exist before the init calls below, since each of them reads views from
        // it.
        binding = FragmentDashboardBinding.inflate(inflater, container, false)
        AppInfo.freshUserInfo()
        dashboardViewModel = ViewModelProvider(this).get(DashboardViewModel::class.java)

        // initData needs a non-null context. If the fragment is not attached it is skipped, and
        // DashboardInfo keeps whatever it held before.
        if (context != null) {
            DashboardInfo.initData(context!!)
        }

        initConfigButtons()
        initVoiceToolbarButtons()
        initControlButtons()

        initForegroundBanner()
        initMarqueeBanner()

        initBackground()
        initGroundVoiceControl()
        initCameraViewAndBackgroundGesture()

        // Only the CAMERA entry in grantedList decides the outcome. Without it the camera view is
        // never set up and the dashboard is closed.
        PermissionX.init(this).permissions(Manifest.permission.CAMERA).request { allGranted, grantedList, _ ->
            if (grantedList.contains(Manifest.permission.CAMERA)) {
                // The disclaimer pops up only while the view model reports it is not yet
                // initialised, so it is not shown again on later permission results.
                if (dashboardViewModel.isInited() == false) {
                    popupDisclaimers()
                }
                isCameraPermissionGranted = true
                initCameraView()
            } else {
                isCameraPermissionGranted = false
                exitDashboard()
            }
        }

        return binding.root
    }

    private var isVoiceLibraryDialogDisplay = false

    private fun initConfigButtons() {
        binding.dashboardConfig.btnClose.setOnClickListener { onBackPressed() }
        binding.dashboardConfig.btnRotate.setOnClickListener { switchCamera() }
        binding.dashboardConfig.btnGround.setOnClickListener {
            // Backgrounds are reloaded each time the ground dialog is dismissed, so changes made
            // there take effect.
            val onDismissListener = Runnable {
                updateGrounds()
            }
            val dialog = DashboardGroundDialog(childFragmentManager, onDismissListener)
            dialog.show()
        }
        binding.dashboardConfig.btnVoice.setOnClickListener {
            // While the voice toolbar is shown, the cover view takes focus and clicks. The back
            // button resets this and hides the voice layout again.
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
        binding.dashboardConfig.btnHide.setOnClickListener {
            binding.dashboardConfig.root.visibility = View.GONE
        }
    }

    private fun initVoiceToolbarButtons() {
        binding.dashboardVoiceToolbar.btnBack.setOnClickListener {
            binding.dashboardControl.coverView.isFocusable = false
            binding.dashboardControl.coverView.isClickable = false
            binding.dashboardVoiceToolbar.root.visibility = View.GONE
            binding.dashboardControl.layoutVoice.alpha = 0f
            binding.dashboardConfig.root.visibility = View.VISIBLE
        }
        binding.dashboardVoiceToolbar.btnVoiceLibrary.setOnClickListener {
            if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE) {
                if (binding.dashboardBackgroundVideo.isPlaying) {
                    videoPlayer?.pause()
                }
            }
            // Everything that can make sound is paused or muted before the voice library opens, so
            // previews there are not mixed with video audio.
            binding.dashboardForeground.stop()
            foregroundItemView?.pause()
            foregroundAdapter.pauseVideo()
            foregroundAdapter.setVideoMute(true)
            foregroundItemView?.mute(true)
            stopVoice()

            // Closing without a selection only refreshes the voice list. Playback stays paused.
            val onDismissBeforeSelect = Runnable {
                updateVoices()
            }
            // Playback resumes only if the foreground is not hidden and the ground video was not
            // paused by the user. The saved mute state is applied again instead of unmuting, which
            // reverses the forced mute set above.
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
                    // The foreground rotation restarts only when its interval option is on.
                    // Otherwise it stays stopped after the dialog.
                    if (DashboardInfo.otherForegroundIntervalEnable.value == true) {
                        binding.dashboardForeground.start()
                    }
                }
                isVoiceLibraryDialogDisplay = false
                updateVoices()
            }
            val dialog = VoiceLibraryFragment(childFragmentManager, onDismissBeforeSelect, onDismissAfterSelect)
            dialog.show()
            // Set after show(). It is cleared only in the after-select callback.
            isVoiceLibraryDialogDisplay = true
        }
    }

    private lateinit var appDao: AppDao

    /**
     * Lazy because context is null until the fragment is attached. A field initialiser would run
     * before that.
     */
    private val gpuImage by lazy {
        GPUImage(context)
    }

    private val cameraUtils by lazy {
        initCameraUtils()
    }
    /**
     * Each filter is created once per fragment and reused, so its settings last across frames.
     */
    private val chromaFilter = GPUImageChromaKeyBlendFilter()
    private val exposureFilter = GPUImageExposureFilter()
    private val brightnessFilter = GPUImageSkinBrightnessFilter()
    private val gammaFilter = GPUImageGammaFilter()
    private val saturationFilter = GPUImageSaturationFilter()
    private val blendHueFilter = GPUImageHueBlendFilter()
    private val skinColorFilter = GPUImageSkinColorFilter()
    private val whiteBalanceFilter = GPUImageWhiteBalanceFilter()
    private val bilateralFilter = GPUImageBilateralFilter()

}
