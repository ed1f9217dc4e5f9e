package com.garbevel.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import androidx.appcompat.widget.AppCompatTextView

/**
 * One line of text that scrolls from the right edge until it has left on the left, then starts
 * again, at SPEED pixels per second, between startScroll and stopScroll.
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private val scroller = Scroller(context, LinearInterpolator())
    private var scrolling = false

    init {
        setSingleLine()
        setHorizontallyScrolling(true)
        setScroller(scroller)
    }

    fun startScroll() {
        scrolling = true
        restart()
    }

    fun stopScroll() {
        scrolling = false
        scroller.abortAnimation()
        scrollTo(0, 0)
    }

    private fun restart() {
        // Without a width yet, onSizeChanged starts it.
        if (!scrolling || width == 0) return
        val distance = width + paint.measureText(text.toString()).toInt()
        scroller.startScroll(-width, 0, distance, 0, distance * 1000 / SPEED)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        restart()
    }

    override fun computeScroll() {
        super.computeScroll()
        if (scrolling && scroller.isFinished) restart()
    }

    companion object {
        private const val SPEED = 120
    }
}
