/*
 * Builds GroundLinkViewModel with the DAO, image-only flag and preselected list. A
 * ViewModelProvider cannot supply these constructor arguments on its own.
 */
package com.garbevel.app.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garbevel.app.dao.AppDao
import com.garbevel.app.model.GroundModel

class GroundLinkViewModelFactory(private val appDao: AppDao, private val onlyImage: Boolean, private val selectedList: List<GroundModel>?) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that GroundLinkViewModel can be assigned to is served.
        if (modelClass.isAssignableFrom(GroundLinkViewModel::class.java)) {
            // The cast holds because the class check above passed.
            @Suppress("UNCHECKED_CAST")
            return GroundLinkViewModel(appDao, onlyImage, selectedList) as T
        }
        // Any other view model class fails immediately.
        throw RuntimeException("unknown class :" + modelClass.name)
    }
}
