/*
 * Binds one tile in the foreground grid. An entry with an empty uriString is the add tile, which
 * shows a fixed image and calls addListener. Any other entry loads its URI with Glide. In edit
 * mode, tapping a real tile flips the holder's isChecked, redraws the check icon and reports the
 * new value. Outside edit mode the check icon is hidden.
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

class ItemViewForegroundConfig(private val itemBinding: ItemForegroundConfigBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {
    /**
     * Kept in the holder, not in the model. Each bind in edit mode takes the item's own state, and
     * a bind outside edit mode resets it.
     */
    private var isChecked = false
    /**
     * checked is only read in edit mode, and addListener is only called for the add tile.
     */
    fun bind(
        foregroundModel: GroundModel,
        isEditing: Boolean,
        checked: Boolean,
        checkListener: Consumer<Boolean>?,
        addListener: Runnable?
    ) {
        if (isEditing) {
            isChecked = checked
            itemBinding.imgCheck.visibility = View.VISIBLE
            updateCheckImage()
            // The click listener is replaced on every bind, so a recycled holder never acts on the
            // model from an earlier bind.
            itemView.setOnClickListener {
                if (foregroundModel.uriString.isEmpty()) {
                    addListener?.run()
                } else {
                    // The state is flipped and redrawn before it is reported, so checkListener
                    // receives the new value.
                    isChecked = !isChecked
                    updateCheckImage()
                    checkListener?.accept(isChecked)
                }

            }
        } else {
            isChecked = false
            itemBinding.imgCheck.visibility = View.GONE
            // Outside edit mode, only the add tile has a click listener.
            if (foregroundModel.uriString.isEmpty()) {
                itemView.setOnClickListener {
                    addListener?.run()
                }
            } else itemView.setOnClickListener(null)

        }
        if (foregroundModel.uriString.isEmpty()) {
            // This hides the check icon on the add tile even in edit mode, overriding the
            // visibility set above.
            itemBinding.imgCheck.visibility = View.GONE
            // FIT_XY stretches the add icon to fill the tile, while previews use CENTER_CROP.
            itemBinding.imageView.scaleType = ImageView.ScaleType.FIT_XY
            itemBinding.imageView.setImageResource(R.drawable.tianjiada)
        } else {
            itemBinding.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(itemBinding.imageView)
                .load(Uri.parse(foregroundModel.uriString))
                .into(itemBinding.imageView)
        }
        itemBinding.imgVideoMark.visibility = if (foregroundModel.isVideo) View.VISIBLE else View.GONE
    }

    /**
     * Picks the icon from isChecked, so it must run after every change to that field.
     */
    private fun updateCheckImage() {
        if (isChecked) {
            itemBinding.imgCheck.setImageResource(R.drawable.xuanzhong22px)
        } else {
            itemBinding.imgCheck.setImageResource(R.drawable.weixuan22px)
        }
    }
}
