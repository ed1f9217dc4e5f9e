package com.garbevel.app.utils

import android.util.Log
import com.garbevel.app.BuildConfig

/**
 * Verbose logging, on in debug builds only.
 */
object LogUtils {
    private var enabled = false

    fun init() {
        enabled = BuildConfig.DEBUG
    }

    fun v(tag: String, msg: String?) {
        if (enabled) Log.v(tag, msg ?: "null")
    }
}
