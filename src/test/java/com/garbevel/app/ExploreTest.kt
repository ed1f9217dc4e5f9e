package com.garbevel.app

import com.garbevel.app.constant.AppInfo
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExploreTest {
    @Before
    fun setUp() {
        TestSupport.reset()
    }

    @Test
    fun mainOpensOnHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitUntil { !AppInfo.getHomeBanner().value.isNullOrEmpty() }
        println("banner: " + AppInfo.getHomeBanner().value)
        assertTrue(activity.findViewById<android.view.View>(R.id.nav_view).isShown)
    }
}
