/*
 * Holds the foreground list for the config screen in LiveData and keeps it in step with AppDao. On
 * creation it first deletes stored grounds whose file path no longer exists, then loads the
 * foreground list. checkedList tracks the user's checks, and deleteForeground removes those items
 * from the shown list and snapshots them into deleteList. deleteGround or applyEdit then removes
 * that snapshot from the database. foregroundList.value is set directly, so these methods have to
 * be called on the main thread.
 */
package com.garbevel.app.ui.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garbevel.app.dao.AppDao
import com.garbevel.app.model.GroundModel
import java.io.File

class ForegroundConfigViewModel(private val appDao: AppDao)
    : ViewModel()
{

    private var foregroundList: MutableLiveData<List<GroundModel>> = MutableLiveData()
    private var addList: MutableList<GroundModel> = mutableListOf()
    private var checkedList: MutableList<GroundModel> = mutableListOf()
    private var deleteList: MutableList<GroundModel> = mutableListOf()

    init {
        filterGround()
        // A null result leaves the LiveData unset, so observers receive nothing until
        // addForeground sets a value.
        val grounds = appDao.getForegroundList()
        if (grounds != null) {
            foregroundList.value = grounds
        }
    }

    private fun filterGround() {
        val grounds = appDao.getAllGroundList()
        val removeList = mutableListOf<GroundModel>()
        grounds?.forEach {
            // Items with a blank path are kept; only non-blank paths that point to missing files
            // are removed.
            if (!it.path.isBlank() && !File(it.path).exists()) {
                removeList.add(it)
            }
        }
        if (removeList.isNotEmpty()) {
            appDao.deleteGround(removeList)
        }
    }

    fun getForegroundList() : LiveData<List<GroundModel>> {
        return this.foregroundList
    }

    fun addForeground(list: List<GroundModel>) {
        addList.addAll(list)
        val foregrounds = mutableListOf<GroundModel>()
        // The existing items come first and the new batch is appended after them, and the whole
        // combined list is written back through the DAO.
        foregroundList.value?.also {
            foregrounds.addAll(it)
        }
        foregrounds.addAll(list)
        foregroundList.value = foregrounds
        appDao.updateMultipleGrounds(foregrounds)
        appDao.insertGround(list)
        addList.clear()
    }

    fun addChecked(model: GroundModel, checked: Boolean) {
        if (checked) {
            checkedList.add(model)
        } else {
            checkedList.remove(model)
        }
    }

    /**
     * Both this check and addChecked use GroundModel equality on the list.
     */
    fun isChecked(model: GroundModel): Boolean = checkedList.contains(model)

    /** The checked items, which a delete now removes. */
    fun getDeleteList(): List<GroundModel> {
        return this.checkedList.toList()
    }

    fun deleteForeground() {
        val foregrounds = mutableListOf<GroundModel>()
        foregroundList.value?.forEach {
            if (!checkedList.contains(it)) {
                foregrounds.add(it)
            }
        }
        val addGrounds = mutableListOf<GroundModel>()
        addList.forEach {
            if (!checkedList.contains(it)) {
                addGrounds.add(it)
            }
        }
        addList = addGrounds
        // A copy, so items checked later are not deleted with these.
        deleteList = checkedList.toMutableList()
        foregroundList.value = foregrounds
    }

    fun clearCheckedList() {
        checkedList.clear()
    }

    fun isCheckedListEmpty(): Boolean {
        return checkedList.isEmpty()
    }

    fun deleteGround() {
        // Both lists are cleared only when there was something to delete; otherwise checkedList
        // stays as it is.
        if (deleteList.isNotEmpty()) {
            appDao.deleteMultipleGrounds(deleteList)
            deleteList.clear()
            checkedList.clear()
        }
    }

    /**
     * Writes the shown list back, inserts any pending additions, and then removes a delete
     * snapshot that was not yet removed.
     */
    fun applyEdit() {
        val grounds = mutableListOf<GroundModel>()
        foregroundList.value?.also {
            grounds.addAll(it)
        }
        appDao.updateMultipleGrounds(grounds)
        appDao.insertGround(addList)
        if (deleteList.isNotEmpty()) {
            appDao.deleteMultipleGrounds(deleteList)
            deleteList.clear()
            checkedList.clear()
        }
    }
}
