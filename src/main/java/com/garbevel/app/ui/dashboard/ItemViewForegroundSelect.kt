/*
 * Binds one foreground thumbnail in a selection list where each real item shows a check mark whose
 * starting state the caller passes in. Each click toggles the mark and reports the new state to
 * checkListener. An item with an empty uriString does not load through Glide; it shows a fixed,
 * stretched image and hides the mark.
 */
package com.garbevel.app.ui.dashboard

import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView

import com.garbevel.app.R
import com.garbevel.app.databinding.ItemForegroundConfigBinding
import com.garbevel.app.model.GroundModel
import com.bumptech.glide.Glide

class ItemViewForegroundSelect(
    private val itemBinding: ItemForegroundConfigBinding
) :
    RecyclerView.ViewHolder(itemBinding.root) {
    fun bind(foregroundModel: GroundModel, checked: Boolean, checkListener: Consumer<Boolean>?) {
        isChecked = checked
        itemBinding.imgCheck.visibility = View.VISIBLE
        updateCheckImage()
        // The listener is set for every item, including the add image, so clicking that image
        // still toggles the hidden state and calls checkListener.
        itemView.setOnClickListener {
            isChecked = !isChecked
            updateCheckImage()
            checkListener?.accept(isChecked)
        }

        if (foregroundModel.uriString.isEmpty()) {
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
