/*
 * Shows the stored foreground media as a four-column grid and lets the user add images or videos
 * and check items for deletion. In onActivityCreated the view model is built over the app database
 * and observed, and each list it emits gets one trailing placeholder item with an empty id. Adding
 * runs through a storage permission request, then the file picker, then onActivityResult, which
 * turns each returned Uri into a GroundModel and passes the batch to the view model. Editing,
 * deletion and saving are started from outside through setEditing, deleteGround and applyEdit,
 * which forward to the view model. The viewModel field is lateinit, so those calls need
 * onActivityCreated to have run first.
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
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.R
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.databinding.FragmentGroundBinding
import com.garbevel.app.databinding.ItemForegroundConfigBinding
import com.garbevel.app.model.GroundModel
import com.garbevel.app.widgets.MessageBoxBuilder
import com.garbevel.app.widgets.NormalAdapter
import com.permissionx.guolindev.PermissionX
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils
import java.util.Date
import java.util.UUID

class ForegroundConfigFragment : Fragment() {

    private lateinit var viewModel: ForegroundConfigViewModel
    private lateinit var binding: FragmentGroundBinding
    private lateinit var adapter: NormalAdapter<GroundModel>

    /**
     * Links the picker launch in selectMedia to its result in onActivityResult.
     */
    private val SelectMediaCode = 1001
    /**
     * Read on every item bind, so changing it through setEditing only takes effect after a rebind.
     */
    private var isEditing = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGroundBinding.inflate(inflater, container, false)
        adapter = buildAdapter()
        val manager = GridLayoutManager(context, 4)
        binding.recyclerView.layoutManager = manager
        binding.recyclerView.adapter = adapter

        // Placeholder shown before the view model's first list arrives; its empty id is what the
        // observer checks for.
        adapter.submitList(listOf(GroundModel("", 0, false, "", "", false, "", Date())))

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val db = AppDatabase.getInstance(requireContext())
        val appDao = db.appDao()
        val factory = ForegroundConfigViewModelFactory(appDao)
        // Passing the factory lets the provider build the view model with an AppDao; later
        // requests from this fragment get the same instance.
        viewModel = ViewModelProvider(this, factory).get(ForegroundConfigViewModel::class.java)

        viewModel.getForegroundList().observe(viewLifecycleOwner) { data ->
            val newData = mutableListOf<GroundModel>()
            newData.addAll(data)
            // Adds at most one trailing placeholder: [a, b] becomes [a, b, placeholder], and []
            // becomes [placeholder]. A list that already ends in an empty-id item is left
            // unchanged.
            if (newData.isEmpty() || newData[newData.size - 1].id.isNotEmpty()) {
                newData.add(GroundModel("", 0, false, "", "", false, "", Date()))
            }
            adapter.submitList(newData)
        }
    }

    fun addForeground() {
        // Only the grant list is checked; if the storage permission is missing, a message box is
        // shown instead of the picker.
        PermissionX.init(this)
            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request { allGranted, grantedList, deniedList ->
                if (grantedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    selectMedia()
                } else {
                    context?.also {
                        MessageBoxBuilder(it, true)
                            .setContent("添加前景需要文件访问权限！")
                            .setConfirmEvent("确定", null)
                            .show()
                    }
                }
            }
    }

    private fun selectMedia() {
        // Allows up to 10 images or videos with the camera off; the result comes back under
        // SelectMediaCode.
        FilePickerBuilder.instance
            .setMaxCount(10)
            .enableImagePicker(true)
            .enableVideoPicker(true)
            .enableCameraSupport(false)
            .setActivityTheme(R.style.FilePicker)
            .setActivityTitle("请选择素材")
            .pickPhoto(this, SelectMediaCode)
    }

    //选择素材回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns early when the fragment is detached, because building models needs a Context for
        // the content resolver.
        val context = context ?: return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SelectMediaCode -> {
                    data?.also {
                        // A missing extra or an empty selection leaves grounds empty, and then
                        // nothing is added.
                        val list = it.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                        val grounds = mutableListOf<GroundModel>()
                        list?.forEach { uri ->
                            val ground = buildGroundModelWithUri(context, uri)
                            grounds.add(ground)
                        }
                        if (grounds.isNotEmpty()) {
                            viewModel.addForeground(grounds)
                        }
                    }
                }
            }
        }
    }

    private fun buildAdapter() : NormalAdapter<GroundModel> {
        return NormalAdapter(GroundModel.DiffCallback(), object: NormalAdapter.NormalAdapterItem<GroundModel> {
            override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder {
                return ItemViewForegroundConfig(ItemForegroundConfigBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false))
            }

            override fun itemBind(holder: RecyclerView.ViewHolder, value: GroundModel, position: Int) {
                if (holder is ItemViewForegroundConfig) {
                    // The checked state comes from the view model on every bind, so it survives
                    // recycling. The Consumer reports each toggle back through addChecked, and the
                    // trailing lambda starts addForeground.
                    holder.bind(value, isEditing, viewModel.isChecked(value), Consumer {
                        viewModel.addChecked(value, it)
                    }) {
                        addForeground()
                    }
                }
            }

        })
    }

    fun setEditing(edit: Boolean) {
        isEditing = edit
        // Rebinds every row because each row's look depends on isEditing.
        adapter.notifyDataSetChanged()
    }

    fun getDeleteList(): List<GroundModel> {
        // A copy of the checked items, which deleteGround is about to remove.
        return viewModel.getDeleteList()
    }

    fun deleteGround() {
        // Order matters: deleteForeground removes checked items from the shown list and snapshots
        // them into the delete list, and deleteGround then removes that snapshot from the
        // database. Swapping the two calls would delete nothing from storage.
        viewModel.deleteForeground()
        viewModel.deleteGround()
        adapter.notifyDataSetChanged()
    }

    fun isCheckedListEmpty(): Boolean {
        return viewModel.isCheckedListEmpty()
    }

    fun clearCheckedList() {
        viewModel.clearCheckedList()
    }

    fun applyEdit() {
        viewModel.applyEdit()
    }

    private fun buildGroundModelWithUri(context: Context, uri: Uri): GroundModel {
        val path = ContentUriUtils.getFilePath(context, uri)
        // The name is the text after the last slash, so "/sdcard/DCIM/a.mp4" gives "a.mp4"; a
        // null, blank or slash-free path gets the fixed fallback name.
        val name = if (path.isNullOrBlank() || path.lastIndexOf("/") < 0)  "未知名称" else path.substring(path.lastIndexOf("/")+1)

        val type = context.contentResolver.getType(uri)
        // The item is a video only when the MIME type starts with "video"; an unknown type counts
        // as not a video.
        val isVideo = type?.startsWith("video") ?: false

        // A fresh random id is made on every call, so picking the same file twice gives two
        // separate entries.
        return GroundModel(
            UUID.randomUUID().toString(),
            0,
            false,
            name,
            uri.toString(),
            isVideo,
            path ?: "",
            Date()
        )
    }
}
