/*
 * ViewHolder for a circle button: bind sets the button's text to the title and its icon to the
 * drawable found by resource id, looked up with no theme.
 */
package com.garbevel.app.ui.home

import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.databinding.ItemHomeCircleBinding

class ItemViewHomeCircle(private val itemBinding: ItemHomeCircleBinding): RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(title: String, @DrawableRes icon: Int) {
        itemBinding.btnCircle.text = title
        itemBinding.btnCircle.icon = ResourcesCompat.getDrawable(itemView.resources, icon, null)
    }
}
