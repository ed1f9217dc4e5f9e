/*
 * Shows a full-screen, non-cancelable dialog with two tabs, one holding a BackgroundConfigFragment
 * and one a ForegroundConfigFragment, paged through a FragmentStatePagerAdapter. The isEditing
 * flag switches the two bottom buttons between a view mode (edit, apply) and an edit mode (delete,
 * cancel). Each button action goes to whichever fragment the selected tab index picks from
 * titleAndFragments. Applying calls that fragment's applyEdit, runs updateGroundListener and
 * dismisses. The immersive system-UI flags are set again on create, on resume, when a message box
 * closes and after the background tab's fullscreen event.
 */
package com.garbevel.app.ui.dashboard

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.garbevel.app.R
import com.garbevel.app.databinding.FragmentDashboardGroundBinding
import com.garbevel.app.widgets.MessageBoxBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

/**
 * show() asserts dialogFragmentManager is non-null, so a caller that uses the no-argument show()
 * must pass a FragmentManager even though it defaults to null.
 */
class DashboardGroundDialog(
    private val dialogFragmentManager: FragmentManager? = null,
    private val updateGroundListener: Runnable = Runnable {}
) : DialogFragment() {

    private lateinit var binding: FragmentDashboardGroundBinding
    // Order matters: index 0 must be the background fragment and index 1 the foreground one,
    // because the buttons cast by these fixed indexes and also index by the selected tab position.
    private val titleAndFragments = arrayListOf<Pair<String, Fragment>>()
    // True only while in delete mode. Only the edit, apply/cancel and backdrop click handlers
    // change it.
    private var isEditing = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDashboardGroundBinding.inflate(inflater, container, false)

        // Filled only once, so a second onCreateView on the same instance reuses the same fragment
        // objects instead of adding duplicate tabs.
        if (titleAndFragments.isEmpty()) {
            BackgroundConfigFragment().apply {
                setFullscreenEvent {
                    // The immersive flags are set again 100 ms after the background tab fires its
                    // fullscreen event, not in the same call.
                    binding.root.postDelayed({
                        binding.root.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                    View.SYSTEM_UI_FLAG_LOW_PROFILE or
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    }, 100)
                }
            }.also {
                titleAndFragments.add(Pair("背景设置", it))
            }
            titleAndFragments.add(Pair("前景设置", ForegroundConfigFragment()))
        }

        // setupWithViewPager listens for adapter changes, so assigning the adapter on the next
        // line still builds one tab per page title.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.viewPager.adapter = fragmentStatePagerAdapter
        // Must run after the tabs exist, because it walks the tab views that the adapter produced.
        binding.tabLayout.disableTooltip()

        binding.root.setOnClickListener {
            // Clearing isEditing first makes the simulated click take the apply path. Tapping the
            // backdrop therefore applies the current tab, notifies the listener and closes, even
            // from edit mode.
            isEditing = false
            binding.btnApplyOrCancel.callOnClick()
            dismiss()
        }
        binding.btnEditOrDelete.setOnClickListener {
            if (isEditing) {
                // In edit mode this button deletes the checked items of the selected tab only.
                val fragment = titleAndFragments[binding.tabLayout.selectedTabPosition].second
                val deleteEmpty = when (fragment) {
                    is BackgroundConfigFragment -> {
                        fragment.isCheckedListEmpty()
                    }
                    is ForegroundConfigFragment -> {
                        fragment.isCheckedListEmpty()
                    }
                    else -> false
                }
                // With nothing checked, only a one-button notice is shown. Its dismiss handler
                // sets the immersive flags again.
                if (deleteEmpty) {
                    MessageBoxBuilder(requireContext(), true)
                        .setContent("请选择要删除的素材")
                        .setConfirmEvent("确定", null)
                        .setDismissEvent {
                            binding.root.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                        View.SYSTEM_UI_FLAG_LOW_PROFILE or
                                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        }
                        .show()
                } else {
                    MessageBoxBuilder(requireContext(), true)
                        .setContent("确定删除选定的素材吗？")
                        .setCancelEvent("取消", null)
                        .setConfirmEvent("确定") {
                            if (fragment is BackgroundConfigFragment) {
                                fragment.deleteGround()
                            } else if (fragment is ForegroundConfigFragment) {
                                // The delete list is read before anything is removed. Links from
                                // the background fragment at index 0 to those foregrounds are
                                // dropped first, then the foregrounds themselves are deleted.
                                val deleteList = fragment.getDeleteList()
                                titleAndFragments[0].second.let {
                                    if (it is BackgroundConfigFragment) {
                                        it.deleteForegroundLinkWithDeleteForeground(deleteList)
                                    }
                                }
                                fragment.deleteGround()
                            }

                            Snackbar.make(binding.root, "删除成功", Snackbar.LENGTH_SHORT).show()
                            // isEditing is still true here, so the simulated click takes the
                            // cancel path: it leaves edit mode and clears the selections.
                            binding.btnApplyOrCancel.callOnClick()
                        }
                        .setDismissEvent {
                            binding.root.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                        View.SYSTEM_UI_FLAG_LOW_PROFILE or
                                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        }
                        .show()
                }
            } else {
                // Entering edit mode swaps the icon and label of both buttons and puts both
                // fragments into editing, not just the selected one.
                isEditing = true
                binding.btnEditOrDelete.icon =
                    ResourcesCompat.getDrawable(resources, R.drawable.beijingshanchu, null)
                binding.btnEditOrDelete.text = "删除"
                binding.btnApplyOrCancel.icon =
                    ResourcesCompat.getDrawable(resources, R.drawable.quxiao, null)
                binding.btnApplyOrCancel.text = "取消"

                (titleAndFragments[0].second as? BackgroundConfigFragment)?.setEditing(isEditing)
                (titleAndFragments[1].second as? ForegroundConfigFragment)?.setEditing(isEditing)
            }
        }
        binding.btnApplyOrCancel.setOnClickListener {
            if (isEditing) {
                // Cancelling resets both fragments. The background fragment also loses its checked
                // link list.
                isEditing = false
                binding.btnEditOrDelete.icon =
                    ResourcesCompat.getDrawable(resources, R.drawable.bianji, null)
                binding.btnEditOrDelete.text = "编辑"
                binding.btnApplyOrCancel.icon =
                    ResourcesCompat.getDrawable(resources, R.drawable.yingyong, null)
                binding.btnApplyOrCancel.text = "应用"

                (titleAndFragments[0].second as? BackgroundConfigFragment)?.let {
                    it.setEditing(isEditing)
                    it.clearCheckedList()
                    it.clearCheckedLinkList()
                }
                (titleAndFragments[1].second as? ForegroundConfigFragment)?.let {
                    it.setEditing(isEditing)
                    it.clearCheckedList()
                }
            } else {
                // Only the selected tab's fragment is applied; the other tab's changes are not
                // applied by this click.
                val fragment = titleAndFragments[binding.tabLayout.selectedTabPosition].second
                if (fragment is BackgroundConfigFragment) {
                    fragment.applyEdit()
                } else if (fragment is ForegroundConfigFragment) {
                    fragment.applyEdit()
                }
                // The listener runs after applyEdit and before dismiss, so it sees the applied
                // state.
                updateGroundListener.run()
                Toast.makeText(context, "应用场景成功！", Toast.LENGTH_SHORT).show()
                dismiss()
            }
        }
        binding.btnAdd.setOnClickListener {
            // Adding is delegated to the selected tab: background or foreground.
            val fragment = titleAndFragments[binding.tabLayout.selectedTabPosition].second
            if (fragment is BackgroundConfigFragment) {
                fragment.addBackground()
            } else if (fragment is ForegroundConfigFragment) {
                fragment.addForeground()
            }
        }

        // With isCancelable false, back presses and outside touches do not dismiss. The dialog
        // closes through the backdrop click or the apply path.
        isCancelable = false
        binding.root.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
        // A copy the system restores lacks what the dashboard handed in, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.let {
            it.attributes?.let { attributes ->
                attributes.dimAmount = 0f
                it.attributes = attributes
            }
        }
    }

    override fun onResume() {
        super.onResume()

        binding.root.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext(), R.style.Dialog_FullScreen).run {
            setView(view)
            create()
        }.apply {
            // Show without focus so the system bars stay hidden, then restore focusability
            window!!.addFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            show()
            window!!.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            window!!.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }
    }

    fun show() {
        // Uses the class name as the fragment tag. It throws if no FragmentManager was given to
        // the constructor.
        super.show(dialogFragmentManager!!, DashboardGroundDialog::class.java.name)
    }

    private val fragmentStatePagerAdapter: FragmentStatePagerAdapter
        get() {
            // A new adapter is built on each read of this property; it is read once when the pager
            // is set up. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab's
            // fragment reach RESUMED.
            return object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    // Returns the held instances rather than creating new fragments, so the button
                    // handlers and the pager act on the same objects.
                    return titleAndFragments[position].second
                }

                override fun getCount(): Int =
                    titleAndFragments.size

                override fun getPageTitle(position: Int): CharSequence =
                    titleAndFragments[position].first
            }
        }

    fun TabLayout.disableTooltip() {
        // Treats the TabLayout's first child as the container of the tab views. If it is not a
        // ViewGroup, nothing changes.
        val firstChild = getChildAt(0)
        if (firstChild is ViewGroup)
            for (i in 0 until firstChild.childCount) {
                firstChild.getChildAt(i).run {
                    // Returning true consumes the long press, so no tooltip appears. Haptic
                    // feedback is turned off as well.
                    setOnLongClickListener { true }
                    isHapticFeedbackEnabled = false
                }
            }
    }
}
