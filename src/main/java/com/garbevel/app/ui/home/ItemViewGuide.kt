package com.garbevel.app.ui.home

import androidx.core.content.res.ResourcesCompat
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.R
import com.garbevel.app.databinding.ItemGuideBinding
import com.garbevel.app.model.ItemModel
import com.garbevel.app.widgets.WebViewFragment
import com.bumptech.glide.Glide

class ItemViewGuide(private val itemBinding: ItemGuideBinding): RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(model: ItemModel?) {
        // Paging hands null for placeholders; the holder then keeps its current contents.
        if (model == null) return
        itemBinding.titleView.text = model.title
        itemBinding.subtitleView.text = model.description
        // The placeholder drawable shows until the picture loads, or stays if loading fails.
        Glide.with(itemBinding.imageView)
            .load(model.pic)
            .placeholder(ResourcesCompat.getDrawable(itemView.resources, R.drawable.caozuozhinan1, null))
            .into(itemBinding.imageView)
        // Only a non-blank URL sets a click listener, which opens it with its title in the web
        // view fragment; a blank one clears the last item's.
        if (model.url.isNotBlank()) {
            itemView.setOnClickListener {
                val bundle = WebViewFragment.buildBundle(model.title, model.url)
                itemView.findNavController().navigate(R.id.webViewFragment, bundle)
            }
        } else itemView.setOnClickListener(null)
    }
}
