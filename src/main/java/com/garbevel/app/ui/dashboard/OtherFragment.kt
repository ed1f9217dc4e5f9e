/*
 * Presents a settings screen with a mirror-image toggle, a banner interval toggle and its length
 * in seconds, and video and voice volume sliders. Every control change is written twice: into the
 * shared DashboardInfo value holders that other code reads, and into SharedPreferencesUtils under
 * a string-resource key. onCreateView inflates the binding, wires the listeners, copies the
 * current DashboardInfo values into the controls, and then puts the root view into sticky
 * immersive fullscreen.
 */
package com.garbevel.app.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.ToggleButton

import androidx.fragment.app.Fragment

import com.garbevel.app.R
import com.garbevel.app.databinding.FragmentOtherBinding
import com.garbevel.app.utils.SharedPreferencesUtils

import java.util.Locale

class OtherFragment : Fragment() {
    private lateinit var binding: FragmentOtherBinding

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentOtherBinding.inflate(inflater, container, false)
        // Must run after the binding is inflated, because initViews reads and wires every control
        // through it.
        initViews()

        // Hides the navigation and status bars and keeps the layout stable. The sticky immersive
        // flag lets a swipe show the bars briefly without clearing the hidden state.
        binding.root.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LOW_PROFILE or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        return binding.root
    }

    /**
     * Listeners are registered before the stored values are restored. Setting isChecked on a
     * toggle does not fire its click listener, so restoring a toggle writes nothing back.
     * Restoring a seek bar progress that differs from its current progress does fire
     * onProgressChanged, which rewrites the same value to DashboardInfo and preferences.
     */
    private fun initViews() {

        binding.btnMirrorImage.setOnClickListener {
            // The smart cast gives access to isChecked, and a click from any other view type is
            // ignored.
            if (it is ToggleButton) {
                DashboardInfo.otherMirrorImage.value = it.isChecked
                SharedPreferencesUtils.init(context)
                    .putBoolean(R.string.other_mirror_image, it.isChecked)
            }
        }

        binding.btnBannerIntervalEnable.setOnClickListener {
            if (it is ToggleButton) {
                DashboardInfo.otherForegroundIntervalEnable.value = it.isChecked
                SharedPreferencesUtils.init(context)
                    .putBoolean(R.string.other_foreground_interval_enable, it.isChecked)
            }
        }


        binding.seekBarBannerInterval.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                // Progress starts at zero but the interval starts at one second, so progress 0
                // stores 1 and progress 9 stores 10. The restore step below subtracts 1 to reverse
                // this.
                val interval = i + 1
                DashboardInfo.otherForegroundIntervalValue.value = interval
                binding.txtBannerInterval.text = String.format(Locale.CHINA, "当前%ds", interval)
                // This runs on every progress step while the user drags, not only when the touch
                // ends.
                SharedPreferencesUtils.init(context)
                    .putInt(R.string.other_foreground_interval_value, interval)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        binding.seekBarVideoVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                // Volume stores the raw progress with no offset, so its range is the seek bar's
                // range.
                DashboardInfo.otherVideoVolume.value = i
                binding.txtVideoVolume.text = String.format(Locale.CHINA, "%d", i)
                SharedPreferencesUtils.init(context)
                    .putInt(R.string.other_video_volume, i)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        binding.seekBarVoiceVolume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                DashboardInfo.otherVoiceVolume.value = i
                binding.txtVoiceVolume.text = String.format(Locale.CHINA, "%d", i)
                SharedPreferencesUtils.init(context)
                    .putInt(R.string.other_voice_volume, i)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // A null value means nothing has been set yet, so the control keeps its layout default.
        val mirrorImage = DashboardInfo.otherMirrorImage.value
        if (mirrorImage != null) {
            binding.btnMirrorImage.isChecked = mirrorImage
        }

        val intervalEnable = DashboardInfo.otherForegroundIntervalEnable.value
        if (intervalEnable != null) {
            binding.btnBannerIntervalEnable.isChecked = intervalEnable
        }

        val intervalValue = DashboardInfo.otherForegroundIntervalValue.value
        if (intervalValue != null) {
            // For example, a stored interval of 5 sets progress 4.
            binding.seekBarBannerInterval.progress = intervalValue - 1
            binding.txtBannerInterval.text = String.format(Locale.CHINA, "当前%ds", intervalValue)
        }

        val videoVolume = DashboardInfo.otherVideoVolume.value
        if (videoVolume != null) {
            binding.seekBarVideoVolume.progress = videoVolume
            binding.txtVideoVolume.text = String.format(Locale.CHINA, "%d", videoVolume)
        }

        val voiceVolume = DashboardInfo.otherVoiceVolume.value
        if (voiceVolume != null) {
            binding.seekBarVoiceVolume.progress = voiceVolume
            binding.txtVoiceVolume.text = String.format(Locale.CHINA, "%d", voiceVolume)
        }
    }
}
