/*
 * Shows a settings screen as a vertical list of options, with a title bar and logout and
 * pull-to-refresh controls. onCreateView builds the binding and adapter, then onActivityCreated
 * seeds the list from AppInfo's setting options and keeps observing them. setOptionList appends
 * two fixed rows after the supplied options; the adapter tells them apart by id (-1 and -2) and
 * wires their clicks. The clear-cache row shows its size through cacheSize, and after a confirmed
 * clear the adapter rebinds that row. Logout resets shared login state before leaving the screen.
 */
package com.garbevel.app.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.R
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.databinding.FragmentSettingsBinding
import com.garbevel.app.databinding.ItemMineOptionBinding
import com.garbevel.app.model.ItemModel
import com.garbevel.app.model.ItemModelDiffCallback
import com.garbevel.app.ui.dashboard.DashboardInfo
import com.garbevel.app.widgets.DataCleanManager
import com.garbevel.app.widgets.MessageBoxBuilder
import com.garbevel.app.widgets.NormalAdapter

class SettingsFragment : Fragment() {

    /**
     * Both lateinit fields are assigned in onCreateView, which must run before any other member
     * here reads them.
     */
    private lateinit var binding: FragmentSettingsBinding
    private lateinit var adapter: NormalAdapter<ItemModel>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        adapter = buildOptionAdapter()

        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter
        binding.titleBar.txtTitle.text = "设置"

        binding.titleBar.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }
        binding.btnLogout.setOnClickListener {
            MessageBoxBuilder(requireContext())
                .setContent("确定要退出登录吗？")
                .setCancelEvent("取消",null)
                .setConfirmEvent("确定",fun(){
                    logout()
                }).show()
        }
        binding.swipeRefresh.setOnRefreshListener {
            // Asks AppInfo to reload the options; the observer in onActivityCreated stops the
            // spinner when new data arrives.
            AppInfo.freshSettingOptions()
            // Stop the refresh indicator if no update arrived in time
            Handler(Looper.getMainLooper()).postDelayed({
                if (binding.swipeRefresh.isRefreshing) {
                    binding.swipeRefresh.isRefreshing = false
                }
            }, 5000)
        }
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Shows the current value at once, then observes further changes tied to the view
        // lifecycle.
        AppInfo.getSettingOptions().run {
            setOptionList(value!!)
            observe(viewLifecycleOwner) {
                if (binding.swipeRefresh.isRefreshing) {
                    binding.swipeRefresh.isRefreshing = false
                }
                if (null != it) {
                    setOptionList(it)
                }
            }
        }
    }

    /**
     * Copies into a new list so that submitList gets a fresh instance. With 3 supplied options the
     * result holds 5 rows, and the clear-cache row sits at index 3.
     */
    private fun setOptionList(datas: ArrayList<ItemModel>?) {
        val arr: ArrayList<ItemModel> = arrayListOf()
        if (!datas.isNullOrEmpty()) {
            arr.addAll(datas)
        }
        arr.add(ItemModel(-1, "清除缓存", "", "", "", 0))
        arr.add(ItemModel(-2, "注销账户", "", "", "", 1))
        adapter.submitList(arr)
    }

    private fun buildOptionAdapter(): NormalAdapter<ItemModel> {
        return NormalAdapter<ItemModel>(ItemModelDiffCallback(), object :
            NormalAdapter.NormalAdapterItem<ItemModel> {
            override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder {
                val binding =
                    ItemMineOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)

                return ItemViewSettingsOption(binding)
            }

            // Click handlers are attached only for the two fixed ids; the other rows are just
            // bound.
            override fun itemBind(holder: RecyclerView.ViewHolder, value: ItemModel, position: Int) {
                if (holder is ItemViewSettingsOption) {
                    (holder).bind(value)
                    //清除缓存
                    if (-1L == value.id) {
                        // The size is read again on every bind, so a rebind after clearing shows
                        // the new value.
                        holder.setSubtitle(cacheSize)
                        holder.itemView.setOnClickListener {
                            clearCache()
                            // clearCache only opens a dialog, so the size read here is taken
                            // before any clearing; the later rebind is what refreshes it.
                            holder.setSubtitle(cacheSize)
                        }
                    }
                    //注销
                    if (-2L == value.id) {
                        holder.itemView.setOnClickListener {
                            findNavController().navigate(SettingsFragmentDirections.actionSettingsFragmentToUnregisterFragment())
                        }
                    }
                }
            }
        })
    }

    private val cacheSize: String
        get() {
            // Returns an empty subtitle when the fragment is not attached to a context.
            return if (null != context) {
                DataCleanManager.getTotalCacheSize(requireContext())
            } else {
                ""
            }
        }

    private fun clearCache() {
        context?.let {
            MessageBoxBuilder(it)
                .setContent("确定清除缓存？")
                .setCancelEvent("取消",null)
                .setConfirmEvent("确定",fun(){
                    try {
                        DataCleanManager.clearAllCache(it)
                        // The clear-cache row is always second-to-last (see setOptionList), so
                        // this index rebinds it and recomputes its subtitle.
                        adapter.notifyItemChanged(adapter.itemCount - 2)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }).show()
        }
    }

    /**
     * Marks the logout, then clears the user info in memory and the stored user info. It sets the
     * dashboard inactive before popping this screen.
     */
    private fun logout(){
        AppInfo.isLogout = true
        AppInfo.setUserInfo(null)
        AppInfo.saveData(requireContext(), R.string.shared_user_info, "")
        DashboardInfo.isActive.value = false
        findNavController().popBackStack()
    }
}
