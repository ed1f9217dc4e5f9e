/*
 * Binds one settings row whose click opens the row's url in the web view screen through the
 * navigation controller. The icon is always hidden, and setSubtitle makes the subtitle visible
 * before setting its text.
 */
package com.garbevel.app.ui.mine

import android.os.Bundle
import android.view.View
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.R
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.databinding.ItemMineOptionBinding
import com.garbevel.app.model.ItemModel
import com.garbevel.app.widgets.WebViewFragment
import com.google.android.material.snackbar.Snackbar

class ItemViewSettingsOption(private val itemBinding: ItemMineOptionBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(model: ItemModel) {
        itemBinding.titleView.setText(model.title)
        itemBinding.imageView.visibility = View.GONE
        // With a blank url this bind clears the click listener.
        if (!model.url.isBlank()) {
            // Each bind replaces the listener, so a recycled row never keeps the previous model's
            // click.
            itemView.setOnClickListener { view: View? ->
                var suffix = ""
                // Pages with postkey 1 need the logged-in user's credentials appended
                if (model.postkey == 1) {
                    val userInfo = AppInfo.getUserInfo().value
                    if (userInfo == null) {
                        Snackbar.make(itemView, "请先登录", Snackbar.LENGTH_SHORT).show()
                        return@setOnClickListener
                    } else {
                        // For example, id 7 and last_login_time 123 make the suffix
                        // "?id=7&last_login_time=123", which is added directly after the url.
                        suffix = "?id=" + userInfo.id + "&last_login_time=" +
                                userInfo.last_login_time
                    }
                }

                // The title and the full url are passed in WebViewFragment's bundle to the
                // webViewFragment destination.
                val bundle: Bundle =
                    WebViewFragment.buildBundle(model.title, model.url + suffix)
                itemView.findNavController()
                    .navigate(R.id.webViewFragment, bundle)
            }
        } else itemView.setOnClickListener(null)
    }

    fun setSubtitle(subtitle: String) {
        itemBinding.subtitleView.visibility = View.VISIBLE
        itemBinding.subtitleView.text = subtitle
    }
}
