package com.garbevel.app.ui.home

import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.databinding.ItemHomeMaterialBinding
import com.garbevel.app.model.ItemModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ItemViewHomeMaterial(private val itemBinding: ItemHomeMaterialBinding): RecyclerView.ViewHolder(itemBinding.root) {
    private var imageTarget: CustomTarget<Drawable>? = null

    fun bind(model: ItemModel) {
        // A custom target is used, so Glide does not set the view itself; onResourceReady below
        // places the drawable into imgMaterial. The last item's load is cleared first, which
        // empties the image.
        imageTarget?.let { Glide.with(itemView).clear(it) }
        imageTarget = Glide.with(itemView).asDrawable().load(model.pic).centerCrop()
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // Runs once the load succeeds; a failed load leaves the image view empty.
                    itemBinding.imgMaterial.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    itemBinding.imgMaterial.setImageDrawable(placeholder)
                }
            })
    }
}
