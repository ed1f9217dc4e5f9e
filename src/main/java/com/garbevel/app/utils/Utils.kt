package com.garbevel.app.utils

import android.app.Activity
import com.garbevel.app.constant.AppInfo

object Utils {
    /**
     * Stores the status bar height in AppInfo, where the title bar layouts read it as top padding.
     */
    fun initStatusBarHeight(activity: Activity) {
        val resources = activity.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        AppInfo.statusBarHeight = if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9. */
    fun isPhoneNumber(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)
}
