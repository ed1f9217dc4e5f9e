/*
 * Shows a full-screen, undimmed dialog with a tab strip over a view pager of four settings pages.
 * onCreate sets the full-screen style and closes any copy rebuilt from saved state. onCreateView
 * fills the page list once, links the tabs to the pager, blocks tab long-press tooltips and hides
 * the system bars. onStart clears the window's background and dim, and onResume hides the bars
 * again. The page fragments live in titleAndFragments across view rebuilds, and show() needs the
 * manager passed to the constructor.
 */
package com.garbevel.app.ui.dashboard

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.garbevel.app.R
import com.garbevel.app.databinding.FragmentDashboardSettingsBinding
import com.google.android.material.tabs.TabLayout

/**
 * The manager defaults to null, and show() forces it with !!, so a dialog built without one throws
 * when shown.
 */
class DashboardSettingsDialog(private val dialogFragmentManager: FragmentManager? = null): DialogFragment() {
    private lateinit var binding: FragmentDashboardSettingsBinding
    /**
     * Filled only while empty, so a rebuilt view reuses the same page fragment instances rather
     * than creating new ones.
     */
    private val titleAndFragments = mutableListOf<Pair<String, Fragment>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The field is set as well as the local, because onResume reads the lateinit binding and
        // so needs onCreateView to have run first.
        val binding = FragmentDashboardSettingsBinding.inflate(inflater, container, false).apply { this@DashboardSettingsDialog.binding = this }
        if (titleAndFragments.isEmpty()) {
            // The marquee page gets a callback that closes this whole dialog, not just its own
            // page.
            titleAndFragments.add(Pair("跑马灯", MarqueeBannerFragment().apply { setDismissListener(Runnable { this@DashboardSettingsDialog.dismiss() }) }))
            titleAndFragments.add(Pair("美颜", BeautyFaceFragment()))
            titleAndFragments.add(Pair("绿幕", GreenScreenFragment()))
            titleAndFragments.add(Pair("其他", OtherFragment()))
        }
        // The tab layout follows the pager's adapter, so the tabs are built once the adapter is
        // set on the next line.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.viewPager.adapter = fragmentStatePagerAdapter
        // This only reaches tab views that exist at this point, so it must run after the adapter
        // is set.
        binding.tabLayout.disableTooltip()
        // A tap on the root view, outside the pages, closes the dialog.
        binding.root.setOnClickListener { dismiss() }
        binding.root.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here, before the dialog window is created, so that it takes effect.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
        // A copy the system restores lacks what the dashboard handed in, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // The transparent background and zero dim leave the screen behind fully visible around the
        // pages.
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes?.let {
                it.dimAmount = 0f
                // The changed attributes are assigned back, which is what applies the new dim
                // amount to the window.
                attributes = it
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flags are applied again on each resume, since the system bars can come back while
        // the dialog is paused.
        binding.root.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    fun show() = super.show(dialogFragmentManager!!, DashboardSettingsDialog::class.java.name)

    /**
     * This getter builds a new adapter on each read. The child manager makes the pages children of
     * this dialog, and only the visible page is resumed.
     */
    private val fragmentStatePagerAdapter: FragmentStatePagerAdapter
        get() = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // This returns the stored instance for the position instead of creating a new
            // fragment.
            override fun getItem(position: Int): Fragment = titleAndFragments[position].second

            override fun getCount(): Int = titleAndFragments.size

            override fun getPageTitle(position: Int) = titleAndFragments[position].first
        }

    fun TabLayout.disableTooltip() {
        // The first child is treated as the container of the tab views, and nothing happens if it
        // is not a ViewGroup.
        if (getChildAt(0) is ViewGroup) {
            // 获取TabLayout的ChildView：LinearLayout
            val tabLayout = getChildAt(0) as ViewGroup
            // 通过LinearLayout获取里面的tab节点的数量
            val tabCount = tabLayout.childCount
            if (tabCount > 0) {
                for (j in 0 until tabCount) {
                    // 通过tab的位置获取tab布局,是整个Linearlayout的第j个节点
                    val tabView = tabLayout.getChildAt(j)
                    // 防止长按Tooltip的显示
                    tabView.setOnLongClickListener { true }
                    // The long-click listener returns true, which consumes the press so no tooltip
                    // appears, and haptic feedback is turned off so the press gives no vibration.
                    tabView.isHapticFeedbackEnabled = false
                }
            }
        }
    }
}
