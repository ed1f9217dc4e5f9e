package com.garbevel.app.ui.dashboard

import android.media.MediaPlayer
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.garbevel.app.BackPressed
import com.garbevel.app.databinding.FragmentDashboardBinding
import com.garbevel.app.utils.DensityUtil
import kotlin.math.max
import kotlin.math.min

class DashboardFragment : Fragment(), BackPressed {

    private lateinit var binding: FragmentDashboardBinding

    /**
     * 当前背景序号
     */
    private var backgroundIndex = 0

    /**
     * 前景动画适配器
     */
    private lateinit var foregroundAdapter: ForegroundDisplayAdapter

    /**
     * 是否隐藏前景动画
     */
    private var foregroundHide = false

    /**
     * 是否暂停背景视频
     */
    private var groundVideoPause = false

    /**
     * 物理按键是否处于按下状态
     */
    private var physicalKeyDown = false

    /**
     * 是否触发大键盘按键
     */
    private var physicalKeyDownActive = false

    /**
     * 物理键盘 NumLock 状态
     */
    private var physicalKeyboardNumLock = false

    /**
     * 当前前景展示条目视图
     */
    private var foregroundItemView: ItemViewForegroundDisplay? = null

    /**
     * 设置是否关闭抠图
     */
    private var isChromaKeyDisable = false

    /**
     * 背景视频播放器
     */
    private var videoPlayer: MediaPlayer? = null

    /**
     * 背景音频静音使能参数
     */
    private lateinit var isBackgroundVideoMute: MutableLiveData<Boolean>

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Camera moves use a 10dp step for both axes. Negative x is left and negative y is up,
        // matching the numpad corner layout 7/9/1/3.
        val offsetX = DensityUtil.dip2px(requireContext(), 10f)
        if (event == null) return false
        // NumLock is read from each event. With it on, the numpad digits play voices; with it off,
        // they move the camera or change the background.
        physicalKeyboardNumLock = event.isNumLockOn
        if (event.action == KeyEvent.ACTION_UP) {
            // Holds the opposite of the current mute value. It is null while the LiveData is
            // unset, and then NUMPAD_0 without NumLock changes nothing.
            val enable = isBackgroundVideoMute.value?.not()
            when (keyCode) {
                KeyEvent.KEYCODE_9 -> { // 前景动画上移
                    // When physicalKeyDownActive is set, this key-up does not move the foreground.
                    if (!physicalKeyDownActive) {
                        context?.let { context ->
                            var offsetY = binding.dashboardForeground.y - DensityUtil.dip2px(context, 20f)
                            // Moves in 20dp steps and clamps at the top edge.
                            if (offsetY < 0) offsetY = 0f
                            binding.dashboardForeground.y = offsetY
                            binding.dashboardForegroundDragView.y = offsetY
                        }
                    }
                }

                KeyEvent.KEYCODE_0 -> { // 前景动画下移
                    if (!physicalKeyDownActive) {
                        context?.let { context ->
                            var offsetY = binding.dashboardForeground.y + DensityUtil.dip2px(context, 20f)
                            // Keeps the foreground's bottom edge inside the root view. The drag
                            // view gets the same y so the two stay aligned.
                            val maxY = binding.root.height - binding.dashboardForeground.height
                            if (offsetY > maxY)
                                offsetY = (binding.root.height - binding.dashboardForeground.height).toFloat()
                            binding.dashboardForeground.y = offsetY
                            binding.dashboardForegroundDragView.y = offsetY
                        }
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_DIVIDE -> { // 小键盘 / 键切换到前一个前景画面
                    if (foregroundAdapter.realCount > 1) {
                        // 如果前景画面正在展示则切换到前一个画面
                        if (binding.dashboardForeground.visibility == View.VISIBLE) {
                            val count = binding.dashboardForeground.adapter.itemCount
                            // Position 0 and position itemCount-1 are mapped back into the real
                            // range. For example, with itemCount 5 and realCount 3, stepping back
                            // from 1 gives 0, which becomes 3.
                            var next = (binding.dashboardForeground.viewPager2.currentItem - 1) % count
                            if (next == 0) next = binding.dashboardForeground.realCount
                            else if (next == count - 1) next = 1
                            // 跳转 ViewPage 前停止自动更新指示序号
                            binding.dashboardForeground.stop()
                            binding.dashboardForeground.viewPager2.setCurrentItem(next, false)
                            // 如果自动滚动开启则继续播放
                            val autoLoop =
                                DashboardInfo.OtherForegroundIntervalEnable.value!!
                            binding.dashboardForeground.isAutoLoop(autoLoop)
                            if (autoLoop) binding.dashboardForeground.start()
                        }
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_MULTIPLY -> { // 小键盘 * 键切换到后一个前景画面
                    if (foregroundAdapter.realCount > 1) {
                        // 如果前景画面正在展示则切换到后一个画面
                        if (binding.dashboardForeground.visibility == View.VISIBLE) {
                            val count = binding.dashboardForeground.adapter.itemCount
                            // Wraps like the previous-page branch. For example, with itemCount 5
                            // and realCount 3, stepping forward from 3 gives 4, which is
                            // itemCount-1 and becomes 1.
                            var next = (binding.dashboardForeground.viewPager2.currentItem + 1) % count
                            if (next == 0) next = binding.dashboardForeground.realCount
                            else if (next == count - 1) next = 1
                            // 跳转 ViewPage 前停止自动更新指示序号
                            binding.dashboardForeground.stop()
                            binding.dashboardForeground.viewPager2.setCurrentItem(next, false)
                            // 如果自动滚动开启则继续播放
                            val autoLoop =
                                DashboardInfo.OtherForegroundIntervalEnable.value!!
                            binding.dashboardForeground.isAutoLoop(autoLoop)
                            if (autoLoop) binding.dashboardForeground.start()
                        }
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_ADD -> { // 放大摄像头画面
                    if (!physicalKeyDownActive) {
                        // The new scale comes from scaleX alone and is applied to both axes, so
                        // the aspect ratio is kept. Steps are 0.1, capped at 100.
                        val scale = binding.cameraView.scaleX + 0.1f
                        binding.cameraView.scaleX = min(scale, 100f)
                        binding.cameraView.scaleY = min(scale, 100f)
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_SUBTRACT -> { // 缩小摄像头画面
                    if (!physicalKeyDownActive) {
                        // The floor is 0, where the camera view is scaled to nothing. Repeated 0.1
                        // float steps may not land exactly on 1.0 again, and NUMPAD_ENTER resets
                        // the scale.
                        val scale = binding.cameraView.scaleX - 0.1f
                        binding.cameraView.scaleX = max(scale, 0f)
                        binding.cameraView.scaleY = max(scale, 0f)
                    }
                }

                // KEYCODE_DEL is the backspace key.
                KeyEvent.KEYCODE_DEL -> { // 退格键显示/隐藏配置面板
                    if (!physicalKeyDownActive) {
                        if (binding.dashboardConfig.root.visibility == View.GONE) {
                            binding.dashboardConfig.root.visibility = View.VISIBLE
                        } else {
                            binding.dashboardConfig.root.visibility = View.GONE
                        }
                    }
                }

                KeyEvent.KEYCODE_TAB -> { // TAB 键切换摄像头
                    // Runs whatever the state of physicalKeyDownActive.
                    switchCamera()
                }

                KeyEvent.KEYCODE_NUMPAD_0 -> { // 小键盘 0：NumLock 开启时停止语音，否则切换背景视频静音
                    if (physicalKeyboardNumLock) {
                        stopVoice()
                    } else enable?.let { isBackgroundVideoMute.value = it }
                }

                KeyEvent.KEYCODE_NUMPAD_1 -> { // 小键盘 1：播放语音 6，否则向左下移动摄像头画面
                    if (physicalKeyboardNumLock) {
                        playVoice(6)
                    } else {
                        if (!physicalKeyDownActive) {
                            moveCameraView(-offsetX, offsetX)
                        }
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_2 -> { // 小键盘 2：播放语音 7，否则切换前一个背景
                    if (physicalKeyboardNumLock) {
                        playVoice(7)
                    } else {
                        // The second argument is the step direction: -1 for the previous
                        // background, 1 for the next.
                        changeBackground(backgroundIndex, -1)
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_3 -> { // 小键盘 3：播放语音 8，否则向右下移动摄像头画面
                    if (physicalKeyboardNumLock) {
                        playVoice(8)
                    } else {
                        if (!physicalKeyDownActive) {
                            moveCameraView(offsetX, offsetX)
                        }
                    }
                }

                // Without NumLock this key, like NUMPAD_6, does nothing.
                KeyEvent.KEYCODE_NUMPAD_4 -> { // 小键盘 4：播放语音 3
                    if (physicalKeyboardNumLock) {
                        playVoice(3)
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_5 -> { // 小键盘 5：播放语音 4，否则重置摄像头画面位置
                    if (physicalKeyboardNumLock) {
                        playVoice(4)
                    } else {
                        resetCameraView(false)
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_6 -> { // 小键盘 6：播放语音 5
                    if (physicalKeyboardNumLock) {
                        playVoice(5)
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_7 -> { // 小键盘 7：播放语音 0，否则向左上移动摄像头画面
                    if (physicalKeyboardNumLock) {
                        playVoice(0)
                    } else {
                        if (!physicalKeyDownActive) {
                            moveCameraView(-offsetX, -offsetX)
                        }
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_8 -> { // 小键盘 8：播放语音 1，否则切换后一个背景
                    if (physicalKeyboardNumLock) {
                        playVoice(1)
                    } else {
                        changeBackground(backgroundIndex, 1)
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_9 -> { // 小键盘 9：播放语音 2，否则向右上移动摄像头画面
                    if (physicalKeyboardNumLock) {
                        playVoice(2)
                    } else {
                        if (!physicalKeyDownActive) {
                            moveCameraView(offsetX, -offsetX)
                        }
                    }
                }

                KeyEvent.KEYCODE_EQUALS -> { // = 键显示/隐藏前景动画
                    if (foregroundHide) {
                        foregroundHide = false
                        binding.dashboardForeground.visibility = View.VISIBLE
                        binding.dashboardForegroundDragView.visibility = View.VISIBLE
                        // The foreground video resumes only if the NUMPAD_DOT pause is off, so
                        // showing the foreground does not undo a global pause.
                        if (!groundVideoPause) foregroundAdapter.playVideo()
                    } else {
                        foregroundHide = true
                        binding.dashboardForeground.visibility = View.GONE
                        binding.dashboardForegroundDragView.visibility = View.GONE
                        foregroundAdapter.pauseVideo()
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_DOT -> { // 小键盘 . 键：暂停/继续所有视频
                    if (physicalKeyboardNumLock) {
                        // The pause flag flips even when the background video is hidden. The
                        // foreground item and adapter still follow the new state.
                        groundVideoPause = !groundVideoPause
                        if (binding.dashboardBackgroundVideo.visibility == View.VISIBLE) {
                            if (groundVideoPause) {
                                binding.dashboardBackgroundVideo.pause()
                            } else {
                                if (binding.dashboardBackgroundVideo.isPlaying) {
                                    binding.dashboardBackgroundVideo.start()
                                } else videoPlayer?.start()
                            }
                        }
                        if (groundVideoPause) {
                            foregroundItemView?.pause()
                            foregroundAdapter.pauseVideo()
                        } else {
                            foregroundItemView?.play()
                            foregroundAdapter.playVideo()
                        }
                    } else { // 切换是否禁用抠图
                        // Without NumLock, this key toggles chroma keying instead of pausing.
                        isChromaKeyDisable = !isChromaKeyDisable
                    }
                }

                KeyEvent.KEYCODE_NUMPAD_ENTER -> { // 小键盘 Enter 重置摄像头画面位置与缩放
                    resetCameraView(true)
                }
            }
            // Both key-down flags are cleared after every key-up, including keys that match no
            // branch, so the next press starts fresh.
            physicalKeyDown = false
            physicalKeyDownActive = false
            // Every ACTION_UP is reported as consumed, even for keys with no branch. Only a null
            // event or other actions return false.
            return true
        }
        return false
    }

    /**
     * 海报视频播放器监听回调，始终返回 true 表示已处理
     */
    private fun onChangeBackgroundPlayerEvent(player: MediaPlayer, what: Int, extra: Int): Boolean {
        // Always returns true, so every player event passed here counts as handled.
        return true
    }

    /**
     * 前景轮播的空回调
     */
    private fun initForegroundBannerCallback() {

    }

    private fun initMarqueeBannerCallback() {}

}
