/*
 * Hosts a navigation graph whose current fragment shows a web page. The title and URL come from
 * intent extras and are handed to that fragment when it is a WebViewFragment. The back key is
 * offered to it first when it implements BackPressed.
 */
package com.garbevel.app

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.garbevel.app.databinding.ActivityPrivacyBinding
import com.garbevel.app.widgets.WebViewFragment

class PrivacyActivity: AppCompatActivity() {
    private lateinit var binding: ActivityPrivacyBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs as a later main-thread message so that the navigation host's current child fragment
        // can be looked up; a missing extra just skips that setter.
        binding.root.post {
            val title = intent.getStringExtra(TitleKey)
            val url = intent.getStringExtra(WebUrlKey)
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.let {
                it.childFragmentManager.primaryNavigationFragment?.run {
                    if (this is WebViewFragment) {
                        title?.let { this.setTitle(it) }
                        url?.let { this.loadUrl(it) }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.let {
            it.childFragmentManager.primaryNavigationFragment?.run {
                if (this is BackPressed) {
                    this.onBackPressed()
                    // The default handling below runs only when no BackPressed fragment is
                    // current.
                    return
                }
            }
        }
        super.onBackPressed()
    }
    companion object {
        const val TitleKey = "TitleKey"
        const val WebUrlKey = "WebUrlKey"
    }
}
