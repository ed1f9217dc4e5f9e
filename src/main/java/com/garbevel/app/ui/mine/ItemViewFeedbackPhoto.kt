/*
 * Binds one photo cell of the feedback list: it shows the given image, or a fixed icon when the
 * uri is null.
 */
package com.garbevel.app.ui.mine

import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.R
import com.garbevel.app.databinding.ItemFeedbackPhotoBinding

class ItemViewFeedbackPhoto(private val itemBinding: ItemFeedbackPhotoBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(uri: Uri?) {
        if (uri != null) {
            itemBinding.photo.setImageURI(uri)
        } else {
            itemBinding.photo.setImageResource(R.drawable.ic_feedback)
        }
    }
}
