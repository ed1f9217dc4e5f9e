package com.garbevel.app.ui.mine

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.garbevel.app.R

class MineFragmentDirections private constructor() {
    companion object {
        fun actionNavigationMineToSettingsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_mine_to_settingsFragment)

        fun actionNavigationMineToFeedbackFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_navigation_mine_to_feedbackFragment)
    }
}
