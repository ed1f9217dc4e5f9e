/*
 * Lets the user tune two green-screen settings with seek bars. Each progress step is a hundredth
 * of the shared value in DashboardInfo, the label shows it as a whole number, and every change is
 * saved to preferences. A reset button writes the defaults to DashboardInfo and to preferences.
 * updateData then pushes the shared values back into the bars and labels.
 */
package com.garbevel.app.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import com.garbevel.app.R
import com.garbevel.app.databinding.FragmentGreenScreenBinding
import com.garbevel.app.utils.SharedPreferencesUtils
import java.util.Locale

class GreenScreenFragment : Fragment() {
    private lateinit var binding: FragmentGreenScreenBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGreenScreenBinding.inflate(inflater, container, false)

        // initViews runs before the root is returned, so both bars are filled from DashboardInfo
        // before the first display.
        initViews()

        // Immersive sticky mode keeps the status and navigation bars hidden, and a swipe shows
        // them only for a moment.
        binding.root.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        return binding.root
    }

    private fun initViews() {
        binding.seekBarGreenScreen.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This fires for user drags and for progress set in code. updateData's writes
            // therefore pass through here and are saved too. Example: progress 35 stores 0.35f.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                DashboardInfo.greenScreenValue.value = progress.toFloat() / 100f

                // The locale is fixed so the number format does not follow the device locale.
                binding.txtGreenScreen.text = String.format(Locale.CHINA,"%d", progress)

                SharedPreferencesUtils.init(context).putFloat(R.string.green_screen_value, progress.toFloat() / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        binding.seekBarGreenScreenSmooth.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                DashboardInfo.greenScreenSmoothValue.value = progress.toFloat() / 100f

                binding.txtGreenScreenSmooth.text = String.format(Locale.CHINA,"%d", progress)

                SharedPreferencesUtils.init(context).putFloat(R.string.green_screen_smooth_value, progress.toFloat() / 100f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        // The defaults are saved at once. updateData then moves the bars, and if the progress
        // changes, the listeners save the values again.
        binding.btnSetDefault.setOnClickListener {
            DashboardInfo.greenScreenValue.value = DashboardInfo.greenScreenDefault
            DashboardInfo.greenScreenSmoothValue.value = DashboardInfo.greenScreenSmoothDefault

            SharedPreferencesUtils.init(context).putFloat(R.string.green_screen_value, DashboardInfo.greenScreenDefault)
            SharedPreferencesUtils.init(context).putFloat(R.string.green_screen_smooth_value, DashboardInfo.greenScreenSmoothDefault)

            updateData()
        }

        // This runs after both listeners are attached. The first sync therefore also passes
        // through onProgressChanged and rewrites the stored values as progress / 100.
        updateData()
    }

    private fun updateData() {
        val greenScreenValue = DashboardInfo.greenScreenValue.value

        // A null value leaves that bar and its label as they were laid out.
        if (greenScreenValue != null) {
            // toInt truncates, so a stored 0.355 shows as 35, and the listener saves it back as
            // 0.35.
            binding.seekBarGreenScreen.progress = (greenScreenValue * 100f).toInt()

            binding.txtGreenScreen.text = String.format(Locale.CHINA,"%d", (greenScreenValue * 100f).toInt())
        }

        val greenScreenSmoothValue = DashboardInfo.greenScreenSmoothValue.value

        if (greenScreenSmoothValue != null) {
            binding.seekBarGreenScreenSmooth.progress = (greenScreenSmoothValue * 100).toInt()

            binding.txtGreenScreenSmooth.text = String.format(Locale.CHINA, "%d", (greenScreenSmoothValue * 100).toInt())
        }
    }
}
