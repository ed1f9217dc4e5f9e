package com.garbevel.app.ui.home

import androidx.recyclerview.widget.DiffUtil

/**
 * Circle tiles are a title and an icon; the title identifies a tile.
 */
class CircleDiffCallback : DiffUtil.ItemCallback<Pair<String, Int>>() {
    override fun areItemsTheSame(oldItem: Pair<String, Int>, newItem: Pair<String, Int>): Boolean =
        oldItem.first == newItem.first

    override fun areContentsTheSame(oldItem: Pair<String, Int>, newItem: Pair<String, Int>): Boolean =
        oldItem == newItem
}
