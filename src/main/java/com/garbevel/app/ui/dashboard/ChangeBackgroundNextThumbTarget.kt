/*
 * Glide target that shows a loaded bitmap in the next-thumbnail ImageView. It then sets that
 * view's height so the image keeps its aspect ratio at the view's current width.
 */
package com.garbevel.app.ui.dashboard

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ChangeBackgroundNextThumbTarget(private val dashboardFragment: DashboardFragment) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        dashboardFragment.binding.dashboardBackgroundVideoNextThumb.setImageBitmap(resource)
        val ratio = resource.height.toDouble() / resource.width.toDouble()
        val layoutParams = dashboardFragment.binding.dashboardBackgroundVideoNextThumb.layoutParams
        // With a 1920×1080 bitmap and a 300 px wide view, the height becomes 168 (168.75
        // truncated). A view with width 0 gets height 0.
        layoutParams.height = (ratio * dashboardFragment.binding.dashboardBackgroundVideoNextThumb.width).toInt()
        dashboardFragment.binding.dashboardBackgroundVideoNextThumb.layoutParams = layoutParams
    }

}
