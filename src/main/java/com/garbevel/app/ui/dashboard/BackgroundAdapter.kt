/*
 * Supplies image Uris to a banner carousel from the com.youth.banner library. Each page holder is
 * inflated from the dashboard background item layout, and at bind time the page's Uri is passed to
 * that holder.
 */
package com.garbevel.app.ui.dashboard

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import com.garbevel.app.databinding.ItemDashboardBackgroundBinding
import com.youth.banner.adapter.BannerAdapter
import java.util.ArrayList

class BackgroundAdapter(list: ArrayList<Uri>) :
    BannerAdapter<Uri, ItemViewDashboardBackground>(list) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ItemViewDashboardBackground {
        val layoutInflater = LayoutInflater.from(parent?.context)
        // attachToRoot is false, so the view takes the parent's layout params and the banner adds
        // it itself.
        val binding = ItemDashboardBackgroundBinding.inflate(layoutInflater, parent, false)
        return ItemViewDashboardBackground(binding)
    }

    override fun onBindView(
        holder: ItemViewDashboardBackground?,
        data: Uri,
        realPosition: Int,
        size: Int
    ) {
        holder?.bind(data)
    }
}
