package com.garbevel.app.ui.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garbevel.app.BuildConfig
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.model.UserModel
import com.garbevel.app.widgets.WebViewFragment

class CircleFragment : WebViewFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        hideTitleBar()

        val userModel: UserModel? = AppInfo.getUserInfo().value
        // With no user in AppInfo.getUserInfo(), no URL is loaded and the web view stays empty.
        userModel?.let {
            // The query sends the user id, last login time and the app's version code.
            val url = "https://api.appserver.example/app/html/quanzi.php?id=" +
                    userModel.id.toString() + "&last_login_time=" +
                    userModel.last_login_time + "&version=" + BuildConfig.VERSION_CODE
            loadUrl(url)
        }

        return rootView
    }
}
