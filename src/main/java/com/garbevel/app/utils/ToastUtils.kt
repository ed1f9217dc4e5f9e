package com.garbevel.app.utils

import android.content.Context
import android.widget.Toast

/**
 * One application-wide toast: a new message replaces the one on screen.
 */
object ToastUtils {
    private var toast: Toast? = null

    fun initToast(context: Context) {
        toast = Toast.makeText(context.applicationContext, "", Toast.LENGTH_SHORT)
    }

    fun showToast(message: String) {
        toast?.run {
            setText(message)
            show()
        }
    }
}
