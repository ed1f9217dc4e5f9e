package com.garbevel.app.utils

import android.content.Context

object DimenUtils {
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
