/*
 * A touch listener that calls onLongClick after the finger stays down for two seconds without
 * moving more than 3 pixels on either axis. ACTION_DOWN records the start point and posts a
 * delayed runnable to a main-looper handler. UP, CANCEL or a large enough MOVE removes that
 * runnable before it runs.
 */
package com.garbevel.app.widgets

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.garbevel.app.utils.LogUtils
import kotlin.math.abs

abstract class LongClickListener : View.OnTouchListener {

    private var posX = 0f
    private var posY = 0f
    private var runnable: Runnable? = null
    private val nextClickHandler: Handler = object : Handler(Looper.getMainLooper()) {}
    private var isMoving = false

    abstract fun onLongClick(v: View)

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtils.v("wxw999", "ACTION_DOWN===")
                posX = event.x
                posY = event.y
                isMoving = false
                // The runnable keeps the touched view, so onLongClick gets the view that started
                // this press.
                runnable = Runnable {
                    onLongClick(v)
                    LogUtils.v("wxw999", "onLongClick===")
                }
                nextClickHandler.postDelayed(runnable!!, CLICK_TIME_DELTA)

                v.postDelayed(Runnable {

                }, CLICK_TIME_DELTA)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                LogUtils.v("wxw999", "ACTION_UP===")
                if (runnable != null) {
                    nextClickHandler.removeCallbacks(runnable!!)
                    runnable = null
                }
            }
            MotionEvent.ACTION_MOVE -> {
                LogUtils.v("wxw999", "ACTION_MOVE00===")
                // Example: a press at (100,100) that moves to (102,104) gives dy = 4, which is
                // over 3, so the pending long click is cancelled for the rest of that press.
                if (abs(event.x - posX) > 3 || abs(event.y - posY) > 3) {
                    LogUtils.v("wxw999", "ACTION_MOVE11===")
                    isMoving = true
                    if (runnable != null) {
                        nextClickHandler.removeCallbacks(runnable!!)
                        runnable = null
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false
    }

    companion object {
        private const val CLICK_TIME_DELTA = 2000L
    }
}
