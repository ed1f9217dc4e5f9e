/*
 * Lets ViewModelProvider create ForegroundConfigViewModel with the given AppDao; any other
 * requested class throws a RuntimeException that names it.
 */
package com.garbevel.app.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garbevel.app.dao.AppDao

class ForegroundConfigViewModelFactory(private val appDao: AppDao)
    : ViewModelProvider.Factory
{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(ForegroundConfigViewModel::class.java)) {
            throw RuntimeException("unknown class :${modelClass.name}")
        }
        return ForegroundConfigViewModel(appDao) as T
    }

}
