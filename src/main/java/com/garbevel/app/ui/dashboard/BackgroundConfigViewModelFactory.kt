/*
 * Builds BackgroundConfigViewModel with the given AppDao when the ViewModel framework asks for it;
 * any other requested class throws RuntimeException.
 */
package com.garbevel.app.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garbevel.app.dao.AppDao

class BackgroundConfigViewModelFactory(private val appDao: AppDao) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BackgroundConfigViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BackgroundConfigViewModel(appDao) as T
        }
        throw RuntimeException("unknown class :${modelClass.name}")
    }
}
