package com.garbevel.app.ui.dashboard

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.garbevel.app.BackPressed
import com.garbevel.app.databinding.FragmentDashboardBinding
import com.garbevel.app.model.VoiceModel
import com.garbevel.app.widgets.MultipleClickListener

/**
 * Dashboard whose control buttons react to click counts; the voice layout's alpha decides which
 * gestures are live, with zero meaning the voice layout is hidden.
 */
class DashboardFragment : Fragment() , BackPressed {

    private lateinit var binding: FragmentDashboardBinding
    private var foregroundHide: Boolean = false
    private lateinit var foregroundAdapter: ForegroundDisplayAdapter
    private var foregroundItemView: ItemViewForegroundDisplay? = null
    private lateinit var isBackgroundVideoMute: MutableLiveData<Boolean>
    private var voiceList: List<VoiceModel>? = null
    /**
     * While true, showing the foreground again leaves its videos paused instead of resuming them.
     */
    private var groundVideoPause: Boolean = false

    private var isChromaKeyDisable: Boolean = false

    private fun initControlButtons() {
        // top
        binding.dashboardControl.btnTop.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                // Any alpha above zero, including mid-fade, means the voice layout is showing, so
                // the top button ignores every click count.
                if (binding.dashboardControl.layoutVoice.alpha != 0f)
                    return

                when(clickCount) {
                    2 -> resetCameraView(true)
                    3 -> {
                        binding.dashboardConfig.root.apply {
                            // A triple click toggles the config panel; it returns to VISIBLE from
                            // either GONE or INVISIBLE.
                            visibility = if (visibility == View.VISIBLE)
                                View.GONE
                            else
                                View.VISIBLE
                        }
                    }
                    else -> {
                        return
                    }
                }
            }
        })
        // center
        binding.dashboardControl.btnBottomCenter.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                if (binding.dashboardControl.layoutVoice.alpha != 0f)
                    return

                when(clickCount) {
                    // 双击取消色度键
                    2 -> {
                        // This flips the flag, so a second double click turns chroma key back on.
                        isChromaKeyDisable = !isChromaKeyDisable
                    }
                    // 三击隐藏前景，再三击重新显示。其他点击次数不做任何事
                    3 -> {
                        if (foregroundHide) {
                            foregroundHide = false

                            binding.dashboardForeground.visibility = View.VISIBLE
                            binding.dashboardForegroundDragView.visibility = View.VISIBLE

                            // Playback resumes only when the ground video is not paused, and the
                            // current mute value is pushed to both players again. A null mute
                            // value leaves their mute unchanged.
                            if (!groundVideoPause) {
                                foregroundAdapter.playVideo()
                                foregroundItemView?.play()

                                isBackgroundVideoMute.value?.let { mute ->
                                    foregroundAdapter.setVideoMute(mute)
                                    foregroundItemView?.mute(mute)
                                }
                            }

                            // Scrolling restarts only when the interval setting is true; a null
                            // value counts as off.
                            DashboardInfo.otherForegroundIntervalEnable.value?.let {
                                if (it) {
                                    binding.dashboardForeground.start()
                                }
                            }
                        } else {
                            foregroundHide = true
                            // 隐藏时停止前景滚动和视频播放
                            binding.dashboardForeground.stop()
                            // Both players are paused before the views go GONE, so hidden videos
                            // do not keep playing.
                            foregroundItemView?.pause()
                            foregroundAdapter.pauseVideo()

                            binding.dashboardForeground.visibility = View.GONE
                            binding.dashboardForegroundDragView.visibility = View.GONE
                        }
                    }
                    else -> {
                        return
                    }
                }
            }
        })
        // bottom-left
        binding.dashboardControl.btnBottomLeft.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    2 -> {
                        if (binding.dashboardControl.layoutVoice.alpha != 0f)
                            return

                        // With no value in the LiveData yet, the double click does nothing.
                        // Otherwise the new value reaches onBackgroundVideoMuteChanged through the
                        // observer set in initGroundVoiceControl.
                        isBackgroundVideoMute.value?.let {
                            val newState = !it
                            isBackgroundVideoMute.value = newState
                        }
                    }
                    else -> {
                        return
                    }
                }
            }
        })
        // bottom-right
        binding.dashboardControl.btnBottomRight.setOnTouchListener(object : MultipleClickListener() {
            // Stopping the voice is not gated on the voice layout, so it works whether the layout
            // is shown or hidden.
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    2 -> stopVoice()
                    else -> return
                }
            }
        })
        // numbers
        binding.dashboardControl.btnOne.setOnTouchListener(object : MultipleClickListener() {
            // A single click plays only when the voice layout is fully shown, with alpha exactly
            // 1, and is ignored mid-fade. A double click plays in any state. Buttons one to nine
            // play voice indexes 0 to 8.
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(0)
                        }
                    }
                    2 -> playVoice(0)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnTwo.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(1)
                        }
                    }
                    2 -> playVoice(1)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnThree.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(2)
                        }
                    }
                    2 -> playVoice(2)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnFour.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(3)
                        }
                    }
                    2 -> playVoice(3)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnFive.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(4)
                        }
                    }
                    2 -> playVoice(4)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnSix.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(5)
                        }
                    }
                    2 -> playVoice(5)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnSeven.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(6)
                        }
                    }
                    2 -> playVoice(6)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnEight.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(7)
                        }
                    }
                    2 -> playVoice(7)
                    else -> return
                }
            }
        })
        binding.dashboardControl.btnNine.setOnTouchListener(object : MultipleClickListener() {
            override fun onMultipleClick(v: View, clickCount: Int) {
                when(clickCount) {
                    1 -> {
                        if (binding.dashboardControl.layoutVoice.alpha == 1f) {
                            playVoice(8)
                        }
                    }
                    2 -> playVoice(8)
                    else -> return
                }
            }
        })

        initVoice()
    }

    private fun updateVoiceButtonTitle() {
        // Array position is the voiceList index the button plays, and it must match the playVoice
        // indexes set on each button above.
        val listTv = arrayOf(
            binding.dashboardControl.btnOne,
            binding.dashboardControl.btnTwo,
            binding.dashboardControl.btnThree,
            binding.dashboardControl.btnFour,
            binding.dashboardControl.btnFive,
            binding.dashboardControl.btnSix,
            binding.dashboardControl.btnSeven,
            binding.dashboardControl.btnEight,
            binding.dashboardControl.btnNine,
        )

        // Buttons without a matching entry show "无", and so do all nine when voiceList is null.
        // For example, a list of 4 titles fills buttons one to four and leaves five to nine as
        // "无". Entries past the ninth are never shown.
        listTv.forEachIndexed { index, textView ->
            val title: String = voiceList?.let {
                if (index < it.size) {
                    it[index].title
                } else {
                    "无"
                }
            } ?: run {
                "无"
            }

            textView.text = title
        }
    }

    private fun initGroundVoiceControl() {
        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and a recreated view does not stack duplicates. A value already set is
        // delivered once the view is active.
        DashboardInfo.otherVideoVolume.observe(viewLifecycleOwner) {
            onOtherVideoVolumeChanged(it)
        }
        isBackgroundVideoMute.observe(viewLifecycleOwner) {
            onBackgroundVideoMuteChanged(it)
        }
    }

}
