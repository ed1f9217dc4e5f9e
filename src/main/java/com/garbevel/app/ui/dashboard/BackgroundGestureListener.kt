/*
 * Turns touches on the dashboard background into state written to shared Ref boxes rather than
 * into return values. onDown clears isLongPressed at the start of each gesture. A long press
 * inside the camera view's bounds sets it again. A vertical drag past a threshold writes +1 or -1
 * to backgroundChangeDelta. isScaling is only read here, and it blocks every swipe while it is
 * true.
 */
package com.garbevel.app.ui.dashboard

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import com.garbevel.app.utils.DimenUtils
import kotlin.jvm.internal.Ref

/**
 * The caller keeps the same Ref boxes, so writes here are visible there without a callback.
 * Nothing in this class resets backgroundChangeDelta.
 */
class BackgroundGestureListener(val isLongPressed: Ref.BooleanRef, val dashboardFragment:DashboardFragment, val isScaling:Ref.BooleanRef, val backgroundChangeDelta:Ref.IntRef):GestureDetector.OnGestureListener {
    /**
     * 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
     */
    override fun onDown(e: MotionEvent?): Boolean {
        // Cleared on every touch-down so that a long press from an earlier gesture does not carry
        // into the next one.
        isLongPressed.element = false
        return false
    }

    /**
     * 用户按下触摸屏、快速移动后松开即触发这个事件
     * 由多个MotionEvent ACTION_DOWN, ACTION_MOVEs, ACTION_UP触发
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        Log.v("wxw---gesture", "onFling==velocityX=" + velocityX + "==velocityY=" + velocityY)
        return false
    }

    /**
     * 如果是按下的时间超过瞬间，而且在按下的时候没有松开或者是拖动的，那么onShowPress就会执行
     */
    override fun onShowPress(e: MotionEvent?) {
        Log.v("wxw---gesture", "onShowPress==")
    }

    /**
     * 用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发
     */
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        Log.v("wxw---gesture", "onSingleTapUp==")
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        Log.v("wxw---gesture", "onScroll==distanceX=" + distanceX + "==distanceY=" + distanceY)
        // Recomputed on every scroll event. requireContext throws if the fragment is detached.
        val mTouchSlop = DimenUtils.dp2px(dashboardFragment.requireContext(), 30f)
        // Distances run from the gesture's first down event to the current one. Horizontal tests
        // come first, so with a threshold of 90, e1 (500,800) and e2 (380,650) count as a left
        // swipe even though dy is 150.
        if (!isScaling.element && e1 != null && e2 != null){
            if (e1.x - e2.x > mTouchSlop) {
                //向左滑动
                Log.i("MYTAG", "向左滑...")
                // Horizontal swipes are consumed but change no state.
                return true
            } else if (e2.x - e1.x > mTouchSlop) {
                //向右滑动
                Log.i("MYTAG", "向右滑...")
                return true
            } else if (e1.y - e2.y > mTouchSlop) {
                //向上滑动
                Log.i("MYTAG", "向上滑...")
                // The finger moved up the screen (y decreased), so the delta becomes +1.
                backgroundChangeDelta.element = 1
                return true
            } else if (e2.y - e1.y > mTouchSlop) {
                //向下滑动
                Log.i("MYTAG", "向下滑...")
                backgroundChangeDelta.element = -1
                return true
            }
        }

        return false
    }

    /**
     * 如果用户按下触摸屏相同的位置一段时间（超过长时间），大多数情况下会（长按）触摸屏
     * 由多个MotionEvent ACTION_DOWN触发
     */
    override fun onLongPress(e: MotionEvent?) {
        Log.v("wxw---gesture", "onLongPress==")
        e?:return
        // These are the view's bounds with width and height swapped about its centre, scaled by
        // scaleY across and scaleX down. For example, x 0, y 0, width 400, height 200 and scale 1
        // give x from 100 to 300 and y from -100 to 300. (width-height)/2 is integer division.
        val leftX:Double = (dashboardFragment.binding.cameraView.x + (dashboardFragment.binding.cameraView.width-dashboardFragment.binding.cameraView.height) / 2) + dashboardFragment.binding.cameraView.height * (1.0f - dashboardFragment.binding.cameraView.scaleY) * 0.5
        val topY:Double = (dashboardFragment.binding.cameraView.y - (dashboardFragment.binding.cameraView.width-dashboardFragment.binding.cameraView.height) / 2) + dashboardFragment.binding.cameraView.width * (1.0f - dashboardFragment.binding.cameraView.scaleX) * 0.5
        val rightX:Double = (dashboardFragment.binding.cameraView.x + (dashboardFragment.binding.cameraView.width-dashboardFragment.binding.cameraView.height) / 2) + dashboardFragment.binding.cameraView.height * (dashboardFragment.binding.cameraView.scaleY + 1.0f) * 0.5
        val bottomY:Double = (dashboardFragment.binding.cameraView.y - (dashboardFragment.binding.cameraView.width-dashboardFragment.binding.cameraView.height) / 2) + dashboardFragment.binding.cameraView.width * (dashboardFragment.binding.cameraView.scaleX + 1.0f) * 0.5
        Log.v("wxw0000", "minX=" + leftX + ", minY=" + topY + ", maxX=" + rightX + ", maxY=" + bottomY)
        Log.v("wxw0000", "touchX=" + e.x + ", touchY=" + e.y)
        // Strict comparisons, so a touch exactly on an edge leaves the flag false.
        if (e.x > leftX && e.x < rightX && e.y > topY && e.y < bottomY) {
            isLongPressed.element = true
        }
    }
}
