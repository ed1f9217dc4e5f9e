/*
 * Shows one color swatch by tinting its block, and passes that exact color value to the click
 * listener when the block is tapped.
 */
package com.garbevel.app.ui.dashboard

import android.content.res.ColorStateList
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.databinding.ItemColorBlockBinding

class ItemViewColorBlock(private val itemBinding: ItemColorBlockBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(colorValue: Int, clickListener: Consumer<Int>?) {
        itemBinding.viewBlock.backgroundTintList = ColorStateList.valueOf(colorValue)
        this@ItemViewColorBlock.itemBinding.viewBlock.setOnClickListener {
            clickListener?.accept(
                colorValue
            )
        }
    }

}
