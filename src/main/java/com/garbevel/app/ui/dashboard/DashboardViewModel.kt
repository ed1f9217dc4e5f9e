/*
 * Keeps dashboard state across configuration changes: a one-shot first-run flag, and a cleanup
 * that deletes stored ground records whose file is gone.
 */
package com.garbevel.app.ui.dashboard

import androidx.lifecycle.ViewModel
import com.garbevel.app.dao.AppDao
import com.garbevel.app.model.GroundModel
import java.io.File

class DashboardViewModel : ViewModel() {

    private var dashboardInited = false

    /**
     * This returns false on the first call and true on every later call.
     */
    fun isInited(): Boolean{
        val result = dashboardInited
        dashboardInited = true
        return result
    }

    fun filterGround(appDao: AppDao) {
        val allGround = appDao.getAllGroundList()
        val deleteItem = mutableListOf<GroundModel>()
        allGround?.forEach {
            // Records with a blank path are always kept.
            if (it.path.isNotBlank() && !File(it.path).exists()) {
                deleteItem.add(it)
            }
        }

        if (deleteItem.isNotEmpty()) {
            appDao.deleteGround(deleteItem)
        }
    }
}
