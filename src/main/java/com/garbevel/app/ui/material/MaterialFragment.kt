/*
 * Shows a web page in the inherited web view with the title bar hidden, addressed with the
 * logged-in user's id, last login time and the app's version code as query parameters.
 */
package com.garbevel.app.ui.material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garbevel.app.BuildConfig
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.widgets.WebViewFragment

class MaterialFragment : WebViewFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        super.hideTitleBar()
        val userInfo = AppInfo.getUserInfo().value
        // With no logged-in user no page is loaded, and the view stays empty.
        userInfo?.let {
            val id = it.id
            val last_login_time = it.last_login_time
            super.loadUrl("https://api.app.example/app/html/sucailist.php?id=${id}&last_login_time=${last_login_time}&version=${BuildConfig.VERSION_CODE}")
        }
        return rootView
    }
}
