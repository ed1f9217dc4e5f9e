/*
 * Lets the user edit a marquee banner's text, visibility toggle, background alpha and text or
 * background color, the colors being picked from a horizontal palette. onCreateView reads the
 * activation flag from DashboardInfo, builds the palette adapter and calls initViews, which wires
 * listeners by that flag and ends with updateView to fill the controls. While inactive, touching
 * any control or palette swatch calls toActive, which opens the login screen or an ActiveDialog.
 * On success the flag is set and initViews runs again so edits take effect. Active edits are
 * written both to DashboardInfo values and to SharedPreferencesUtils under string-resource keys.
 */
package com.garbevel.app.ui.dashboard

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.R
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.databinding.FragmentMarqueeBannerBinding
import com.garbevel.app.databinding.ItemColorBlockBinding
import com.garbevel.app.model.StringDiffCallback
import com.garbevel.app.utils.SharedPreferencesUtils
import com.garbevel.app.widgets.ActiveDialog
import com.garbevel.app.widgets.NormalAdapter
import com.google.android.material.snackbar.Snackbar
import java.util.Locale

class MarqueeBannerFragment : Fragment() {
    private lateinit var binding: FragmentMarqueeBannerBinding
    private lateinit var adapter: NormalAdapter<String>

    /**
     * Entries are "#AARRGGBB" strings that itemBind turns into ints with Color.parseColor.
     */
    private val colorList = listOf(
        "#FFFFFFFF", "#FFC5C5C5", "#FF919191", "#FF5B5B5B", "#FF000000", "#FF7E61FE",
        "#FFFF0000", "#FFFFFF00", "#FF00FF00","#FF00FFFF",
        "#FFFF00FF", "#FF0000FF",
        "#FF009944","#FF00A0E9","#FF1D2088","#FFE4007F","#FF601986",
        "#FFFF5400","#FFF29A76","#FFF6B37F","#FFFACD89","#FFCCE198",
        "#FFACD598","#FF89C997","#FF84CCC9","#FF7ECEF4","#FF88ABDA",
        "#FF8F82BC","#FFF19EC2",
        "#FFEC6941","#FFF19149","#FFFFF45C","#FFB3D465","#FF80C269",
        "#FF32B16C","#FF13B5B1","#FF448ACA","#FF556FB5","#FFD1C0A5",
        "#FFA6937C","#FF7E6B5A","#FF59493F","#FF362E2B",
        "#FFCFA972","#FFB28850","#FF81511C","#FF6A3906","#FF321A00"
    )
    /**
     * Both names point at the same list, so switching mode does not change the swatches; the mode
     * only decides which DashboardInfo field a tap writes, read from modeGroup at tap time.
     */
    private val textColorList = colorList
    private val backgroundColorList = colorList

    /**
     * Cached copy of DashboardInfo.isActive that guards the write-through in the listeners;
     * toActive refreshes it after a successful activation.
     */
    private var isActive: Boolean = false
    /**
     * Run just before navigating to login, so a host can close whatever contains this fragment.
     */
    private var dismissListener: Runnable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMarqueeBannerBinding.inflate(inflater, container, false)
        // Must be set before initViews, because updateView picks between stored and default values
        // by this field.
        isActive = (DashboardInfo.isActive.value == true)
        adapter = buildAdapter()
        binding.recyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter

        initViews()
        // The same immersive flags are reapplied after ActiveDialog closes, since a dialog can
        // bring the system bars back.
        binding.root.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        return binding.root
    }

    private fun initViews() {
        // Branches on the shared DashboardInfo flag rather than the cached field; the two agree
        // once toActive has set both.
        if (DashboardInfo.isActive.value == true) {
            // Clears the consuming touch listener that the inactive branch installs, so controls
            // take input again when initViews reruns after activation.
            binding.editMarqueeContent.setOnTouchListener(null)
            binding.editMarqueeContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (isActive) {
                        DashboardInfo.marqueeContent.value = s.toString()
                        // Persists on every text change, not only when editing ends.
                        SharedPreferencesUtils.init(context).putString(R.string.marquee_content, s.toString())
                    }
                }
            })

            binding.btnMarqueeDisplay.setOnTouchListener(null)
            binding.btnMarqueeDisplay.setOnClickListener {
                if (it is ToggleButton && isActive) {
                    DashboardInfo.marqueeDisplay.value = it.isChecked
                    SharedPreferencesUtils.init(context).putBoolean(R.string.marquee_display, it.isChecked)
                }
            }

            binding.seekBarMarqueeBgAlpha.setOnTouchListener(null)
            binding.seekBarMarqueeBgAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // The label shows raw progress, while the stored value is a fraction, e.g.
                    // progress 35 is saved as 0.35f.
                    binding.txtMarqueeBgAlpha.text = String.format(Locale.CHINA, "%d", progress)
                    if (isActive) {
                        DashboardInfo.marqueeAlpha.value = progress * 1.0f / 100
                        SharedPreferencesUtils.init(context).putFloat(R.string.marquee_alpha, progress * 1.0f / 100)
                    }
                }
            })
        } else {
            // Returning true consumes every touch event, so inactive controls never change; only
            // ACTION_DOWN starts activation, giving one prompt per gesture.
            binding.editMarqueeContent.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    v.clearFocus()
                    toActive()
                }
                true
            }

            binding.btnMarqueeDisplay.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    v.clearFocus()
                    toActive()
                }
                true
            }

            binding.seekBarMarqueeBgAlpha.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    v.clearFocus()
                    toActive()
                }
                true
            }
        }

        // Swaps the palette list when the mode changes; a tap reads the checked button again to
        // choose the target field.
        binding.modeGroup.addOnButtonCheckedListener { _, checkedId, _ ->
            when (checkedId) {
                R.id.btn_background -> {
                    adapter.submitList(backgroundColorList)
                }
                R.id.btn_text -> {
                    adapter.submitList(textColorList)
                }
            }
        }

        // Submits a list up front so the palette shows swatches before any mode button is checked.
        adapter.submitList(backgroundColorList)

        updateView()
    }

    private fun updateView() {
        // Before activation the controls show the default values, not the stored ones.
        binding.editMarqueeContent.setText(if (isActive) DashboardInfo.marqueeContent.value else DashboardInfo.marqueeContentDefault)
        // If marqueeDisplay holds null, the toggle is left unchanged, even in the inactive case
        // where the default would not need that value.
        DashboardInfo.marqueeDisplay.value?.let {
            binding.btnMarqueeDisplay.isChecked =
                if (isActive) it else DashboardInfo.marqueeDisplayDefault
        }
        DashboardInfo.marqueeAlpha.value?.let {
            binding.seekBarMarqueeBgAlpha.progress =
                ((if (isActive) it else DashboardInfo.marqueeAlphaDefault) * 100).toInt()
            binding.txtMarqueeBgAlpha.text = String.format(
                Locale.CHINA, "%d", ((if (isActive) it else DashboardInfo.marqueeAlphaDefault) * 100).toInt()
            )
        }
    }

    private fun toActive() {
        // With no user info, the dismiss listener runs and the app goes to login instead of
        // showing the dialog.
        if (AppInfo.getUserInfo().value == null) {
            dismissListener?.run()
            findNavController().navigate(R.id.loginFragment)
        } else {
            // On success the shared flag is set first, then the cached one, and initViews rewires
            // the controls for editing and calls updateView again with the stored values.
            ActiveDialog(requireContext()) {
                //激活成功
                Snackbar.make(binding.root, "激活成功", Snackbar.LENGTH_SHORT).show()
                updateView()
                DashboardInfo.isActive.value = true
                isActive = DashboardInfo.isActive.value == true
                initViews()
                AppInfo.freshUserInfo()
            }.setDismissEvent {
                // Reapplies the immersive flags 10 ms after the dialog closes, posted rather than
                // set directly.
                binding.root.postDelayed({
                    binding.root.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }, 10)
            }.show()
        }
    }

    /**
     * Each palette entry becomes a color block whose tap callback applies the color, or asks for
     * activation while inactive.
     */
    private fun buildAdapter(): NormalAdapter<String> =
        NormalAdapter(StringDiffCallback(), object : NormalAdapter.NormalAdapterItem<String> {
            override fun itemCreate(parent: ViewGroup): RecyclerView.ViewHolder =
                ItemViewColorBlock(
                    ItemColorBlockBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )

            override fun itemBind(holder: RecyclerView.ViewHolder, value: String, position: Int) {
                if (holder is ItemViewColorBlock) {
                    // The string is parsed once per bind, and the callback gets that int back as
                    // color.
                    holder.bind(Color.parseColor(value)) { color ->
                        if (DashboardInfo.isActive.value == true) {
                            // If no mode button is checked, a tap while active writes nothing.
                            if (binding.modeGroup.checkedButtonId == R.id.btn_background) {
                                DashboardInfo.marqueeBackgroundColor.value = color
                                SharedPreferencesUtils.init(context)
                                    .putInt(R.string.marquee_background_color, color)
                            } else if (binding.modeGroup.checkedButtonId == R.id.btn_text) {
                                DashboardInfo.marqueeTextColor.value = color
                                SharedPreferencesUtils.init(context)
                                    .putInt(R.string.marquee_text_color, color)
                            }
                        } else {
                            toActive()
                        }
                    }
                }
            }
        })

    /**
     * Sets or clears, with null, the callback that toActive runs before opening login.
     */
    fun setDismissListener(dismissListener: Runnable?) {
        this.dismissListener = dismissListener
    }
}
