package com.garbevel.app.ui.dashboard

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.garbevel.app.BackPressed
import com.garbevel.app.databinding.FragmentDashboardBinding
import kotlin.math.max
import kotlin.math.min

class DashboardFragment : Fragment(),BackPressed {
    private lateinit var binding: FragmentDashboardBinding

    companion object {

      
        private fun updateCameraView(
            it: Bitmap?,
            dashBoardFragment: DashboardFragment,
            orientationValue: Int,
            needMirror:Boolean
        ) {
            if (it != null) {
                // Classifies the rotation already applied to the view, so it must be read before
                // the rotation below is changed.
                val lastVertical =
                    dashBoardFragment.binding.cameraView.rotation in 45.0..135.0 || dashBoardFragment.binding.cameraView.rotation in 225.0..315.0
                val vertical =
                    orientationValue in 45..135 || orientationValue in 225..315
                // The swap uses the current measured width and height, which keep the old
                // orientation until the next layout pass.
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

                // This is the bitmap's height over its width; a 1920x1080 frame gives 0.5625.
                val ratioWidthHeight = it.height.toDouble() / it.width
                val rootViewRatio =
                        dashBoardFragment.binding.root.width.toDouble() / dashBoardFragment.binding.root.height
                val lp = dashBoardFragment.binding.cameraView.layoutParams
                // Both branches size the width from the root's height; only the height differs.
                // With a root height of 2340 and a ratio of 0.5625, the height becomes 1316.
                if (ratioWidthHeight > rootViewRatio) {
                    lp.width = dashBoardFragment.binding.root.height
                    lp.height = (dashBoardFragment.binding.root.height * ratioWidthHeight).toInt()
                } else {
                    lp.width = dashBoardFragment.binding.root.height
                    lp.height = (dashBoardFragment.binding.root.height * rootViewRatio).toInt()
                }
                dashBoardFragment.binding.cameraView.layoutParams = lp
                // A null value counts as not mirrored.
                var isMirroredImage = DashboardInfo.otherMirrorImage.value ?: false
                dashBoardFragment.binding.cameraView.apply {
                if (vertical) {
                    // The flip is applied only when needMirror and otherMirrorImage disagree. The
                    // other axis is reset so an earlier flip does not survive an orientation
                    // change.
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

                // This must be read before setImageBitmap, which makes the drawable non-null.
                val firstSet = dashBoardFragment.binding.cameraView.drawable == null
                dashBoardFragment.binding.cameraView.setImageBitmap(it)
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
     * The offsets keep the rotated image aligned within the root. With a width of 2340, a height
     * of 1316 and a root width of 1080, x = 658 - 1170 - 118 = -630 and y = 1170 - 658 = 512.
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
        // Below scale 1 the image is kept inside the root. At scale 1 or above, the two bounds pin
        // or limit the position instead. Horizontal bounds use height and scaleY, and vertical
        // bounds use width and scaleX.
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
            // At scale 1 both horizontal bounds equal height/2 - width/2, so x cannot move.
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


}
