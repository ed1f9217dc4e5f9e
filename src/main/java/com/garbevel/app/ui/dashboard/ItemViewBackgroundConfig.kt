/*
 * Binds one background entry in the dashboard config list and fills a nested, horizontally
 * scrolling grid with that background's links. In edit mode the row shows a check button whose
 * state comes from isCheckedListener; otherwise it shows a 1-based index. Tapping the title opens
 * a rename dialog, and the preview is either a fixed thumbnail or a Glide load of the URI. Link
 * tiles are ItemViewForegroundLink holders built by buildAdapter. Their callbacks read the
 * isEditing, linkList and listener fields at run time, so bind must store those fields before the
 * new adapter binds any tile.
 */
package com.garbevel.app.ui.dashboard

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.core.util.Supplier
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.R
import com.garbevel.app.databinding.ItemBackgroundConfigBinding
import com.garbevel.app.databinding.ItemForegroundLinkBinding
import com.garbevel.app.model.GroundModel
import com.garbevel.app.widgets.NormalAdapter
import com.bumptech.glide.Glide
import java.util.Date

/**
 * One holder is reused across rebinds, and each call to bind overwrites all of its mutable fields.
 */
class ItemViewBackgroundConfig(
    private val dialogFragmentManager: FragmentManager,
    val itemBinding: ItemBackgroundConfigBinding,
    private val fullscreenEvent: Runnable?
) : RecyclerView.ViewHolder(itemBinding.root) {
    private lateinit var adapter: NormalAdapter<GroundModel>
    private var isEditing = false
    private var linkList = mutableListOf<GroundModel>()
    private var linkListListener: Consumer<List<GroundModel>>? = null
    private var linkCheckListener: Consumer<Pair<String, Boolean>>? = null
    private val checkedList = mutableListOf<GroundModel>()

    /**
     * Stores the mode, links and listeners, then rebuilds the link adapter and submits a list that
     * ends with an empty add-link entry.
     */
    fun bind(
        isEditing: Boolean,
        position: Int,
        backgroundModel: GroundModel,
        linkList: List<GroundModel>,
        linkListListener: Consumer<List<GroundModel>>,
        checkListener: Consumer<Boolean>?,
        isCheckedListener: Supplier<Boolean>,
        titleEditListener: Consumer<GroundModel>,
        linkCheckListener: Consumer<Pair<String, Boolean>>
    ) {
        this.isEditing = isEditing
        // toMutableList makes a new list, so the placeholder appended below never changes the
        // caller's list.
        this.linkList = linkList.toMutableList()
        this.linkListListener = linkListListener
        this.linkCheckListener = linkCheckListener
        if (isEditing) {
            itemBinding.btnCheck.visibility = View.VISIBLE
            itemBinding.txtIndex.visibility = View.GONE
            // The listener reads isChecked after the click has toggled it, so checkListener
            // receives the new state.
            itemBinding.btnCheck.setOnClickListener {
                checkListener?.accept(itemBinding.btnCheck.isChecked)
            }
            // Taking the state from the supplier on every bind keeps a recycled holder from
            // showing the previous item's check.
            itemBinding.btnCheck.isChecked = isCheckedListener.get()
        } else {
            itemBinding.btnCheck.isChecked = false
            itemBinding.btnCheck.visibility = View.GONE
            itemBinding.txtIndex.visibility = View.VISIBLE
            // Position 0 is shown as "1".
            itemBinding.txtIndex.text = (position + 1).toString()
            checkedList.clear()
        }
        itemBinding.txtNote.text = backgroundModel.title
        itemBinding.txtNote.setOnClickListener {
            EditTextDialog(itemView.context, true)
                .setTitle("设置背景名称")
                .setContent(backgroundModel.title, "请输入背景名称")
                .setConfirmEvent {
                    // The model is changed in place and then handed to titleEditListener.
                    backgroundModel.title = it
                    itemBinding.txtNote.text = backgroundModel.title
                    titleEditListener.accept(backgroundModel)
                }.setDismissEvent {
                    // Runs on dismissal, so fullscreenEvent runs after the rename dialog closes.
                    fullscreenEvent?.run()
                }
                .show()
        }
        // This is the text after the last slash, for example "a/b/photo.jpg" gives "photo.jpg"; a
        // string with no slash gives "".
        val extension = if (backgroundModel.uriString.lastIndexOf("/") != -1) {
            backgroundModel.uriString.substring(backgroundModel.uriString.lastIndexOf("/") + 1)
        } else {
            ""
        }
        // The bundled raw video background has no previewable URI, so show a default thumbnail
        if (extension == R.raw.bg_default_video.toString()) {
            itemBinding.imgPreview.setImageResource(R.drawable.background_video_default_thumb)
        } else {
            Glide.with(itemBinding.imgPreview)
                .load(Uri.parse(backgroundModel.uriString))
                .into(itemBinding.imgPreview)
        }
        itemBinding.imgVideoMark.visibility = if (backgroundModel.isVideo) View.VISIBLE else View.GONE
        adapter = buildAdapter(backgroundModel)
        // Two spans in a horizontal grid lay the links out in two rows that scroll sideways.
        itemBinding.recyclerView.layoutManager =
            GridLayoutManager(itemView.context, 2, RecyclerView.HORIZONTAL, false)
        itemBinding.recyclerView.adapter = adapter
        // Keep one empty entry at the end that acts as the "add link" slot
        if (this.linkList.isEmpty() || this.linkList.last().id.isNotEmpty()) {
            this.linkList.add(GroundModel("", 0, false, "", "", false, "", Date()))
        }
        adapter.submitList(this.linkList)
    }

    /**
     * backgroundModel is captured so the add-link dialog knows whether the background is a video.
     */
    private fun buildAdapter(backgroundModel: GroundModel): NormalAdapter<GroundModel> {
        return NormalAdapter(GroundModel.DiffCallback(), object : NormalAdapter.NormalAdapterItem<GroundModel> {
            override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder {
                return ItemViewForegroundLink(
                    ItemForegroundLinkBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            override fun itemBind(
                holder: RecyclerView.ViewHolder,
                value: GroundModel,
                position: Int
            ) {
                if (holder is ItemViewForegroundLink) {
                    holder.bind(
                        value,
                        isEditing,
                        Consumer {
                            // The link's id is paired with the new checked value so the listener
                            // knows which link changed.
                            linkCheckListener?.accept(Pair(value.id, it))
                        },
                        Runnable {
                            // linkList is read when the tile is clicked, so the dialog gets the
                            // list from the latest bind, including its placeholder.
                            GroundLinkDialog(
                                dialogFragmentManager,
                                backgroundModel.isVideo,
                                linkList,
                                linkListListener,
                                fullscreenEvent
                            ).show()
                        }
                    )
                }
            }

        })
    }
}
