/*
 * RecyclerView whose three constructors forward unchanged to the matching super constructors. It
 * adds only a public childScroll flag, which stays false until something sets it.
 */
package com.garbevel.app.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class ParentRecyclerView : RecyclerView {
    var childScroll: Boolean = false

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
    }
}
