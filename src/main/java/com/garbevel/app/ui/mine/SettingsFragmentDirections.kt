package com.garbevel.app.ui.mine

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.garbevel.app.R

class SettingsFragmentDirections private constructor() {
    companion object {
        fun actionSettingsFragmentToUnregisterFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_settingsFragment_to_unregisterFragment)
    }
}
