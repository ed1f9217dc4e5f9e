package com.garbevel.app.model

import androidx.recyclerview.widget.DiffUtil

class ItemModelDiffCallback : DiffUtil.ItemCallback<ItemModel>() {
    override fun areItemsTheSame(oldItem: ItemModel, newItem: ItemModel): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ItemModel, newItem: ItemModel): Boolean = oldItem == newItem
}
