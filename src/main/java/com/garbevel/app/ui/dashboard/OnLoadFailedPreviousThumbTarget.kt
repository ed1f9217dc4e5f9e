/*
 * Glide target for the previous-thumbnail ImageView: it sets the loaded bitmap and then derives
 * the view's height from the bitmap's proportions and the view's current width.
 */
package com.garbevel.app.ui.dashboard

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class OnLoadFailedPreviousThumbTarget(private val dashboardFragment: DashboardFragment) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        dashboardFragment.binding.dashboardBackgroundVideoPreviousThumb.setImageBitmap(resource)
        val ratio = resource.height.toDouble() / resource.width.toDouble()
        val layoutParams = dashboardFragment.binding.dashboardBackgroundVideoPreviousThumb.layoutParams
        // For a 640×480 bitmap in a 250 px wide view, the ratio is 0.75, giving a height of 187
        // after truncation. Reassigning layoutParams on the next line is what triggers the new
        // layout.
        layoutParams.height =
            (ratio * dashboardFragment.binding.dashboardBackgroundVideoPreviousThumb.width).toInt()
        dashboardFragment.binding.dashboardBackgroundVideoPreviousThumb.layoutParams = layoutParams
    }
}
