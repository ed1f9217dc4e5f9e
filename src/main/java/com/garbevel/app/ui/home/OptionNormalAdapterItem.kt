package com.garbevel.app.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.databinding.ItemHomeOptionBinding
import com.garbevel.app.model.ItemModel
import com.garbevel.app.widgets.NormalAdapter

/**
 * The home page's option grid: one icon button per item.
 */
class OptionNormalAdapterItem : NormalAdapter.NormalAdapterItem<ItemModel> {
    override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder =
        ItemViewHomeOption(ItemHomeOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun itemBind(holder: RecyclerView.ViewHolder, value: ItemModel, position: Int) {
        if (holder is ItemViewHomeOption) {
            holder.bind(value)
        }
    }
}
