/*
 * Builds VoiceLibraryViewModel with the AppDao it holds, because that ViewModel takes the DAO as a
 * constructor argument.
 */
package com.garbevel.app.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garbevel.app.dao.AppDao

class VoiceLibraryViewModelFactory(private var appDao: AppDao) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(VoiceLibraryViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return VoiceLibraryViewModel(appDao) as T
        }
        // A request for any other class fails here, with the class name in the message.
        throw RuntimeException("unknown class :${modelClass.name}")
    }
}
