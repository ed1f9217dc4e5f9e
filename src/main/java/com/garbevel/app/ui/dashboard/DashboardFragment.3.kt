package com.garbevel.app.ui.dashboard

import android.media.MediaPlayer
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.garbevel.app.BackPressed
import com.garbevel.app.databinding.FragmentDashboardBinding

class DashboardFragment : Fragment(), BackPressed {

    private var backgroundIndex = 0
    private lateinit var binding: FragmentDashboardBinding
    private lateinit var foregroundAdapter: ForegroundDisplayAdapter
    private lateinit var isBackgroundVideoMute: MutableLiveData<Boolean>
    private var foregroundItemView: ItemViewForegroundDisplay? = null
    private var videoPlayer: MediaPlayer? = null

    //<editor-fold desc="方法">
    private fun initBackground() {
        // Wait until the video view is laid out before showing the current background
        binding.dashboardBackgroundVideo.post {
            changeBackground(backgroundIndex, 0)
        }
    }

    // Applies a new volume (0..100) to the background video and the foreground display;
    // a muted background video is set to zero
    private fun onBackgroundVolumeChanged(volume: Int) {
        // MediaPlayer takes 0..1, so 75 becomes 0.75.
        var volumeF = volume / 100f
        if (isBackgroundVideoMute.value == true) {
            volumeF = 0f
        }
        videoPlayer?.run {
            // The volume only reaches the player while the video view is visible and playing;
            // otherwise this call changes nothing on it.
            if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE && binding.dashboardBackgroundVideo.isPlaying) {
                setVolume(volumeF, volumeF)
            }
        }
        // Scaled back to 0..100, so 75 becomes 0.75 and then 75 again. A muted background passes 0
        // here too.
        foregroundItemView?.setVideoVolume((100 * volumeF).toInt())
        foregroundAdapter.setVideoVolume((100 * volumeF).toInt())
    }

    private fun onOtherVideoMuteChanged(mute: Boolean) {
        // When otherVideoVolume has no value, the background player is left unchanged, but the
        // foreground mute state below is still applied.
        DashboardInfo.otherVideoVolume.value?.let { v ->
            val volumeF = when (mute) {
                true -> 0f
                false -> v / 100f
            }
            videoPlayer?.run {
                if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE && binding.dashboardBackgroundVideo.isPlaying) {
                    setVolume(volumeF, volumeF)
                }
            }
        }
        foregroundAdapter.setVideoMute(mute)
        foregroundItemView?.mute(mute)
    }
    //</editor-fold>
}
