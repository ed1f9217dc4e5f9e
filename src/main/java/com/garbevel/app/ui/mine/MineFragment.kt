/*
 * Builds the "mine" tab: a header with the user's avatar and name, an image banner, and a vertical
 * list of options, all fed from LiveData held by AppInfo. onCreateView inflates the views and
 * wires the click and pull-to-refresh handlers, and onActivityCreated then fills them from the
 * current AppInfo values and observes later changes. Option rows either open a web page or, for
 * three fixed entries appended after the loaded options, run feedback, version-check or sharing
 * actions that first require a logged-in user. Sharing and update checks each wait on a LiveData
 * answer and then show a dialog.
 */
package com.garbevel.app.ui.mine

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.BuildConfig
import com.garbevel.app.R
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.databinding.FragmentMineBinding
import com.garbevel.app.databinding.ItemMineOptionBinding
import com.garbevel.app.model.ItemModel
import com.garbevel.app.model.ItemModelDiffCallback
import com.garbevel.app.model.UserModel
import com.garbevel.app.utils.DimenUtils
import com.garbevel.app.utils.InstallUtils
import com.garbevel.app.utils.ToastUtils
import com.garbevel.app.widgets.DownloadDialog
import com.garbevel.app.widgets.ImageBannerAdapter
import com.garbevel.app.widgets.LoadingDialog
import com.garbevel.app.widgets.MessageBoxBuilder
import com.garbevel.app.widgets.NormalAdapter
import com.garbevel.app.widgets.ShareDialog
import com.garbevel.app.widgets.UpdateDialog
import com.garbevel.app.widgets.WebViewFragment
import com.bumptech.glide.Glide

/**
 * mineViewModel is only assigned in onActivityCreated, so share() must not run before that;
 * binding, optionAdapter and loadingDialog are set in onCreateView.
 */
class MineFragment : Fragment() {
    private lateinit var mineViewModel: MineViewModel
    private lateinit var binding: FragmentMineBinding
    private lateinit var optionAdapter: NormalAdapter<ItemModel>
    private lateinit var loadingDialog: LoadingDialog
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMineBinding.inflate(inflater, container, false)
        optionAdapter = buildOptionAdapter()
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@MineFragment.context, RecyclerView.VERTICAL, false)
            adapter = optionAdapter
        }
        // Both header views route to toLogin, which does nothing once a user is logged in.
        binding.imgHead.setOnClickListener { toLogin() }
        binding.txtPhone.setOnClickListener { toLogin() }
        binding.btnSettings.setOnClickListener {
            if (AppInfo.getUserInfo().value == null) {
                toLogin()
            } else {
                findNavController().navigate(MineFragmentDirections.actionNavigationMineToSettingsFragment())
            }
        }
        // Posted so that the root has been laid out and its width is known. The banner height is
        // the width minus dp2px(30) scaled by 62/345: if the root is 1080 px and dp2px returns 90,
        // then (1080 - 90) * 62 / 345 ≈ 177.9, stored as 177.
        binding.root.post {
            val width = binding.root.width.toFloat()
            val height = (width - DimenUtils.dp2px(
                requireContext(), 30f
            )) * 62f / 345f
            val layoutParams = binding.bannerView.layoutParams
            layoutParams.height = height.toInt()
            binding.bannerView.layoutParams = layoutParams
        }
        //下拉刷新
        binding.swipeRefresh.setOnRefreshListener {
            // The three refreshes report back through the observers set in onActivityCreated, and
            // each observer stops the spinner.
            AppInfo.freshUserInfo()
            AppInfo.freshMineBanner()
            AppInfo.freshMineOptions()
            // Fallback so the spinner stops after 5000 ms even if none of the refreshed LiveData
            // emits.
            Handler(Looper.getMainLooper()).postDelayed({
                if (binding.swipeRefresh.isRefreshing) {
                    binding.swipeRefresh.isRefreshing = false
                }
            }, 5000)
        }
        loadingDialog = LoadingDialog(requireContext())
        return binding.root
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mineViewModel = ViewModelProvider(this).get(MineViewModel::class.java)
        // Observed with viewLifecycleOwner, so the observer is dropped when the view is destroyed
        // and the binding is no longer touched.
        AppInfo.getUserInfo().observe(viewLifecycleOwner) { userInfo ->
            if (binding.swipeRefresh.isRefreshing) {
                binding.swipeRefresh.isRefreshing = false
            }
            updateUserInfo(userInfo)
        }
        AppInfo.freshUserInfo()
        val mineBanner = AppInfo.getMineBanner()
        // Before any banner data exists, a single blank ItemModel is shown so the banner draws its
        // default image instead of staying empty.
        if (mineBanner.value == null || mineBanner.value!!.isEmpty()) {
            updateBanner(listOf(ItemModel(0L, "", "", "", "", 0)))
        }
        mineBanner.observe(viewLifecycleOwner) { items ->
            if (binding.swipeRefresh.isRefreshing) {
                binding.swipeRefresh.isRefreshing = false
            }
            if (items != null) {
                updateBanner(items)
            }
        }
        val mineOptions = AppInfo.getMineOptions()
        // Fills the list from the value already held before observing, so the list shows content
        // right away.
        setOptionList(mineOptions.value!!)
        mineOptions.observe(viewLifecycleOwner) { items ->
            if (binding.swipeRefresh.isRefreshing) {
                binding.swipeRefresh.isRefreshing = false
            }
            if (items != null) {
                setOptionList(items)
            }
        }
    }
    private fun toLogin() {
        // An early return makes the header taps inert for a logged-in user.
        if (AppInfo.getUserInfo().value != null) return
        findNavController().navigate(R.id.loginFragment)
    }
    /**
     * A null user resets the header to the default avatar and login prompt and hides the subtitle.
     * Otherwise Glide loads headpic, showing the default avatar as a placeholder.
     */
    private fun updateUserInfo(userModel: UserModel?) {
        if (userModel == null) {
            binding.imgHead.setImageResource(R.drawable.touxiang)
            binding.txtPhone.text = "请登录账号"
            binding.txtSubtitle.visibility = View.GONE
        } else {
            Glide.with(binding.imgHead)
                .load(userModel.headpic)
                .placeholder(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.touxiang
                    )
                )
                .into(binding.imgHead)
            binding.txtPhone.text = userModel.nickname
            binding.txtSubtitle.text = userModel.introduction
            binding.txtSubtitle.visibility = View.VISIBLE
        }
    }
    private fun updateBanner(value: List<ItemModel>) {
        // An empty list is replaced by one blank item, the same one onActivityCreated uses.
        // Auto-loop runs only with two or more items.
        val data = if (value.isEmpty()) listOf(ItemModel(0L, "", "", "", "", 0)) else value
        binding.bannerView
            .isAutoLoop(data.size > 1)
            .setAdapter(ImageBannerAdapter(data, R.drawable.gerenbanner))
        binding.bannerView.setOnBannerListener { item, position ->
            if (item is ItemModel) {
                // A blank url makes the tap do nothing, so the blank placeholder never navigates.
                if (item.url.isNotBlank()) {
                    val bundle = WebViewFragment.buildBundle(
                        title = item.title,
                        url = item.url
                    )
                    findNavController().navigate(
                        R.id.webViewFragment,
                        bundle
                    )
                }
            }
        }
    }
    /**
     * The loaded options come first, followed by three fixed rows with negative ids: invite (-3),
     * feedback (-1) and version (-2), in that display order. itemBind recognises these rows only
     * by those ids. The list is rebuilt each time and passed to submitList, so
     * ItemModelDiffCallback decides which rows change.
     */
    private fun setOptionList(list: ArrayList<ItemModel>) {
        val items = arrayListOf<ItemModel>()
        if (list.isNotEmpty()) {
            items.addAll(list)
        }
        items.add(ItemModel(-3L, "邀请好友", "", "", "", 1))
        items.add(ItemModel(-1L, "问题反馈", "", "", "", 1))
        items.add(ItemModel(-2L, "当前版本", "", "", "", 0))
        optionAdapter.submitList(items)
    }
    private fun buildOptionAdapter(): NormalAdapter<ItemModel> {
        return NormalAdapter(ItemModelDiffCallback(),
            object :
                NormalAdapter.NormalAdapterItem<ItemModel> {
                override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder {
                    val binding =
                        ItemMineOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    return ItemViewMineOption(binding)
                }
                override fun itemBind(
                    holder: RecyclerView.ViewHolder,
                    value: ItemModel,
                    position: Int
                ) {
                    if (holder is ItemViewMineOption) {
                        // The user is read when the row is bound, and the click listeners below
                        // capture that value, not the one current at tap time.
                        val userModel = AppInfo.getUserInfo().value
                        holder.bind(value)
                        // Rows with a url open it in WebViewFragment. When postkey is 1, the
                        // user's id and last_login_time are appended as a query string, and a
                        // logged-out user is sent to login instead.
                        if (value.url.isNotBlank()) {
                            holder.itemView.setOnClickListener {
                                val postData=if (value.postkey==1){
                                    if (userModel==null){
                                        toLogin()
                                        return@setOnClickListener
                                    }
                                    "?id=${userModel.id}&last_login_time=${userModel.last_login_time}"
                                }else{""}
                                val bundle = WebViewFragment.buildBundle(
                                    title = value.title,
                                    url = "${value.url}${postData}"
                                )
                                holder.itemView.findNavController().navigate(
                                    R.id.webViewFragment,
                                    bundle
                                )
                            }

                        }
                        // setOnClickListener replaces any listener set above, so for the fixed ids
                        // these handlers are the ones that run.
                        if (-1L == value.id) {
                            holder.setIconId(R.drawable.wentifankui)
                            holder.itemView.setOnClickListener {
                                if (userModel == null) {
                                    toLogin()
                                } else {
                                    findNavController()
                                        .navigate(MineFragmentDirections.actionNavigationMineToFeedbackFragment())
                                }
                            }
                        }
                        // The subtitle shows the build's version name with a "v" prefix, for
                        // example "v1.2.0" when VERSION_NAME is "1.2.0".
                        if (-2L == value.id) {
                            holder.setIconId(R.drawable.dangqianbanben)
                            holder.setSubtitle("v${BuildConfig.VERSION_NAME}")
                            holder.itemView.setOnClickListener {
                                checkUpdate()
                            }
                        }
                        if (-3L == value.id) {
                            holder.setIconId(R.drawable.yaoqinghaoyou)
                            holder.itemView.setOnClickListener {
                                if (userModel == null) {
                                    toLogin()
                                } else {
                                    share()
                                }
                            }
                        }
                    }
                }
            })
    }
    /**
     * Shows a loading dialog while share info is requested, then shows either an error box or a
     * ShareDialog built from the returned title, content, image and url.
     */
    private fun share() {
        // A new holder, so that the observer below waits for this request's answer.
        mineViewModel.shareInfo = MutableLiveData()
        // The request is made before observing. LiveData hands an observer its latest value, so an
        // answer set before observe() is still delivered.
        mineViewModel.requestShareInfo()
        loadingDialog.setText("获取分享信息...")
        loadingDialog.show()
        mineViewModel.shareInfo.observe(viewLifecycleOwner) {
            loadingDialog.dismiss()
            if (it == null) {
                MessageBoxBuilder(requireContext())
                    .setContent("获取分享信息失败")
                    .setConfirmEvent("确定", null)
                    .show()
            } else {
                ShareDialog(requireContext(), it.title, it.content, it.img, it.url).show()
            }
            // Removing the observers after the first answer means it reacts to this request only
            // once.
            mineViewModel.shareInfo.removeObservers(viewLifecycleOwner)
        }
    }
    /**
     * Runs in two phases. If version info has not arrived yet, it waits on the LiveData, using the
     * fragment itself as owner, and calls itself again once a non-null value appears. With the
     * info present, it checks in order: no update gives a toast, an update that cannot be applied
     * gives a message box, and otherwise an update dialog is shown.
     */
    private fun checkUpdate() {
        if (AppInfo.getVersionInfo().value == null) {
            // One observer however often this is tapped, and only until the version arrives.
            AppInfo.getVersionInfo().removeObservers(this)
            AppInfo.getVersionInfo().observe(this) { version ->
                if (version != null) {
                    AppInfo.getVersionInfo().removeObservers(this)
                    //更新完成时回调
                    checkUpdate()
                }
            }
            return
        }
        AppInfo.getVersionInfo().value?.let { versionInfo ->
            if (!versionInfo.hasUpdate()) {
                ToastUtils.showToast("当前版本已是最新版")
                return
            }
            if (!versionInfo.canUpdate()) {
                MessageBoxBuilder(requireContext())
                    .setContent("当前版本过低，请卸载后安装最新版本")
                    .setConfirmEvent("确定", null)
                    .show()
                return
            }
            UpdateDialog(requireContext()).run {
                setUpdateContent(versionInfo.neirong)
                setUpdateVersion(versionInfo.banbenming)
                setUpdateListener {
                    // A null url leaves the update button without effect. Otherwise the download
                    // dialog passes the downloaded file's Uri to InstallUtils and then starts
                    // installation from the hosting activity.
                    versionInfo.url?.let { url ->
                        DownloadDialog(requireContext(), url, Consumer<Uri> { apkUri ->
                            InstallUtils.setInstallApkUri(apkUri)
                            InstallUtils.installApk(activity)
                        }).show()
                    }
                }
                // The ignore option is offered only when canSkipUpdate() allows it.
                setIgnoreEnable(versionInfo.canSkipUpdate())
                show()
            }
        }
    }
}
