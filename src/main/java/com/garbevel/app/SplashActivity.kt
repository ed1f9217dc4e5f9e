/*
 * Shows a full-screen splash with the system bars hidden. After a fixed delay it opens either the
 * launch guide or the main screen, depending on a stored guide version, then closes itself.
 */
package com.garbevel.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garbevel.app.databinding.ActivitySplashBinding
import com.garbevel.app.launchGuide.GuideLaunchActivity
import com.garbevel.app.utils.SharedPreferencesUtils

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Handler(Looper.getMainLooper()).postDelayed({
            // Nothing opens once the user has left the splash.
            if (isFinishing || isDestroyed) return@postDelayed
            val intent = Intent(this, MainActivity::class.java)
            // A stored guide version below 1 opens the guide; this includes the 0 passed as the
            // default when nothing is stored. A value of 1 or more goes straight to MainActivity.
            if (SharedPreferencesUtils.init(this).getInt(R.string.guide_version, 0) < 1) {
                startActivity(Intent(this, GuideLaunchActivity::class.java))
            } else {
                startActivity(intent)
            }
            // Finishing takes the splash off the back stack, so pressing back on the next screen
            // does not return here.
            finish()
        }, 2000) // 2000毫秒后跳转
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏底部导航栏
                or View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 沉浸式粘性
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 保持布局稳定
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 保持布局在底部导航栏下方
                or View.SYSTEM_UI_FLAG_LOW_PROFILE) // 弱化系统栏显示
    }

}
