/*
 * Counts ACTION_DOWN presses on a view and reports the total once no new press arrives within 400
 * ms. Each press cancels the pending report and schedules a fresh one on the main looper. Touches
 * are never consumed, and the count belongs to the listener instance.
 */
package com.garbevel.app.widgets

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

abstract class MultipleClickListener : View.OnTouchListener {
    private val nextClickHandler = object : Handler(Looper.getMainLooper()) {}
    private var clickCount = 0
    private var runnable: Runnable? = null
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            clickCount++
            runnable?.let { nextClickHandler.removeCallbacks(it) }
            runnable = Runnable {
                onMultipleClick(v, clickCount)
                clickCount = 0
            }
            // For example, three presses 300 ms apart give one call with 3, arriving 400 ms after
            // the last press.
            nextClickHandler.postDelayed(runnable!!, CLICK_TIME_DELTA)
            v.postDelayed({ }, CLICK_TIME_DELTA)
        }
        return false
    }

    abstract fun onMultipleClick(v: View, clickCount: Int)
    companion object {
        private const val CLICK_TIME_DELTA = 400L
    }
}
