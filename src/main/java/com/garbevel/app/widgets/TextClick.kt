/*
 * Clickable text span drawn in a fixed color, optionally underlined, that hands clicks to an
 * optional listener.
 */
package com.garbevel.app.widgets

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class TextClick(
    private val textColor: Int,
    private val underlineEnable:Boolean,
    private val clickListener: View.OnClickListener?,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        // A null listener makes the click a no-op.
        clickListener?.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textColor
        ds.isUnderlineText = underlineEnable
    }

}
