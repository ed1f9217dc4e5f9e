/*
 * Binds one foreground thumbnail in a grid that has a normal mode and an edit mode. An item with
 * an empty id is the add tile: it shows a fixed image and no check mark, and a click on it calls
 * addListener. Other items load their URI through Glide. In edit mode, a click toggles a check
 * mark and reports the new state to checkListener.
 */
package com.garbevel.app.ui.dashboard

import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView

import com.garbevel.app.R
import com.garbevel.app.databinding.ItemForegroundLinkBinding
import com.garbevel.app.model.GroundModel
import com.bumptech.glide.Glide

class ItemViewForegroundLink(
    private val itemBinding: ItemForegroundLinkBinding
) :
    RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(foregroundModel: GroundModel, isEditing: Boolean, checkListener: Consumer<Boolean>?, addListener: Runnable?) {

        // In edit mode the check state comes from the holder itself, not from the model, so it
        // carries over between binds until a bind outside edit mode resets it.
        if (isEditing) {
            itemBinding.imgCheck.visibility = View.VISIBLE
            updateCheckImage()
            itemView.setOnClickListener {
                if (foregroundModel.id.isEmpty()) {
                    addListener?.run()
                } else {
                    isChecked = !isChecked
                    updateCheckImage()
                    checkListener?.accept(isChecked)
                }
            }
        } else {
            isChecked = false
            itemBinding.imgCheck.visibility = View.GONE
            // Outside edit mode only the add tile has a click listener.
            if (foregroundModel.id.isEmpty()) {
                itemView.setOnClickListener {
                    addListener?.run()
                }
            } else itemView.setOnClickListener(null)
        }
        // This runs after the mode branch so the add tile hides the check icon even in edit mode.
        // FIT_XY stretches the add image, while real thumbnails are cropped to fill the view.
        if (foregroundModel.id.isEmpty()) {
            itemBinding.imgCheck.visibility = View.GONE
            itemBinding.imageView.setImageResource(R.drawable.tianjiada)
            itemBinding.imageView.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            itemBinding.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(itemBinding.imageView).load(Uri.parse(foregroundModel.uriString)).into(itemBinding.imageView)
        }
        itemBinding.imgVideoMark.visibility = if (foregroundModel.isVideo) View.VISIBLE else View.GONE
    }

    private fun updateCheckImage() {
        if (isChecked) {
            itemBinding.imgCheck.setImageResource(R.drawable.xuanzhong22px)
        } else {
            itemBinding.imgCheck.setImageResource(R.drawable.weixuan22px)
        }
    }

    private var isChecked = false

}
