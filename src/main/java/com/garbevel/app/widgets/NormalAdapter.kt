/*
 * Diffing list adapter that hands creation and binding of every row's view holder to one
 * NormalAdapterItem, so all rows share a single holder kind.
 */
package com.garbevel.app.widgets

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class NormalAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>,private val item: NormalAdapterItem<T>): ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, and itemCreate runs for every new holder.
        return item.itemCreate(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The value comes from ListAdapter's current list, and the position passed on is only
        // valid at bind time.
        item.itemBind(holder,getItem(position),position)
    }

    interface NormalAdapterItem<T> {
        fun itemCreate(parent: ViewGroup) : RecyclerView.ViewHolder
        fun itemBind(holder: RecyclerView.ViewHolder,value : T,position: Int)
    }
}
