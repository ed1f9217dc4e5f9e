package com.garbevel.app.ui.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.garbevel.app.R

class HomeFragmentDirections private constructor() {
    companion object {
        fun actionNavigationHomeToGuideListFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_home_to_guideListFragment)
    }
}
