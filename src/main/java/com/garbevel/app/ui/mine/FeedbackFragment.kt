package com.garbevel.app.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.R
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.databinding.FragmentFeedbackBinding
import com.garbevel.app.databinding.ItemFeedbackPhotoBinding
import com.garbevel.app.network.RetrofitUtils.RequestState
import com.garbevel.app.utils.Utils
import com.garbevel.app.widgets.LoadingDialog
import com.garbevel.app.widgets.MessageBoxBuilder
import com.garbevel.app.widgets.NormalAdapter
import com.google.android.material.snackbar.Snackbar
import com.permissionx.guolindev.PermissionX
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.utils.ContentUriUtils
import java.io.File

/**
 * Feedback: a contact phone, the text and up to MAX_PHOTOS photos, sent with FeedbackViewModel.
 * The photo grid ends with an add tile (a null entry) until it is full.
 */
class FeedbackFragment : Fragment() {
    private lateinit var binding: FragmentFeedbackBinding
    private lateinit var viewModel: FeedbackViewModel
    private lateinit var adapter: NormalAdapter<Uri?>
    private lateinit var loadingDialog: LoadingDialog
    private val photos = mutableListOf<Uri>()
    private val photoFiles = mutableListOf<File>()
    private val selectPhotoCode = 1002

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFeedbackBinding.inflate(inflater, container, false)
        binding.titleBar.txtTitle.text = "问题反馈"
        binding.titleBar.btnBack.setOnClickListener { findNavController().popBackStack() }
        binding.editPhone.setText(AppInfo.userPhone)
        adapter = NormalAdapter(object : DiffUtil.ItemCallback<Uri?>() {
            override fun areItemsTheSame(oldItem: Uri, newItem: Uri) = oldItem == newItem
            override fun areContentsTheSame(oldItem: Uri, newItem: Uri) = oldItem == newItem
        }, object : NormalAdapter.NormalAdapterItem<Uri?> {
            override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder =
                ItemViewFeedbackPhoto(ItemFeedbackPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

            override fun itemBind(holder: RecyclerView.ViewHolder, value: Uri?, position: Int) {
                if (holder is ItemViewFeedbackPhoto) {
                    holder.bind(value)
                    holder.itemView.setOnClickListener { if (value == null) addPhoto() }
                }
            }
        })
        binding.recyclerView.layoutManager = GridLayoutManager(context, MAX_PHOTOS)
        binding.recyclerView.adapter = adapter
        updatePhotos()
        binding.btnSubmit.setOnClickListener { submit() }
        loadingDialog = LoadingDialog(requireContext())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(FeedbackViewModel::class.java)
        viewModel.feedbackState.observe(viewLifecycleOwner) { state ->
            when (state) {
                RequestState.Requesting -> {
                    loadingDialog.setText("提交中...")
                    loadingDialog.show()
                }
                RequestState.Success -> {
                    loadingDialog.dismiss()
                    MessageBoxBuilder(requireContext())
                        .setContent("感谢您的反馈")
                        .setConfirmEvent("确定") { findNavController().popBackStack() }
                        .show()
                }
                RequestState.Failed -> {
                    loadingDialog.dismiss()
                    Snackbar.make(binding.root, viewModel.msg ?: "提交失败", Snackbar.LENGTH_SHORT).show()
                }
                else -> loadingDialog.dismiss()
            }
        }
    }

    private fun submit() {
        val phone = binding.editPhone.text.toString()
        val content = binding.editContent.text.toString()
        if (!Utils.isPhoneNumber(phone)) {
            Snackbar.make(binding.root, "请输入正确的手机号", Snackbar.LENGTH_SHORT).show()
            return
        }
        if (content.isBlank()) {
            Snackbar.make(binding.root, "请输入反馈内容", Snackbar.LENGTH_SHORT).show()
            return
        }
        if (AppInfo.getUserInfo().value == null) {
            Snackbar.make(binding.root, "请先登录", Snackbar.LENGTH_SHORT).show()
            return
        }
        viewModel.phone = phone
        viewModel.content = content
        viewModel.feedback(photoFiles.toList())
    }

    private fun addPhoto() {
        PermissionX.init(this)
            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .request { _, grantedList, _ ->
                if (grantedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    FilePickerBuilder.instance
                        .setMaxCount(MAX_PHOTOS - photos.size)
                        .enableImagePicker(true)
                        .enableVideoPicker(false)
                        .enableCameraSupport(false)
                        .setActivityTheme(R.style.FilePicker)
                        .setActivityTitle("请选择图片")
                        .pickPhoto(this, selectPhotoCode)
                } else {
                    Snackbar.make(binding.root, "请授予访问存储权限！", Snackbar.LENGTH_SHORT).show()
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val context = context ?: return
        if (requestCode != selectPhotoCode || resultCode != Activity.RESULT_OK) return
        data?.getParcelableArrayListExtra<Uri>(FilePickerBuilder.KEY_SELECTED_MEDIA)?.forEach { uri ->
            val path = ContentUriUtils.getFilePath(context, uri) ?: return@forEach
            if (photos.size < MAX_PHOTOS) {
                photos.add(uri)
                photoFiles.add(File(path))
            }
        }
        updatePhotos()
    }

    private fun updatePhotos() {
        adapter.submitList(if (photos.size < MAX_PHOTOS) photos + null else photos.toList())
    }

    companion object {
        private const val MAX_PHOTOS = 4
    }
}
