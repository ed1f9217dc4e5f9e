/*
 * Scales the fragment's camera view evenly on both axes as the user pinches, and sets the shared
 * isScaling flag to true on every scale event.
 */
package com.garbevel.app.ui.dashboard

import android.util.Log
import android.view.ScaleGestureDetector

import kotlin.jvm.internal.Ref

class DashboardScaleGestureListener(
    private val isScaling: Ref.BooleanRef,
    private val fragment: DashboardFragment
) : ScaleGestureDetector.OnScaleGestureListener {
    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        Log.v("wxw---scaleGesture","detector?.scaleFactor==${detector?.scaleFactor}")
        isScaling.element = true
        // Factors multiply onto the current scale, so a factor of 2.0 at scale 1.5 gives 3.0.
        var scale = fragment.binding.cameraView.scaleX
        detector?.let {
            scale *= it.scaleFactor
        }

        // A result outside the open range 0 to 100 is dropped, and the view keeps its size.
        if(scale>0&&scale<100){
            fragment.binding.cameraView.scaleX = scale
            fragment.binding.cameraView.scaleY = scale
        }

        // Returning true marks the event as handled, so the next factor is measured from this
        // point.
        return true
    }

    /**
     * Returning true lets the detector go on with the gesture.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
       return  true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {

    }
}
