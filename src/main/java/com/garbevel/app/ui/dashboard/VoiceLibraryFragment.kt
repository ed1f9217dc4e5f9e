/*
 * Shows a full-screen dialog for managing sound effects: a list of every voice in the library and
 * a 3-column grid of the checked ones, both refreshed from one LiveData observed through
 * VoiceLibraryViewModel. Row edits go through VoiceItemListener, dragging in the grid writes a new
 * order back to the view model, and tapping a grid item plays its file on one shared MediaPlayer.
 * Add asks for storage permission, opens a file picker and turns the returned uris into new
 * voices. Apply commits the view model's edits and notifies the caller before closing.
 */
package com.garbevel.app.ui.dashboard

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garbevel.app.R
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.databinding.FragmentVoiceLibraryBinding
import com.garbevel.app.databinding.ItemVoiceBinding
import com.garbevel.app.databinding.ItemVoiceCheckedBinding
import com.garbevel.app.model.VoiceModel
import com.garbevel.app.widgets.NormalAdapter
import com.garbevel.app.widgets.ReorderAdapter
import com.google.android.material.snackbar.Snackbar
import com.permissionx.guolindev.PermissionX

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils

import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.UUID

/**
 * Takes the manager it shows itself with, a callback run after Apply and one run on each dismiss;
 * none is kept in saved state, which is why onCreate closes a restored copy.
 */
class VoiceLibraryFragment(
    private val dialogFragmentManager: FragmentManager? = null,
    private val updateVoiceListener: Runnable = Runnable {},
    private val dismissListener: Runnable? = null
) : DialogFragment() {
    internal lateinit var binding: FragmentVoiceLibraryBinding
    // Set only in onViewCreated; the button handlers and VoiceItemListener use it, so they must
    // not fire before the view is created.
    internal lateinit var viewModel: VoiceLibraryViewModel
    private lateinit var voiceAdapter: NormalAdapter<VoiceModel>
    // Internal so VoiceItemListener can read its item count for ordering and for the 9-item limit.
    internal lateinit var voiceCheckedAdapter: ReorderAdapter<VoiceModel>

    // Request code the picker is started with and that onActivityResult checks.
    private val CheckAudioCode = 1000
    private var voicePlayer = MediaPlayer()
    // Uri of the grid item last started; empty means none is recorded, so the next tap on any item
    // plays it.
    private var playingVoiceUri = ""

    // While false, the list observer skips notifyDataSetChanged on the checked grid; onMove clears
    // it only around its view model call.
    private var refreshCheckedList = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = FragmentVoiceLibraryBinding.inflate(inflater, container, false)

        voiceCheckedAdapter = buildCheckedAdapter()
        binding.recyclerViewChecked.adapter = voiceCheckedAdapter
        binding.recyclerViewChecked.layoutManager = GridLayoutManager(context, 3)

        // Dragging works in all four directions to suit the grid; the swipe directions are 0, so
        // swiping is off and onSwiped has nothing to do.
        val itemTouchHelper = ItemTouchHelper(object:
            ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                    ItemTouchHelper.START or ItemTouchHelper.END, 0) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                target: RecyclerView.ViewHolder): Boolean {
                // Positions are read from the holders before the adapter moves anything.
                val fromPosition = viewHolder.absoluteAdapterPosition
                val toPosition = target.absoluteAdapterPosition
                // Works on a copy, taken before the adapter moves its own list, so the new order
                // reaches the view model without editing the adapter's list.
                val editing = voiceCheckedAdapter.getCurrentList()?.toMutableList()
                voiceCheckedAdapter.onItemMove(fromPosition, toPosition)
                if (editing !== null) {
                    // Keeps any update delivered during updateCheckedOrder from rebinding the
                    // whole grid while the drag is in progress; the flag is set back to true even
                    // when there was no list.
                    refreshCheckedList = false

                    // The loop swaps neighbours step by step from fromPosition toward toPosition,
                    // moving one item and shifting the ones between. Example: [A, B, C] moved from
                    // 0 to 2 swaps (0,1) to give [B, A, C], then (1,2) to give [B, C, A].
                    var x = fromPosition
                    var y = fromPosition
                    if (fromPosition < toPosition) {
                        for (i in fromPosition until  toPosition) {
                            ++x
                            Collections.swap(editing, y, x)
                            y = x
                        }
                    } else {
                        for (i in fromPosition downTo (toPosition + 1)) {
                            --x
                            Collections.swap(editing, y, x)
                            y = x
                        }
                    }

                    viewModel.updateCheckedOrder(editing)
                }

                refreshCheckedList = true

                // Returning true tells ItemTouchHelper the move was taken, so the drag continues
                // from the new position.
                return true
            }

            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        })

        itemTouchHelper.attachToRecyclerView(binding.recyclerViewChecked)

        voiceAdapter = buildVoiceAdapter()
        binding.recyclerViewLibrary.adapter = voiceAdapter
        binding.recyclerViewLibrary.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        binding.btnBack.setOnClickListener {
            dismiss()
        }

        // updateVoiceListener runs after applyEdit and before dismiss, so dismissListener, called
        // from onDismiss, comes last.
        binding.btnApply.setOnClickListener {
            viewModel.applyEdit()

            Snackbar.make(binding.root, "修改已生效！", Snackbar.LENGTH_SHORT).show()

            updateVoiceListener.run()

            dismiss()
        }

        binding.btnAdd.setOnClickListener {
            // The picker opens only when READ_EXTERNAL_STORAGE is among the granted permissions;
            // otherwise a Snackbar asks for it.
            PermissionX.init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request { allGranted, grantedList, deniedList ->
                    if (grantedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        checkAudio()
                    } else {
                        Snackbar.make(binding.root, "请授予访问存储权限！", Snackbar.LENGTH_SHORT).show()
                    }
                }
        }

        // Hides the navigation and status bars in sticky immersive mode; onResume sets the same
        // flags again.
        binding.root.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // We initialize the view models
        val dao = AppDatabase.getInstance(requireContext()).appDao()
        val viewModelFactory = VoiceLibraryViewModelFactory(dao)
        viewModel = ViewModelProvider(this, viewModelFactory)[VoiceLibraryViewModel::class.java]
        // Each emission refreshes both lists: the library gets the new list and the grid gets the
        // view model's checked list.
        viewModel.getVoiceList().observe(viewLifecycleOwner) { itemList ->
            var scroll = false
            // Scrolls only when an already-filled list grows, so the first load stays at the top.
            // Example: 5 items and then 7 give a scroll to position 6 one second later.
            if (voiceAdapter.itemCount != 0) {
                if (itemList.size > voiceAdapter.itemCount) {
                    scroll = true
                }
            }

            voiceAdapter.submitList(itemList)
            // The grid is resubmitted even when only the library changed.
            voiceCheckedAdapter.submitList(viewModel.getVoiceCheckedList())

            if (refreshCheckedList)
                voiceCheckedAdapter.notifyDataSetChanged()

            if (scroll) {
                Handler(Looper.getMainLooper())
                    .postDelayed({
                        binding.recyclerViewLibrary.smoothScrollToPosition(itemList.size - 1)
                    }, 1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.Dialog_Normal)
        // A copy the system restores lacks what the dashboard handed in, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()

        // The attributes are assigned back to the window because editing the returned object alone
        // does not apply it.
        dialog?.window?.attributes?.apply {
            dimAmount = 0.0F // 去背景封套
            dialog!!.window!!.attributes = this
        }
    }

    override fun onResume() {
        super.onResume()

        binding.root.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun onPause() {
        super.onPause()

        // Clearing the recorded uri means the next tap on the same item plays it again instead of
        // only clearing the record.
        if (voicePlayer.isPlaying) {
            voicePlayer.stop()
            playingVoiceUri = ""
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.Dialog_FullScreen)

        builder.setView(getView())
        val dialog = builder.create()
        // The window is unfocusable while it is shown and while its decor gets the hide-navigation
        // flags, and becomes focusable again only after that.
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) // 去除背景焦点

        dialog.show()

        dialog.window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        return dialog
    }

    fun show() {
        // Throws NullPointerException when the fragment was built without a manager.
        super.show(dialogFragmentManager!!, DashboardGroundDialog::class.java.name)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs on every dismiss, whether it comes from Back, Apply or elsewhere.
        dismissListener?.run()
    }

    private fun buildCheckedAdapter(): ReorderAdapter<VoiceModel> {
        return ReorderAdapter(
            object: ReorderAdapter.ReorderAdapterItem<VoiceModel> {
                override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder {
                    val binding = ItemVoiceCheckedBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)
                    return ItemViewVoiceChecked(binding)
                }

                override fun itemBind(
                    holder: RecyclerView.ViewHolder,
                    value: VoiceModel,
                    position: Int
                ) {
                    if (holder is ItemViewVoiceChecked) {
                        holder.bind(value)
                    }

                    // Each tap stops the current sound. A tap on a different item releases the old
                    // MediaPlayer and starts the item with a new one; a file that can't be read
                    // plays nothing. A tap on the item whose uri is recorded only clears the
                    // record, so the next tap on it plays again.
                    holder.itemView.setOnClickListener {
                        if (voicePlayer.isPlaying) {
                            voicePlayer.stop()
                        }

                        if (playingVoiceUri != value.uriString) {
                            playingVoiceUri = value.uriString

                            voicePlayer.release()
                            voicePlayer = MediaPlayer()
                            try {
                                // requireContext throws if the fragment is detached when the tap
                                // arrives.
                                voicePlayer.setDataSource(requireContext(), Uri.parse(value.uriString))
                                voicePlayer.prepare()
                                voicePlayer.start()
                            } catch (e: IOException) {
                                // A failed read leaves no uri recorded, so a later tap tries the
                                // file again.
                                playingVoiceUri = ""
                            }
                        } else {
                            playingVoiceUri = ""
                        }
                    }
                }
            }
        )
    }

    private fun buildVoiceAdapter(): NormalAdapter<VoiceModel> {
        return NormalAdapter(
            VoiceModel.DiffCallback(),
            object: NormalAdapter.NormalAdapterItem<VoiceModel> {
                override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder {
                    val binding = ItemVoiceBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)
                    return ItemViewVoice(binding)
                }

                override fun itemBind(
                    holder: RecyclerView.ViewHolder,
                    value: VoiceModel,
                    position: Int
                ) {
                    if (holder is ItemViewVoice) {
                        // A new VoiceItemListener is made per bind; it reads this fragment's
                        // adapters at call time, so it sees the grid's current size.
                        holder.bind(value, VoiceItemListener(this@VoiceLibraryFragment))
                    }
                }
            }
        )
    }

    private fun checkAudio() {
        val audioItems = arrayOf("mp3", "aac", "mp4", "3gp", "flac", "m4a", "wav")

        // At most 10 files per pick, of the audio types above. The picker is started with
        // pickFile, so results come back under "SELECTED_DOCS".
        FilePickerBuilder.instance
            .setMaxCount(10)
            .setActivityTheme(R.style.FilePicker)
            .enableVideoPicker(true)
            .enableImagePicker(false)
            .enableDocSupport(false)
            .addFileSupport("音效", audioItems)
            .setActivityTitle("请选择音效")
            .pickFile(this, CheckAudioCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CheckAudioCode && data != null) {
                // A missing extra gives a null list, and then nothing is added.
                val pathList = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
                val voiceList = ArrayList<VoiceModel>()

                pathList?.forEach {
                    var path = ContentUriUtils.getFilePath(requireContext(), it)
                    var title = "未知名称"

                    // The title is the last path segment without its final extension:
                    // "/music/a.b.mp3" gives "a.b". A null or blank path, or one with no slash,
                    // keeps the default title.
                    if (path !== null && !path.isBlank() && path.lastIndexOf("/") >= 0) {
                        title = path.substring(path.lastIndexOf("/") + 1)

                        if (title.contains(".")) {
                            title = title.substring(0, title.lastIndexOf("."))
                        }
                    }

                    // Each picked uri becomes a voice with a fresh UUID, the title, the uri
                    // string, the file path or an empty string when none was found, 10, two false
                    // flags and the current date.
                    voiceList.add(VoiceModel(
                        UUID.randomUUID().toString(),
                        title,
                        it.toString(),
                        path ?: "",
                        10,
                        false,
                        false,
                        Date()
                    ))
                }

                // Nothing reaches the view model when the pick yields no uris.
                if (voiceList.isNotEmpty()) {
                    viewModel.addVoiceList(voiceList)
                }
            }
        }


    }

    /**
     * Playback is stopped and the player released before the view goes, so sound does not
     * outlive the dialog.
     */
    override fun onDestroyView() {
        if (voicePlayer.isPlaying) {
            voicePlayer.stop()
        }
        voicePlayer.release()

        super.onDestroyView()
    }
}
