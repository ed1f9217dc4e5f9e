/*
 * Holds one guide page: bind shows the drawable for the given resource ID, and showEnterButton
 * reveals the completion button and runs the callback on each click, or does nothing if the
 * callback is null.
 */
package com.garbevel.app.launchGuide

import android.view.View
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.databinding.ItemLaunchGuideBinding

class ItemViewLaunchGuide(private val itemBinding: ItemLaunchGuideBinding) : RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(resId: Int, bottomHeightListener: Consumer<Int>?) {
        itemBinding.imageView.setImageResource(resId)
    }

    fun showEnterButton(clickListener: Runnable?) {
        itemBinding.btnComplete.visibility = View.VISIBLE
        itemBinding.btnComplete.setOnClickListener { v: View? -> clickListener?.run() }
    }
}
