/*
 * Shows a full-screen grid of foreground items where the user ticks entries, adds new images or
 * videos from storage, and returns the ticked list through linkListListener on save.
 * onActivityCreated builds GroundLinkViewModel through its factory with the DAO, onlyImage and
 * selectedList, then observes foregroundList and appends a blank entry that serves as the add
 * tile. Tapping that tile requests read-storage permission and opens the file picker.
 * onActivityResult turns the returned Uris into GroundModel entries for viewModel.addForeground.
 * The back, blank-area and save clicks all close through the overridden dismiss, which runs
 * dismissEvent first.
 */
package com.garbevel.app.ui.dashboard

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.util.Consumer
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.R
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.databinding.FragmentDashboardGroundLinkBinding
import com.garbevel.app.databinding.ItemForegroundConfigBinding
import com.garbevel.app.model.GroundModel
import com.garbevel.app.widgets.MessageBoxBuilder
import com.garbevel.app.widgets.NormalAdapter
import com.permissionx.guolindev.PermissionX
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils
import java.util.Date
import java.util.UUID

/**
 * 前后景联动配置对话框
 */
class GroundLinkDialog(
    private val dialogFragmentManager: FragmentManager? = null,
    private val onlyImage: Boolean = false,
    private val selectedList: List<GroundModel>? = null,
    private val linkListListener: Consumer<List<GroundModel>>? = null,
    private val dismissEvent: Runnable? = null
) : DialogFragment() {
    /**
     * binding
     */
    private lateinit var binding: FragmentDashboardGroundLinkBinding

    /**
     * viewModel
     */
    private lateinit var viewModel: GroundLinkViewModel

    /**
     * Created in onCreateView and refilled by the foregroundList observer on each emission.
     */
    private lateinit var adapter: NormalAdapter<GroundModel>

    /**
     * Request code that onActivityResult matches to recognise the file picker's result.
     */
    private val selectMediaCode = 1001

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDashboardGroundLinkBinding.inflate(inflater, container, false)
        //空白区域点击就关闭对话框
        binding.root.setOnClickListener {
            dismiss()
        }
        //返回按钮点击就关闭对话框
        binding.btnBack.setOnClickListener {
            dismiss()
        }
        //保存按钮点击
        binding.btnSave.setOnClickListener {
            // viewModel is assigned in onActivityCreated, which runs after onCreateView, so it is
            // set before any click arrives; the list handed over is the checked list at the moment
            // of saving.
            linkListListener?.accept(viewModel.checkedList)
            dismiss()
        }
        adapter = buildAdapter()
        // Four columns per row, with the add tile always in the last cell.
        binding.recyclerView.layoutManager = GridLayoutManager(context, 4)
        binding.recyclerView.adapter = adapter
        //关闭底部导航栏
        binding.root.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //dao
        val appDao = AppDatabase.getInstance(requireContext()).appDao()
        //viewModel
        viewModel = ViewModelProvider(this, GroundLinkViewModelFactory(appDao, onlyImage, selectedList)).get(GroundLinkViewModel::class.java)
        // Fires for the list loaded when the view model is created and again after every
        // addForeground call, each time resubmitting the whole list.
        viewModel.foregroundList.observe(viewLifecycleOwner) {
            //末尾追加一个空项，作为添加按钮
            val group = it.toMutableList()
            // The blank entry has an empty id, so it is appended only when the list is empty or
            // ends with a real item; for example three stored items give four cells, and an empty
            // list gives the add tile alone.
            if (group.isEmpty() || group[group.size - 1].id.isNotEmpty()) {
                // itemBind treats any entry with an empty uriString as the add button, not as a
                // selectable item.
                group.add(GroundModel("", 0, false, "", "", false, "", Date()))
            }
            adapter.submitList(group)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment.STYLE_NORMAL; the full-screen look comes from the theme.
        setStyle(0, R.style.Dialog_FullScreen)
        // A copy the system restores lacks what the dashboard handed in, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // The fragment's dialog is null when it is not shown as a dialog, so each level is checked
        // before use.
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val lp = window.attributes
                if (lp != null) {
                    //取消蒙层
                    lp.dimAmount = 0F
                    window.attributes = lp
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //关闭底部导航栏
        binding.root.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * 显示弹窗
     */
    fun show() {
        // Requires a non-null dialogFragmentManager; the `!!` throws NullPointerException if the
        // dialog was built without one.
        super.show(dialogFragmentManager!!, GroundLinkDialog::class.java.name)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext(), R.style.Dialog_FullScreen)
            .setView(view)
            .create()
        // The window is shown while not focusable, the immersive flags are set on its decor view,
        // and only then is focus allowed, so the flags are in place before the window takes focus.
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        dialog.show()
        dialog.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        return dialog
    }

    /**
     * 关闭之前的回调事件
     */
    override fun dismiss() {
        dismissEvent?.run()
        // dismissEvent has already run at this point, even if the dialog is null or no longer
        // showing.
        val isShowing = dialog?.isShowing ?: false
        if (isShowing) {
            dialog?.dismiss()
        }
    }

    /**
     * 创建适配器
     */
    private fun buildAdapter(): NormalAdapter<GroundModel> {
        // The DiffCallback lets submitList update only the cells that changed.
        return NormalAdapter(GroundModel.DiffCallback(), object : NormalAdapter.NormalAdapterItem<GroundModel> {

            override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder {
                val adapterBinding = ItemForegroundConfigBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ItemViewForegroundSelect(adapterBinding)
            }

            override fun itemBind(holder: RecyclerView.ViewHolder, value: GroundModel, position: Int) {
                if (holder is ItemViewForegroundSelect) {
                    // The callback receives the cell's new checked state, which is passed to
                    // addChecked.
                    holder.bind(value, viewModel.isChecked(value)) {
                        if (value.uriString.isEmpty()) {
                            addForeground()
                        } else {
                            viewModel.addChecked(value, it)
                        }
                    }
                }
            }
        })
    }

    /**
     * 选择新的前景图
     */
    fun addForeground() {
        // Video is only offered when onlyImage is false, but permission is requested either way;
        // on denial a message box explains why.
        PermissionX.init(this)
            .permissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            .request { _, grantedList, _ ->
                if (grantedList.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    selectMedia()
                } else {
                    context?.let {
                        MessageBoxBuilder(it, true)
                            .setContent("添加前景需要文件访问权限！")
                            .setConfirmEvent("确定", null)
                            .show()
                    }
                }
            }
    }

    /**
     * 选择素材
     */
    private fun selectMedia() {
        // Up to ten files, camera disabled; the result comes back to this fragment's
        // onActivityResult under selectMediaCode.
        FilePickerBuilder.instance
            .setMaxCount(10)
            .enableImagePicker(true)
            .enableVideoPicker(!onlyImage)
            .enableCameraSupport(false)
            .setActivityTheme(R.style.FilePicker)
            .setActivityTitle("请选择素材")
            .pickPhoto(this, selectMediaCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val context = context
        // A cancelled picker, a foreign request code, a missing intent, or a fragment no longer
        // attached to a context is ignored.
        if (context != null && resultCode == Activity.RESULT_OK && requestCode == selectMediaCode && data != null) {
            // A missing extra gives null, which leaves newList empty.
            val list = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
            //添加资源
            val newList = mutableListOf<GroundModel>()
            list?.forEach { newList.add(buildGroundModelWithUri(context, it)) }
            // Skips the view model update and the database insert when nothing usable was picked.
            if (newList.isNotEmpty()) {
                viewModel.addForeground(newList)
            }
        }
    }

    /**
     * 创建前景图
     */
    private fun buildGroundModelWithUri(context: Context, uri: Uri): GroundModel {
        val path = ContentUriUtils.getFilePath(context, uri)
        // Takes the text after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg"; a null,
        // blank or slash-free path falls back to the fixed placeholder name.
        val name = if (path.isNullOrBlank() || path.lastIndexOf("/") < 0) {
            "未知名称"
        } else {
            path.substring(path.lastIndexOf("/") + 1)
        }
        val mime = context.contentResolver.getType(uri)
        // A MIME type such as "video/mp4" marks a video; a null type counts as an image.
        val isVideo = mime?.startsWith("video") ?: false
        // The random UUID gives a non-empty id, so the observer still appends the add tile after
        // new items; a null path is stored as an empty string.
        return GroundModel(UUID.randomUUID().toString(), 0, false, name, uri.toString(), isVideo, path ?: "", Date())
    }
}
