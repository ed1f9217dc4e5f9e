/*
 * Builds the home screen from a banner, a four-column option grid, a horizontal circle row, a
 * horizontal material row and a vertical guide list. onCreateView creates the adapters and click
 * handlers, and onActivityCreated later fills them, so the lateinit adapters must already exist by
 * then. Banner, options, material and guides come from LiveData sources on AppInfo: each is shown
 * at its current value and then observed. Pull-to-refresh asks AppInfo to reload all four sources,
 * and the first observer that fires clears the refresh spinner.
 */
package com.garbevel.app.ui.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.MainActivity
import com.garbevel.app.R
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.databinding.FragmentHomeBinding
import com.garbevel.app.databinding.ItemHomeCircleBinding
import com.garbevel.app.databinding.ItemHomeMaterialBinding
import com.garbevel.app.model.ItemModel
import com.garbevel.app.model.ItemModelDiffCallback
import com.garbevel.app.utils.DimenUtils
import com.garbevel.app.widgets.ImageBannerAdapter
import com.garbevel.app.widgets.NormalAdapter
import com.garbevel.app.widgets.WebViewFragment
import com.youth.banner.indicator.RectangleIndicator

class HomeFragment : Fragment() {

    private lateinit var homeViewModel: HomeViewModel
    private lateinit var binding: FragmentHomeBinding

    /**
     * Assigned in onCreateView and filled with submitList in onActivityCreated, so calling either
     * step out of that order would touch an uninitialized property.
     */
    private lateinit var optionAdapter: NormalAdapter<ItemModel>
    /**
     * Each entry pairs a label shown in the row with a drawable resource id for its icon.
     */
    private lateinit var circleAdapter: NormalAdapter<Pair<String, Int>>
    private lateinit var materialAdapter: NormalAdapter<ItemModel>
    private lateinit var guideAdapter: NormalAdapter<ItemModel>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)

        optionAdapter = buildOptionAdapter()
        // Four columns, so eight options fill two rows.
        binding.recyclerViewOptions.layoutManager = GridLayoutManager(context, 4)
        binding.recyclerViewOptions.adapter = optionAdapter

        circleAdapter = buildCircleAdapter()
        binding.recyclerViewCircle.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewCircle.adapter = circleAdapter

        materialAdapter = buildMaterialAdapter()
        binding.recyclerViewMaterial.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerViewMaterial.adapter = materialAdapter

        guideAdapter = buildGuideAdapter()
        binding.recyclerViewGuide.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerViewGuide.adapter = guideAdapter

        binding.btnNotice.setOnClickListener {
            toNotice()
        }
        binding.btnCircleMore.setOnClickListener {
            toCircle()
        }
        binding.btnMaterialMore.setOnClickListener {
            toMaterial()
        }
        binding.btnGuideMore.setOnClickListener {
            // Opens the full guide list through the generated navigation action; the home list
            // itself is capped in the guide observer below.
            findNavController().navigate(HomeFragmentDirections.actionNavigationHomeToGuideListFragment())
        }

        // Banner keeps a 23:10 aspect ratio of the width minus 30dp of margins
        binding.root.post {
            val width = binding.root.width.toFloat()
            val height = (width - DimenUtils.dp2px(requireContext(), 30f)) * 10f / 23f
            val params = binding.bannerView.layoutParams
            params.height = height.toInt()
            binding.bannerView.layoutParams = params
        }
        binding.swipeRefresh.setOnRefreshListener {
            // The reloaded data reaches the screen only through the observers registered in
            // onActivityCreated, which also stop the spinner.
            AppInfo.freshHomeBanner()
            AppInfo.freshHomeOptions()
            AppInfo.freshHomeMaterial()
            AppInfo.freshHomeGuide()
            // Stop the refresh indicator after 5 seconds if no data arrived
            Handler(Looper.getMainLooper()).also {
                // The timer only clears the spinner if it is still showing, so it does nothing
                // when an observer already stopped it.
                it.postDelayed({
                    if (binding.swipeRefresh.isRefreshing) {
                        binding.swipeRefresh.isRefreshing = false
                    }
                }, 5_000)
            }
        }
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)

        AppInfo.apply {
            getHomeBanner().apply {
                // With no banner data yet, a single blank-field item is shown so the banner is
                // never empty; its blank url makes taps on it do nothing.
                if (value.isNullOrEmpty()) {
                    updateBanner(listOf(ItemModel(0, "", "", "", "", 0)))
                }
                // Any banner emission stops the refresh spinner, even one that carries no change.
                observe(viewLifecycleOwner, {
                    if (binding.swipeRefresh.isRefreshing) {
                        binding.swipeRefresh.isRefreshing = false
                    }
                    // A null emission keeps the banner as it is; an empty list instead becomes the
                    // placeholder in updateBanner.
                    if (it != null) {
                        updateBanner(it)
                    }
                })
            }
            getHomeOptions().apply {
                // Shows whatever value the source already holds before the first observer callback
                // arrives.
                optionAdapter.submitList(value)
                observe(viewLifecycleOwner, {
                    if (binding.swipeRefresh.isRefreshing) {
                        binding.swipeRefresh.isRefreshing = false
                    }
                    optionAdapter.submitList(it)
                })
            }
            getHomeMaterial().apply {
                materialAdapter.submitList(value)
                observe(viewLifecycleOwner, {
                    if (binding.swipeRefresh.isRefreshing) {
                        binding.swipeRefresh.isRefreshing = false
                    }
                    materialAdapter.submitList(it)
                })
            }
            getHomeGuide().apply {
                guideAdapter.submitList(value)
                observe(viewLifecycleOwner) {
                    if (binding.swipeRefresh.isRefreshing) {
                        binding.swipeRefresh.isRefreshing = false
                    }
                    // The home page shows at most four guides
                    if (it != null) {
                        // Example: seven guides give subList(0, 4), showing items 0 to 3; four or
                        // fewer are passed as they are.
                        if (it.size > 4) {
                            guideAdapter.submitList(it.subList(0, 4))
                        } else {
                            guideAdapter.submitList(it)
                        }
                    }
                }
            }
        }

        // The circle row comes from a fixed list of five label and icon pairs, not from AppInfo,
        // so refresh never changes it.
        circleAdapter.submitList(
            listOf(
                Pair("抖音圈", R.drawable.douyin),
                Pair("快手圈", R.drawable.kuaishou),
                Pair("视频号", R.drawable.shipinhao),
                Pair("小红书", R.drawable.xiaohonghsu),
                Pair("微视圈", R.drawable.weishi),
            )
        )
    }

    /**
     * Every call rebuilds the banner with a new indicator, adapter and click listener. A null or
     * empty list becomes one placeholder item. Looping is on only for more than one item: one item
     * gives isAutoLoop(false), three give true.
     */
    private fun updateBanner(banner: List<ItemModel>?) {
        val list = if (banner.isNullOrEmpty()) {
            listOf(ItemModel(0, "", "", "", "", 0))
        } else {
            banner
        }
        binding.apply {
            bannerView.setIndicator(RectangleIndicator(context))
            bannerView.isAutoLoop(list.size > 1)
            bannerView.setAdapter(ImageBannerAdapter(list, R.drawable.banner))
            // Only an ItemModel with a non-blank url opens the web view, using its title and url;
            // other data and blank urls are ignored.
            bannerView.setOnBannerListener { data, position ->
                if (data is ItemModel) {
                    if (data.url.isNotBlank()) {
                        val bundle = WebViewFragment.buildBundle(data.title, data.url)
                        findNavController().navigate(R.id.webViewFragment, bundle)
                    }
                }
            }
        }
    }

    private fun buildOptionAdapter(): NormalAdapter<ItemModel> {
        return NormalAdapter(ItemModelDiffCallback(), OptionNormalAdapterItem())
    }

    private fun buildCircleAdapter(): NormalAdapter<Pair<String, Int>> {
        // Every circle item binds its label and icon, but a tap on any of them goes to the same
        // circle screen via toCircle.
        return NormalAdapter(CircleDiffCallback(), object : NormalAdapter.NormalAdapterItem<Pair<String, Int>> {

            override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder {
                val binding = ItemHomeCircleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ItemViewHomeCircle(binding)
            }

            override fun itemBind(holder: RecyclerView.ViewHolder, value: Pair<String, Int>, position: Int) {
                if (holder is ItemViewHomeCircle) {
                    holder.bind(value.first, value.second)
                    holder.itemView.setOnClickListener {
                        toCircle()
                    }
                }
            }
        })
    }

    private fun buildMaterialAdapter(): NormalAdapter<ItemModel> {
        // Each material item binds its own ItemModel, yet a tap opens the general material screen
        // rather than anything specific to that item.
        return NormalAdapter(ItemModelDiffCallback(), object : NormalAdapter.NormalAdapterItem<ItemModel> {

            override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder {
                val binding = ItemHomeMaterialBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ItemViewHomeMaterial(binding)
            }

            override fun itemBind(holder: RecyclerView.ViewHolder, value: ItemModel, position: Int) {
                if (holder is ItemViewHomeMaterial) {
                    holder.bind(value)
                    holder.itemView.setOnClickListener {
                        toMaterial()
                    }
                }
            }
        })
    }

    private fun buildGuideAdapter(): NormalAdapter<ItemModel> {
        return NormalAdapter(ItemModelDiffCallback(), GuideNormalAdapterItem())
    }

    /**
     * Opens the web view with an empty title and a fixed notice page address.
     */
    private fun toNotice() {
        val bundle = WebViewFragment.buildBundle("", "http://api.example/app/html/message.php")
        findNavController().navigate(R.id.webViewFragment, bundle)
    }

    private fun toCircle() {
        // Reading activity into a local val lets the smart cast to MainActivity work; if the
        // fragment is detached (null) or hosted elsewhere, the tap is ignored.
        val activity = activity
        if (activity is MainActivity) {
            activity.toCircle()
        }
    }

    /**
     * Like toCircle, this hands the switch to the host MainActivity and does nothing under any
     * other host.
     */
    private fun toMaterial() {
        val activity = activity
        if (activity is MainActivity) {
            activity.toMaterial()
        }
    }
}
