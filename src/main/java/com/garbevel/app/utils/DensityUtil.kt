package com.garbevel.app.utils

import android.content.Context

object DensityUtil {
    fun dip2px(context: Context, dip: Float): Float = DimenUtils.dp2px(context, dip)
}
