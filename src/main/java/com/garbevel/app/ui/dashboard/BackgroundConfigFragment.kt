/*
 * Shows a list of background media entries that can be reordered by dragging, and lets the user
 * pick images or videos to add as new entries. onCreateView builds the ReorderAdapter and attaches
 * a drag-only ItemTouchHelper. onActivityCreated builds the view model from the database DAO and
 * feeds each emitted background list into the adapter. A drag moves the adapter's rows and sends
 * the reordered list to updateListOrder, while the refreshList flag, shared by the drag callback
 * and the observer, holds back a full refresh during that write. The view model must exist before
 * any drag, bind or public method runs, since all of them call viewModel.
 */
package com.garbevel.app.ui.dashboard

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.R
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.databinding.FragmentGroundBinding
import com.garbevel.app.databinding.ItemBackgroundConfigBinding
import com.garbevel.app.model.GroundModel
import com.garbevel.app.widgets.MessageBoxBuilder
import com.garbevel.app.widgets.ReorderAdapter
import com.permissionx.guolindev.PermissionX
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils
import java.util.Collections
import java.util.Date
import java.util.UUID

class BackgroundConfigFragment : Fragment() {

    companion object {
        /**
         * Shared across all instances; while true, onMove refuses moves and onMoved and clearView
         * return at once, so drag reordering is frozen.
         */
        var childScrolling = false
    }

    /**
     * Request code passed to the file picker and matched in onActivityResult to pick out its
     * result.
     */
    private val SelectMediaCode = 1001
    private lateinit var binding: FragmentGroundBinding
    private lateinit var viewModel: BackgroundConfigViewModel
    private lateinit var adapter: ReorderAdapter<GroundModel>
    /**
     * False only while onMove calls updateListOrder, so an observer emission arriving during that
     * call skips notifyDataSetChanged and the row being dragged is not rebound.
     */
    private var refreshList = true
    /**
     * Run by every item's callback at the moment it fires; while null, that callback does nothing.
     */
    private var fullscreenEvent: Runnable? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentGroundBinding.inflate(inflater, container, false)
        adapter = buildAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter

        // Drag directions UP and DOWN with swipe directions 0, so rows move only vertically and
        // can never be swiped away.
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        ) {
            // Dragging starts on a long press of any row, with no separate drag handle.
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
            ): Boolean {

                // Returning false rejects the move, so the row stays where it is.
                if (childScrolling) {
                    return false;
                }

                val fromPosition = viewHolder.absoluteAdapterPosition
                val toPosition = target.absoluteAdapterPosition
                // Each swap moves the item one step, so the item ends at toPosition and the rows
                // in between shift by one. For example, from 1 to 4 swaps (1,2), (2,3), (3,4):
                // [a,b,c,d,e] becomes [a,c,d,e,b].
                // The list is read before the adapter moves its own copy, so the swaps below move
                // the item once.
                val currentList = adapter.getCurrentList()
                adapter.onItemMove(fromPosition, toPosition)
                // With no current list, only the adapter's rows move and the view model never
                // receives the new order.
                if (currentList != null) {
                    refreshList = false
                    val newList: MutableList<GroundModel> = currentList.toMutableList()
                    if (fromPosition < toPosition) {
                        for (i in fromPosition until toPosition) {
                            Collections.swap(newList, i, i + 1)
                        }
                    } else {
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(newList, i, i - 1)
                        }
                    }
                    // The view model receives the whole reordered list, not just the two
                    // positions.
                    viewModel.updateListOrder(newList)
                }
                // Restored once the write has been sent, so later list changes can trigger a full
                // refresh again.
                refreshList = true
                return true
            }

            override fun onMoved(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    fromPos: Int,
                    target: RecyclerView.ViewHolder,
                    toPos: Int,
                    x: Int,
                    y: Int
            ) {
                if (childScrolling) {
                    return;
                }

                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
                // Rebinds every row the item passed so their shown positions update; from 1 to 4
                // this notifies rows 1, 2 and 3, and from 4 to 1 rows 4, 3 and 2.
                if (fromPos < toPos) {
                    for(i in fromPos until  toPos) {
                        adapter.notifyItemChanged(i)
                    }
                } else {
                   for (i in fromPos downTo toPos + 1) {
                       adapter.notifyItemChanged(i)
                   }
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                if (childScrolling) {
                    return;
                }

                super.clearView(recyclerView, viewHolder)
                // Once the drag ends, every row is rebound, so positions captured in bind
                // callbacks match the final order.
                adapter.notifyDataSetChanged()
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        })
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val viewModelFactory =
                BackgroundConfigViewModelFactory(AppDatabase.getInstance(requireContext()).appDao())
        viewModel = ViewModelProvider(
                this,
                viewModelFactory
        ).get(BackgroundConfigViewModel::class.java)
        // The count is compared before submitList changes the adapter; growing from 3 to 5 items
        // forces a full refresh unless a move is being written.
        viewModel.getBackgroundList().observe(viewLifecycleOwner) { value: List<GroundModel> ->
            val countChange = value.size != adapter.itemCount
            adapter.submitList(value)

            if (countChange && refreshList) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The picker opens only once read-storage access is granted; on refusal a message box is
     * shown, and only if the fragment still has a context.
     */
    fun addBackground() {
        PermissionX.init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request { _, grantedList, _ ->

                    if (grantedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        selectMedia()
                    } else {
                        context?.let {
                            MessageBoxBuilder(it, true).setContent(
                                    "添加背景需要文件访问权限！"
                            ).setConfirmEvent("确定", null).show()
                        }
                    }
                }
    }

    /**
     * Up to 10 images or videos, with no camera capture; the picker sends its result back through
     * onActivityResult with SelectMediaCode.
     */
    private fun selectMedia() {
        FilePickerBuilder.instance
                .setMaxCount(10)
                .enableImagePicker(true)
                .enableVideoPicker(true)
                .enableCameraSupport(false)
                .setActivityTheme(R.style.FilePicker)
                .setActivityTitle("请选择素材").pickPhoto(this, SelectMediaCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Once the fragment is detached there is no context for resolving the returned Uris, so
        // the result is dropped.
        val context = context ?: return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SelectMediaCode -> {
                    data?.let {
                        val filePathList =
                                data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")

                        val groundList = mutableListOf<GroundModel>()
                        filePathList?.mapTo(groundList) { buildGroundModelWithUri(context, it) }

                        // Skips the view model call when the picker returned no items.
                        if (groundList.isNotEmpty()) {
                            viewModel.addBackground(groundList)
                        }

                    }
                }
            }
        }
    }

    private fun buildAdapter(): ReorderAdapter<GroundModel> {
        return ReorderAdapter(object : ReorderAdapter.ReorderAdapterItem<GroundModel> {
            override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder {
                val binding = ItemBackgroundConfigBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false)
                // The lambda reads fullscreenEvent each time it runs, so holders built before
                // setFullscreenEvent still see the later value.
                return ItemViewBackgroundConfig(childFragmentManager, binding
                ) { fullscreenEvent?.run() }
            }

            override fun itemBind(
                    holder: RecyclerView.ViewHolder,
                    value: GroundModel,
                    position: Int
            ) {
                if (holder is ItemViewBackgroundConfig) {
                    // Binds with the current isEditing flag and the bind-time position; the
                    // callbacks below close over this item's value and id.
                    holder.bind(
                            isEditing,
                            position,
                            value,
                            viewModel.getLinkedForegroundList(value.id),
                            { foregroundList ->
                                viewModel.updateLinkList(value.id, foregroundList)
                                // After the view model stores the new links, only this row is
                                // rebound to show them.
                                adapter.notifyItemChanged(position)
                            },
                            { viewModel.addChecked(value, it) },
                            { viewModel.isChecked(value) },
                            { viewModel.editTitle(it) },
                            {
                                viewModel.addCheckedLink(
                                        value.id,
                                        it.first, it.second
                                )
                            }
                    )
                }
            }
        })
    }

    fun setEditing(isEditing: Boolean) {
        // All rows are rebound so every visible holder picks up the new editing state.
        this.isEditing = isEditing
        adapter.notifyDataSetChanged()
    }

    fun deleteForegroundLinkWithDeleteForeground(deleteForegroundList: List<GroundModel>) {
        viewModel.deleteForegroundLinkWithDeleteForeground(deleteForegroundList)
        adapter.notifyDataSetChanged()
    }

    fun deleteGround() {
        // The adapter is refreshed after the background and link deletions and before deleteGround
        // is called.
        viewModel.deleteBackground()
        viewModel.deleteForegroundLink()
        adapter.notifyDataSetChanged()

        viewModel.deleteGround()
    }

    fun isCheckedListEmpty(): Boolean {
        return viewModel.isCheckedListEmpty()
    }

    fun clearCheckedList() {
        viewModel.clearCheckedList()
    }

    fun clearCheckedLinkList() {
        viewModel.clearCheckedLinkList()
    }

    fun applyEdit() {
        viewModel.applyEdit()
    }

    /**
     * Read by itemBind on every bind and changed only through setEditing.
     */
    private var isEditing = false

    /** 通过Uri构建背景项对象  */
    private fun buildGroundModelWithUri(context: Context, uri: Uri): GroundModel {
        // Both values can be missing: a null path becomes an empty string, and a null MIME type
        // becomes an empty string, which makes isVideo false.
        val filePath = ContentUriUtils.getFilePath(context, uri)
        val fileType = context.contentResolver.getType(uri) ?: ""

        // Every new entry gets a random id, order 0 and the current date; a type of "video/mp4"
        // gives isVideo true and "image/jpeg" gives false.
        return GroundModel(
                id = UUID.randomUUID().toString(),
                order = 0,
                isBackground = true,
                title = "备注名称",
                uriString = uri.toString(),
                isVideo = fileType.startsWith("video"),
                path = filePath ?: "",
                date = Date()
        )
    }

    fun setFullscreenEvent(fullscreenEvent: Runnable?) {
        // Holders call the stored value through the field, so the new value takes effect for rows
        // that already exist.
        this.fullscreenEvent = fullscreenEvent
    }
}
