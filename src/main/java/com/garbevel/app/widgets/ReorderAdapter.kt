/*
 * RecyclerView adapter over a replaceable list that can move one row to another index, with row
 * creation and binding delegated to a ReorderAdapterItem. Moves replace the list with a reordered
 * copy, which getCurrentList returns.
 */
package com.garbevel.app.widgets

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

class ReorderAdapter<T>(private val item: ReorderAdapterItem<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var list: List<T>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return item.itemCreate(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let { item.itemBind(holder, it, position) }
    }

    /**
     * Shifts the item at fromPosition to toPosition by adjacent swaps. Moving 1 to 3 in [a,b,c,d]
     * gives [a,c,d,b], and moving 3 to 1 gives [a,d,b,c]. Returns false only when a position is
     * null, and indexes outside the list throw from Collections.swap.
     */
    fun onItemMove(fromPosition: Int?, toPosition: Int?): Boolean {
        if (fromPosition != null&&toPosition!=null) {
            if (list != null) {
                val nList = list!!.toMutableList()
                if (fromPosition<toPosition){
                    for (i in fromPosition until toPosition){
                        Collections.swap(nList, i, i + 1)
                    }
                }else{
                    for (i in fromPosition downTo toPosition+1){
                        Collections.swap(nList, i, i - 1)
                    }
                }
                list = nList
                notifyItemMoved(fromPosition,toPosition)
            }
            return true
        }
        return false
    }

    override fun getItemCount(): Int {
        return list?.size?:0
    }

    private fun getItem(position: Int): T? {
        // A missing list or an out-of-range position yields null, and onBindViewHolder then leaves
        // the holder unbound.
        return if (list == null || position >= list!!.size || position < 0) {
            null
        } else{
            list?.get(position)
        }
    }

    fun submitList(list: List<T>?){
        // Only stores the reference, and no notify method is called here.
        this.list = list
    }

    fun getCurrentList() = list

    interface ReorderAdapterItem<T> {
        fun itemCreate(parent: ViewGroup) : RecyclerView.ViewHolder
        fun itemBind(holder: RecyclerView.ViewHolder,value : T,position: Int)
    }
}
