/*
 * Shows the title of one checked sound as the row's text; a null model leaves whatever text the
 * row last showed.
 */
package com.garbevel.app.ui.dashboard

import androidx.recyclerview.widget.RecyclerView

import com.garbevel.app.databinding.ItemVoiceCheckedBinding
import com.garbevel.app.model.VoiceModel

class ItemViewVoiceChecked(private val itemBinding: ItemVoiceCheckedBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(model: VoiceModel?) {
        model?.let {
            itemBinding.root.text = it.title
        }
    }

}
