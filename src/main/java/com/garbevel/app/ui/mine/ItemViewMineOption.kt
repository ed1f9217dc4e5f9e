/*
 * Binds one option row in a list: the title comes from the model, and the caller can set the icon
 * and subtitle separately.
 */
package com.garbevel.app.ui.mine

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.R
import com.garbevel.app.databinding.ItemMineOptionBinding
import com.garbevel.app.model.ItemModel
import com.bumptech.glide.Glide

class ItemViewMineOption(private val itemBinding: ItemMineOptionBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(model: ItemModel) {
        itemBinding.titleView.setText(model.title)
        // A blank pic leaves the image view untouched, so an icon set earlier through setIconId
        // stays shown. Otherwise Glide shows a fixed placeholder until the picture loads.
        if (!model.pic.isBlank()) {
            Glide.with(itemBinding.imageView)
                .load(model.pic)
                .placeholder(
                    ResourcesCompat.getDrawable(
                        itemView.resources,
                        R.drawable.sucaizhongxin,
                        null
                    )
                )
                .into(itemBinding.imageView)
        }
    }

    fun setIconId(@DrawableRes iconId: Int) {
        itemBinding.imageView.setImageResource(iconId)
    }

    fun setSubtitle(subtitle: String) {
        itemBinding.subtitleView.text = subtitle
    }
}
