package com.garbevel.app.ui.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.databinding.ItemGuideBinding
import com.garbevel.app.model.ItemModel
import com.garbevel.app.widgets.NormalAdapter

/**
 * The home page's guide rows, the same rows as the paged guide list.
 */
class GuideNormalAdapterItem : NormalAdapter.NormalAdapterItem<ItemModel> {
    override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder =
        ItemViewGuide(ItemGuideBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun itemBind(holder: RecyclerView.ViewHolder, value: ItemModel, position: Int) {
        if (holder is ItemViewGuide) {
            holder.bind(value)
        }
    }
}
