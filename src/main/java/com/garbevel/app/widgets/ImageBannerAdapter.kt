/*
 * A banner adapter that shows one ImageView page per ItemModel. onCreateHolder inflates
 * item_home_banner for each page, and onBindView loads the item's pic with Glide. The drawable
 * placeholderId is loaded as a thumbnail request, so it shows until the main image is ready.
 */
package com.garbevel.app.widgets

import android.view.ViewGroup
import android.widget.ImageView
import com.garbevel.app.R
import com.garbevel.app.model.ItemModel
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.util.BannerUtils

class ImageBannerAdapter(
    mDatas: List<ItemModel>,
    private val placeholderId: Int
) : BannerAdapter<ItemModel, BannerImageHolder>(mDatas) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        val imageView =
            BannerUtils.getView(parent, R.layout.item_home_banner) as ImageView
        return BannerImageHolder(imageView)
    }

    override fun onBindView(
        holder: BannerImageHolder?,
        data: ItemModel?,
        realPosition: Int,
        size: Int
    ) {
        // holder and data are dereferenced with !!, so a null from the banner library throws here.
        Glide.with(holder!!.itemView)
            .load(data!!.pic)
            .thumbnail(Glide.with(holder.itemView).load(placeholderId))
            .into(holder.imageView)
    }
}
