/*
 * Paging list adapter that hands view holder creation and binding to one supplied item callback,
 * while the diff callback lets the paging library work out item changes.
 */
package com.garbevel.app.widgets.paging3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * 创建分页适配器，该适配器继承自 [PagingDataAdapter] 并在此基础上完成对不同的Item和ItemType以及
 * BindViewHolder等操作的封装。该适配器支持各种.类型的分页列表。
 *
 * @param item 分页列表中的ViewHolder对象接口，该接口可以以回调的方式对ViewHolder的onCreat和onBind及部分事件处理进行统一处理。
 */
class PagingAdapter<T: Any>(
    diffCallback: DiffUtil.ItemCallback<T>,
    private val item: PagingAdapterItem<T>,
) : PagingDataAdapter<T, RecyclerView.ViewHolder>(diffCallback) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row is created by the same callback.
        return item.itemCreate(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem may return null for a placeholder not yet loaded, so itemBind takes a nullable
        // value.
        item.itemBind(holder, getItem(position), position)
    }

    var inflater: LayoutInflater? = null

    interface PagingAdapterItem<T> {
        fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder
        fun itemBind(holder: RecyclerView.ViewHolder, value: T?, position:Int)
    }
}
