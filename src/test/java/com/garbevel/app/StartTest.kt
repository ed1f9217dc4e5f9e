package com.garbevel.app

import android.content.Intent
import android.os.Looper
import com.garbevel.app.launchGuide.GuideLaunchActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashOpensTheGuideOnFirstRun() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(GuideLaunchActivity::class.java.name, next.component?.className)
    }
}
