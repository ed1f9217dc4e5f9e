package com.garbevel.app.ui.dashboard

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.util.Size
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import androidx.arch.core.util.Function
import androidx.fragment.app.Fragment
import com.garbevel.app.BackPressed
import com.garbevel.app.R
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.databinding.FragmentDashboardBinding
import com.garbevel.app.model.VoiceModel
import com.garbevel.app.ui.dashboard.camera.CameraUtils
import com.garbevel.app.widgets.DisclaimersDialog
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter
import kotlin.jvm.internal.Ref

class DashboardFragment : Fragment(), BackPressed {
    private var backgroundIndex = 0

    private lateinit var binding: FragmentDashboardBinding

    private var isCameraPermissionGranted: Boolean = false

    private val chromaFilter = GPUImageChromaKeyBlendFilter()
    private val blendHueFilter = GPUImageHueBlendFilter()
    private val bilateralFilter = GPUImageBilateralFilter()

    private var voicePlayer = MediaPlayer()
    private var voiceList: List<VoiceModel>? = null

    private fun updateMarquee() {
        val marqueeActive = DashboardInfo.isActive.value == true
        val size = if (marqueeActive) R.dimen.text_little else R.dimen.text_large
        context?.let {
            val textSize = resources.getDimension(size)
            binding.dashboardMarqueeBanner.textSize = textSize

            val layoutParams = binding.dashboardMarqueeBanner.layoutParams
            // The banner height follows the text size, so a 40px text gives a 100px banner.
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
                // The stored value is inverted: 0 gives opaque (255), 1 gives fully transparent,
                // and 0.25 gives 191.
                binding.dashboardMarqueeBanner.background.alpha = ((1 - it) * 255).toInt()
            }
            DashboardInfo.marqueeDisplay.value?.let {
                // Scrolling is stopped before the banner is hidden and started only after it is
                // visible again.
                if (!it) binding.dashboardMarqueeBanner.stopScroll()
                binding.dashboardMarqueeBanner.visibility = if (it) View.VISIBLE else View.GONE
                if (it) binding.dashboardMarqueeBanner.startScroll()
            }
        } else {
            // When inactive, the banner always shows the defaults at full opacity, whatever is
            // stored.
            binding.dashboardMarqueeBanner.apply {
                visibility = View.VISIBLE
                text = DashboardInfo.marqueeContentDefault
                setTextColor(DashboardInfo.marqueeTextColorDefault)
                setBackgroundColor(DashboardInfo.marqueeBackgroundColorDefault)
                background.alpha = 255
            }
        }
    }


    private fun popupDisclaimers() {
        DisclaimersDialog(requireContext())
            .setContent(AppInfo.disclaimers.value)
            .setCancelEvent {
                // Dismissing the disclaimers leaves the dashboard.
                exitDashboard()
            }
            .show()
    }

    private fun initVoice() {
        DashboardInfo.otherVoiceVolume.observe(viewLifecycleOwner) {
            // Volume is stored as 0–100 and MediaPlayer takes 0–1, so 50 becomes 0.5.
            voicePlayer.setVolume(it.toFloat() / 100f, it.toFloat() / 100f)
        }
    }

    private fun playVoice(index: Int) {
        // A null list is treated as empty. An out-of-range index leaves playback stopped.
        val voiceList = voiceList ?: listOf()
        voicePlayer.stop()
        if (index < voiceList.size) {
            voicePlayer = MediaPlayer()
            voicePlayer.apply {
                setDataSource(requireContext(), Uri.parse(voiceList[index].uriString))
                prepare()
                start()
                // A new player does not get the observer's earlier setting, so the current volume
                // is applied here.
                DashboardInfo.otherVoiceVolume.value?.let { volume ->
                    setVolume(volume.toFloat() / 100f, volume.toFloat() / 100f)
                }
            }
        }
    }

    private fun stopVoice() {
        voicePlayer.stop()
    }

    private fun initCameraViewAndBackgroundGesture() {
        // These are Ref holders so that the listeners and this touch lambda read and write the
        // same mutable state.
        val isLongPressed = Ref.BooleanRef().apply { element = false }
        val isScaling = Ref.BooleanRef().apply { element = false }
        val backgroundChangeDelta = Ref.IntRef().apply { element = 0 }
        val gestureDetector = GestureDetector(
            context,
            GestureListener(isLongPressed, this, isScaling, backgroundChangeDelta)
        )
        val scaleGestureDetector = ScaleGestureDetector(context, ScaleListener(isScaling, this))
        val position = Ref.FloatRef().apply { element = 0f }
        val position1 = Ref.FloatRef().apply { element = 0f }


        // Drags the camera view while long-pressed; a swipe changes the background on release.
        binding.gestureView.setOnTouchListener { v, event ->
            Log.v("wxw====","setOnTouchListener")
            if (isLongPressed.element) {
                Log.v("wxw====","isLongPressed")
                // The drag offset is measured from the previous event's coordinates, which are
                // stored below after this move is applied. Moving that store above this block
                // would make every offset zero.
                val x = event.x - position.element
                val y = event.y - position1.element
                binding.cameraView.x += x
                binding.cameraView.y += y
            }
            // Action 1 is ACTION_UP. A swipe changes the background only when no pinch or
            // long-press happened during the gesture. All three flags are reset on every release
            // so the next gesture starts clean.
            if (event.action == 1) {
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
            position.element = event.x
            position1.element = event.y
            // Both detectors see every event. The scale listener sets isScaling, which stops a
            // pinch from also counting as a background swipe.
            gestureDetector.onTouchEvent(event)
            scaleGestureDetector.onTouchEvent(event)
            v.performClick()
            // Returning true consumes the whole gesture, so later MOVE and UP events keep arriving
            // here.
            true
        }
    }

    private fun initCameraUtils(): CameraUtils {
        return CameraUtils(
            requireContext(),
            viewLifecycleOwner,
            object : CameraUtils.ImageListener {
                override fun accept(bitmap: Bitmap, rotation: Int, isFront: Boolean) {
                    updateCameraView(
                        bitmap = bitmap,
                        rotation = rotation,
                        isFront = isFront
                    )
                }
            },
            Function<Bitmap, Bitmap> {
                filterImage(it)
            },
        )
    }

    private fun initCameraView() {
        // Posted so the root has been laid out. Width and height are swapped and the view is
        // turned 90°, so after rotation it covers the root.
        binding.cameraView.post {
            binding.cameraView.layoutParams = binding.cameraView.layoutParams.apply {
                width = binding.root.height
                height = binding.root.width
            }
            binding.cameraView.rotation = 90f
            if (isCameraPermissionGranted) {
                // The image size uses the view's swapped dimensions to match the rotated frame.
                getCameraUtils().setImageSize(
                    Size(
                        /* width = */ binding.cameraView.height,
                        /* height = */ binding.cameraView.width
                    )
                )
                getCameraUtils().setUpCamera()
            }
        }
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
        bilateralFilter.setTexelSpacingMultiplier(1.5f)
    }

    private fun updateCameraView(
        bitmap: Bitmap,
        rotation: Int,
        isFront: Boolean
    ) {
        // Frames are delivered off the UI thread. If the fragment is detached, the frame is
        // dropped.
        activity?.runOnUiThread {
            updateCameraViewLambda71(bitmap, this, rotation, isFront)
        }
    }

}
