/*
 * Binds one option button per ItemModel. The title becomes its text and the picture loaded by
 * Glide becomes its icon. A non-blank URL makes a tap open that URL, with the title, in the web
 * view fragment through the navigation controller.
 */
package com.garbevel.app.ui.home

import android.graphics.drawable.Drawable
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.R
import com.garbevel.app.databinding.ItemHomeOptionBinding
import com.garbevel.app.model.ItemModel
import com.garbevel.app.widgets.WebViewFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ItemViewHomeOption(private val itemBinding: ItemHomeOptionBinding): RecyclerView.ViewHolder(itemBinding.root) {
    /**
     * Target of this holder's current icon load, kept so the next bind can clear it; null before
     * the first bind.
     */
    private var iconTarget: CustomTarget<Drawable>? = null

    fun bind(model: ItemModel) {
        itemBinding.btnOption.text = model.title
        // The drawable becomes the button's icon, which into(ImageView) can't target, hence the
        // custom target. The last item's load is cleared first, which empties the icon.
        iconTarget?.let { Glide.with(itemView).clear(it) }
        iconTarget = Glide.with(itemView).asDrawable().load(model.pic)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    itemBinding.btnOption.icon = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Runs when the load is cleared, such as by the next bind, so a recycled
                    // button doesn't keep this item's icon.
                    itemBinding.btnOption.icon = placeholder
                }

            })
        // A blank URL removes the listener, so a recycled button doesn't open the previous item's
        // URL.
        if (model.url.isNotBlank()) {
            itemBinding.btnOption.setOnClickListener {
                val bundle = WebViewFragment.buildBundle(model.title, model.url)
                itemView.findNavController().navigate(R.id.webViewFragment, bundle)
            }
        } else itemBinding.btnOption.setOnClickListener(null)
    }
}
