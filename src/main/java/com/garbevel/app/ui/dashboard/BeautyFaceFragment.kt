/*
 * Shows a face-beautify settings panel with three seek bars (bilateral, brightness, skin) and a
 * three-button mode group, all backed by shared state in DashboardInfo. onCreateView inflates the
 * binding and calls initViews. initViews registers every listener, checks the button for the
 * stored mode and calls updateData, which copies the current values into the bars and labels.
 * Picking a mode loads that mode's preset triple and saves the mode number. In Custom mode, moving
 * a bar also saves the new value as that mode's custom value under its own preference key.
 */
package com.garbevel.app.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.garbevel.app.R
import com.garbevel.app.databinding.FragmentBeautyFaceBinding
import com.garbevel.app.utils.SharedPreferencesUtils
import java.util.Locale

class BeautyFaceFragment : Fragment() {

    /**
     * Assigned in onCreateView before initViews runs, so every listener below reads an initialized
     * binding.
     */
    private lateinit var binding: FragmentBeautyFaceBinding

    /**
     * The int value is what gets saved under the beauty_face_mode preference.
     */
    enum class BeautyFaceMode(val value: Int) {
        Default(0),
        Normal(1),
        Custom(2);

        companion object {
            /**
             * Any number outside 0..2 falls back to Default, so a stored 5 reads as Default rather
             * than failing.
             */
            fun fromInt(data: Int): BeautyFaceMode {
                return when (data) {
                    0 -> Default
                    1 -> Normal
                    2 -> Custom
                    else -> Default
                }
            }
        }
    }

    /**
     * The binding must be inflated before initViews, because initViews and every listener it
     * installs go through binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 初始化View
        binding = FragmentBeautyFaceBinding.inflate(inflater, container, false)
        initViews()
        BeautyFaceMode.fromInt(0)
        binding.root.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        // Hide the nav bar and status bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE)
        return binding.root
    }

    // 初始化views
    private fun initViews() {

        // Only the newly checked button's event counts; the unchecked one's is ignored.
        binding.modeGroup.addOnButtonCheckedListener { group, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            if (checkedId == R.id.btn_custom) {
                binding.coverView.visibility = View.GONE
                binding.btnSetDefault.isEnabled = true
                binding.seekBarBilateral.alpha = 1f
                binding.seekBarBrightness.alpha = 1f
                binding.seekBarSkin.alpha = 1f
                binding.btnSetDefault.alpha = 1f
            } else {
                binding.coverView.visibility = View.VISIBLE
                binding.btnSetDefault.isEnabled = false
                binding.seekBarBilateral.alpha = 0.5f
                binding.seekBarBrightness.alpha = 0.5f
                binding.seekBarSkin.alpha = 0.5f
                binding.btnSetDefault.alpha = 0f
            }

            // Each branch loads that mode's stored triple into the current-value holders, records
            // the mode and saves its int. Custom reads the beautyFace*Custom fields, so the user's
            // last custom settings come back when they return to Custom.
            when (checkedId) {
                R.id.btn_default -> {
                    DashboardInfo.beautyFaceBilateralValue.value =
                        DashboardInfo.beautyFaceBilateralDefault
                    DashboardInfo.beautyFaceBrightnessValue.value =
                        DashboardInfo.beautyFaceBrightnessDefault
                    DashboardInfo.beautyFaceSkinValue.value = DashboardInfo.beautyFaceSkinDefault
                    DashboardInfo.beautyFaceModeValue = BeautyFaceMode.Default

                    //写入到share preference
                    SharedPreferencesUtils.init(context)
                        .putInt(R.string.beauty_face_mode, DashboardInfo.beautyFaceModeValue.value)
                }
                R.id.btn_normal -> {
                    DashboardInfo.beautyFaceBilateralValue.value =
                        DashboardInfo.beautyFaceBilateralNormal
                    DashboardInfo.beautyFaceBrightnessValue.value =
                        DashboardInfo.beautyFaceBrightnessNormal
                    DashboardInfo.beautyFaceSkinValue.value = DashboardInfo.beautyFaceSkinNormal
                    DashboardInfo.beautyFaceModeValue = BeautyFaceMode.Normal

                    //写入到share preference
                    SharedPreferencesUtils.init(context)
                        .putInt(R.string.beauty_face_mode, DashboardInfo.beautyFaceModeValue.value)
                }
                R.id.btn_custom -> {
                    DashboardInfo.beautyFaceBilateralValue.value =
                        DashboardInfo.beautyFaceBilateralCustom
                    DashboardInfo.beautyFaceBrightnessValue.value =
                        DashboardInfo.beautyFaceBrightnessCustom
                    DashboardInfo.beautyFaceSkinValue.value = DashboardInfo.beautyFaceSkinCustom
                    DashboardInfo.beautyFaceModeValue = BeautyFaceMode.Custom

                    //写入到share preference
                    SharedPreferencesUtils.init(context)
                        .putInt(R.string.beauty_face_mode, DashboardInfo.beautyFaceModeValue.value)
                }
            }

            // updateData moves the bars to the new values; any bar whose progress actually changes
            // runs its change listener again.
            updateData()
        }

        // Resets the custom triple to the default triple and shows it. Nothing is written to
        // preferences here; saving happens only through the bar listeners that updateData's
        // progress changes set off. The button is enabled only in Custom, so those listeners take
        // their saving branch.
        binding.btnSetDefault.setOnClickListener {
            DashboardInfo.beautyFaceBilateralCustom = DashboardInfo.beautyFaceBilateralDefault
            DashboardInfo.beautyFaceBrightnessCustom = DashboardInfo.beautyFaceBrightnessDefault
            DashboardInfo.beautyFaceSkinCustom = DashboardInfo.beautyFaceSkinDefault

            DashboardInfo.beautyFaceBilateralValue.value = DashboardInfo.beautyFaceBilateralCustom
            DashboardInfo.beautyFaceBrightnessValue.value =
                DashboardInfo.beautyFaceBrightnessCustom
            DashboardInfo.beautyFaceSkinValue.value = DashboardInfo.beautyFaceSkinCustom

            updateData()
        }

        binding.seekBarBilateral.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Maps the integer progress to a fraction, e.g. 50 becomes 0.5, and shows the raw
            // integer in the label. fromUser is not checked, so progress set from code runs this
            // too. Only in Custom mode is the value also kept as the custom value and saved; in
            // other modes the preset fields stay untouched.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                DashboardInfo.beautyFaceBilateralValue.value = progress.toFloat() / 100
                binding.txtBilateral.text = String.format(Locale.CHINA, "%d", progress)
                if (binding.modeGroup.checkedButtonId == R.id.btn_custom) {
                    DashboardInfo.beautyFaceBilateralCustom = progress.toFloat() / 100
                    //写入到share preference
                    SharedPreferencesUtils.init(context).putFloat(
                        R.string.beauty_face_bilateral_custom,
                        DashboardInfo.beautyFaceBilateralCustom
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        binding.seekBarBrightness.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Same scheme as the bilateral bar, for brightness and its own preference key.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                DashboardInfo.beautyFaceBrightnessValue.value = progress.toFloat() / 100
                binding.txtBrightness.text = String.format(Locale.CHINA, "%d", progress)
                if (binding.modeGroup.checkedButtonId == R.id.btn_custom) {
                    DashboardInfo.beautyFaceBrightnessCustom = progress.toFloat() / 100
                    //写入到share preference
                    SharedPreferencesUtils.init(context).putFloat(
                        R.string.beauty_face_brightness_custom,
                        DashboardInfo.beautyFaceBrightnessCustom
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        binding.seekBarSkin.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Same scheme again, for skin and its own preference key.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                DashboardInfo.beautyFaceSkinValue.value = progress.toFloat() / 100
                binding.txtSkin.text = String.format(Locale.CHINA, "%d", progress)
                if (binding.modeGroup.checkedButtonId == R.id.btn_custom) {
                    DashboardInfo.beautyFaceSkinCustom = progress.toFloat() / 100
                    //写入到share preference
                    SharedPreferencesUtils.init(context).putFloat(
                        R.string.beauty_face_skin_custom,
                        DashboardInfo.beautyFaceSkinCustom
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // Restores the selection from the stored mode. The button listener is already registered,
        // so a check that changes the selection also runs it, which loads that mode's values and
        // saves the mode again. The cover, enabled and opacity settings here match the listener's,
        // so the panel starts in the right state.
        when (DashboardInfo.beautyFaceModeValue) {
            BeautyFaceMode.Default -> {
                binding.modeGroup.check(R.id.btn_default)
                binding.coverView.visibility = View.VISIBLE
                binding.btnSetDefault.isEnabled = false
                binding.seekBarBilateral.alpha = 0.5f
                binding.seekBarBrightness.alpha = 0.5f
                binding.seekBarSkin.alpha = 0.5f
                binding.btnSetDefault.alpha = 0f
            }
            BeautyFaceMode.Normal -> {
                binding.modeGroup.check(R.id.btn_normal)
                binding.coverView.visibility = View.VISIBLE
                binding.btnSetDefault.isEnabled = false
                binding.seekBarBilateral.alpha = 0.5f
                binding.seekBarBrightness.alpha = 0.5f
                binding.seekBarSkin.alpha = 0.5f
                binding.btnSetDefault.alpha = 0f
            }
            BeautyFaceMode.Custom -> {
                binding.modeGroup.check(R.id.btn_custom)
                binding.coverView.visibility = View.GONE
                binding.btnSetDefault.isEnabled = true
                binding.seekBarBilateral.alpha = 1f
                binding.seekBarBrightness.alpha = 1f
                binding.seekBarSkin.alpha = 1f
                binding.btnSetDefault.alpha = 1f
            }
        }

        // Runs last so the bars and labels show whatever values the steps above left in
        // DashboardInfo.
        updateData()
    }

    /**
     * The reverse of the listeners' division: each fraction is multiplied by 100 and truncated,
     * e.g. 0.257 gives progress 25. A holder whose value is null is skipped, so its bar and label
     * keep their previous state.
     */
    private fun updateData() {
        DashboardInfo.beautyFaceBilateralValue.value?.let {
            binding.seekBarBilateral.progress = (100 * it).toInt()
            binding.txtBilateral.text = String.format(Locale.CHINA, "%d", (100 * it).toInt())
        }

        DashboardInfo.beautyFaceBrightnessValue.value?.let {
            binding.seekBarBrightness.progress = (100 * it).toInt()
            binding.txtBrightness.text = String.format(Locale.CHINA, "%d", (100 * it).toInt())
        }

        DashboardInfo.beautyFaceSkinValue.value?.let {
            binding.seekBarSkin.progress = (100 * it).toInt()
            binding.txtSkin.text = String.format(Locale.CHINA, "%d", (100 * it).toInt())
        }
    }
}
