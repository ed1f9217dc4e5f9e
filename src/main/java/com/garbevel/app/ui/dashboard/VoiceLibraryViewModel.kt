/*
 * Holds the editable voice library list and keeps it in step with AppDao. The list is loaded once
 * from the DAO at construction and exposed as LiveData, and each edit builds a new list and
 * assigns it so observers receive a fresh value. addList holds models added by addVoiceModel that
 * have not yet been inserted, and deleteList collects removals of models that are already stored.
 * addVoiceList and applyEdit flush the pending inserts, while deleteVoiceModel flushes its
 * deletion at once. Checked voices carry an order that the checked-list methods renumber to 1..n.
 */
package com.garbevel.app.ui.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garbevel.app.dao.AppDao
import com.garbevel.app.model.VoiceModel

class VoiceLibraryViewModel(private var appDao: AppDao) : ViewModel() {
    private var voiceList = MutableLiveData<List<VoiceModel>>()

    private var deleteList: MutableList<VoiceModel> = mutableListOf()
    private var addList: MutableList<VoiceModel> = mutableListOf()

    /**
     * The load is synchronous. If the DAO returns null, voiceList keeps no value, and the later
     * methods treat it as empty.
     */
    init {
        val voiceModelList = appDao.getVoiceList()
        if (voiceModelList != null) {
            voiceList.value = voiceModelList
        }
    }

    fun deleteVoiceModel(voiceModel: VoiceModel) {
        val newList: MutableList<VoiceModel> = mutableListOf()
        val list = voiceList.value
        list?.forEach {
            if (it.id != voiceModel.id) {
                newList.add(it)
            } else {
                // A model still in addList was never inserted, so removing it from addList is
                // enough and no DAO delete is queued. Otherwise the model is added to deleteList.
                val temp = mutableListOf<VoiceModel>()
                var exist = true
                addList.forEach { e ->
                    if (e.id == voiceModel.id) {
                        exist = false
                    } else {
                        temp.add(e)
                    }
                }
                addList = temp
                if (exist) {
                    deleteList.add(voiceModel)
                }
            }
        }
        voiceList.value = newList

        // deleteList is flushed and cleared here, so it holds entries only during this call.
        if (deleteList.isNotEmpty()) {
            appDao.deleteVoice(deleteList)
        }

        deleteList.clear()
    }

    fun updateVoiceModel(voiceModel: VoiceModel) {
        val newList: MutableList<VoiceModel> = mutableListOf()
        val list = voiceList.value

        if (list != null) {
            newList.addAll(list)
        }

        newList.forEachIndexed { index, it ->
            if (it.id == voiceModel.id) {
                newList[index] = voiceModel
            }
        }

        addList.forEachIndexed { index, it ->
            if (it.id == voiceModel.id) {
                addList[index] = voiceModel
            }
        }

        voiceList.value = newList
        if (voiceList.value != null) {
            // Persists the whole list, not just the model that changed.
            appDao.updateMultipleVoices(voiceList.value!!)
        }
    }

    fun addVoiceModel(voiceModel: VoiceModel) {
        val newList: MutableList<VoiceModel> = mutableListOf()
        val list = voiceList.value
        if (list != null) {
            newList.addAll(list)
        }
        newList.add(voiceModel)

        // Nothing is written to the DAO here. The model stays pending until addVoiceList or
        // applyEdit inserts addList.
        addList.add(voiceModel)
        voiceList.value = newList
    }

    fun addVoiceList(pickList: MutableList<VoiceModel>) {
        addList.addAll(pickList)
        val newList: MutableList<VoiceModel> = mutableListOf()
        val list = voiceList.value
        if (list != null) {
            newList.addAll(list)
        }
        newList.addAll(pickList)

        voiceList.value = newList

        // Inserts pickList together with any models still pending from addVoiceModel, then clears
        // them all.
        if (addList.isNotEmpty()) {
            appDao.insertVoice(addList)
        }
        addList.clear()
    }

    fun getVoiceList(): LiveData<List<VoiceModel>> {
        return voiceList
    }

    /**
     * Returns the checked models sorted by their stored order and renumbered 1..n; for example,
     * orders 3, 7, 5 sort to 3, 5, 7 and become 1, 2, 3. The entries are the same objects held in
     * voiceList, so the renumbering changes them there too, without assigning a new LiveData
     * value.
     */
    fun getVoiceCheckedList(): MutableList<VoiceModel> {
        val list = voiceList.value
        val voiceCheckedList: MutableList<VoiceModel> = mutableListOf()
        list?.forEach {
            if (it.isChecked) {
                voiceCheckedList.add(it)
            }
        }

        if (voiceCheckedList.size > 1) {
            voiceCheckedList.sortBy {
                it.order
            }
        }

        voiceCheckedList.forEachIndexed { index, voiceModel ->
            voiceModel.order = index + 1
        }

        return voiceCheckedList
    }

    /**
     * Uses checkedList's sequence as the new order and copies each order onto the voiceList entry
     * with the same id. It also copies order and isChecked into matching pending addList entries,
     * so a later insert keeps them.
     */
    fun updateCheckedOrder(checkedList: MutableList<VoiceModel>) {
        val newList: MutableList<VoiceModel> = mutableListOf()
        checkedList.forEachIndexed { index, voiceModel ->
            voiceModel.order = index + 1
        }

        val list = voiceList.value
        list?.forEach {
            checkedList.forEach { e ->
                if (it.id == e.id) {
                    it.order = e.order
                }
            }
            addList.forEach { a ->
                if (a.id == it.id) {
                    a.order = it.order
                    a.isChecked = it.isChecked
                }
            }
            newList.add(it)
        }
        voiceList.value = newList

        val targetList = appDao.getVoiceCheckedList()
        targetList?.forEachIndexed { index, voiceModel ->
            voiceModel.order = index + 1
        }

        // checkedList is persisted only when the DAO returns a non-null checked list.
        if (targetList != null) {
            appDao.updateMultipleVoices(checkedList)
        }
    }

    /**
     * Writes every current entry, inserts pending additions and deletes pending removals. It then
     * reloads the checked voices and renumbers them 1..n in DAO order, so the stored orders stay
     * contiguous.
     */
    fun applyEdit() {
        if (voiceList.value != null) {
            appDao.updateMultipleVoices(voiceList.value!!)
        }

        if (addList.isNotEmpty()) {
            appDao.insertVoice(addList)
        }
        addList.clear()

        if (deleteList.isNotEmpty()) {
            appDao.deleteVoice(deleteList)
        }

        deleteList.clear()

        val targetList = appDao.getVoiceCheckedList()
        targetList?.forEachIndexed { index, voiceModel ->
            voiceModel.order = index + 1
        }
        if (targetList != null) {
            appDao.updateMultipleVoices(targetList)
        }
    }
}
