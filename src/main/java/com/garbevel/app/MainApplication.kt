/*
 * Starts Bugly crash reporting once per process, before any activity is created.
 */
package com.garbevel.app

import android.app.Application

import com.tencent.bugly.crashreport.CrashReport

class MainApplication :Application(){
    override fun onCreate() {
        super.onCreate()
        CrashReport.initCrashReport(applicationContext)
    }
}
