/*
 * Keeps an edit session for background grounds and their linked foregrounds, holding changes in
 * memory and writing them through AppDao. On creation it first deletes grounds whose file is
 * missing, then publishes the grounds from getGroundList(true) through LiveData. Reordering,
 * adding, renaming and link-list updates write at once. Deletions are staged instead: ticks
 * collect in checked lists, deleteBackground and deleteForegroundLink move them to pending lists,
 * and deleteGround or applyEdit runs the DAO deletes. Links are cached per background id in
 * linkedForegroundList, which getLinkedForegroundList fills lazily and each save writes out in
 * full.
 */
package com.garbevel.app.ui.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garbevel.app.dao.AppDao
import com.garbevel.app.model.GroundLinkModel
import com.garbevel.app.model.GroundModel
import java.io.File

class BackgroundConfigViewModel(private val appDao: AppDao) : ViewModel() {
    /**
     * Ordered grounds shown to the UI; deleteBackground drops checked grounds from it before the
     * DAO delete runs.
     */
    private val backgroundList = MutableLiveData<List<GroundModel>>()
    /**
     * Grounds added in this session, matched by id in updateListOrder and editTitle; addBackground
     * empties it after inserting.
     */
    private var addList = mutableListOf<GroundModel>()
    private var deleteList = mutableListOf<GroundModel>()
    /**
     * Ticked grounds; contains and remove go by GroundModel's equals.
     */
    private var checkedList = mutableListOf<GroundModel>()
    /**
     * Ticked background–foreground pairs; removal works only if GroundLinkModel's equals matches a
     * newly built instance with the same ids.
     */
    private var checkedLinkList = mutableListOf<GroundLinkModel>()
    /**
     * Links staged for deletion; getLinkedForegroundList also uses it to hide those foregrounds.
     */
    private var deleteLinkList = mutableListOf<GroundLinkModel>()
    /**
     * Links dropped by updateLinkList, deleted on the next link write.
     */
    private var disCheckedLinkList = mutableListOf<GroundLinkModel>()
    /**
     * Cache of background id to its linked foregrounds. It holds only backgrounds that were loaded
     * or updated, and every entry's links are re-inserted on each save.
     */
    private var linkedForegroundList = mutableMapOf<String, List<GroundModel>>()

    init {
        // Pruning runs before the query, so the published list has no grounds whose files are
        // gone.
        filterGround()

        val groundList = appDao.getGroundList(true)
        // A null result leaves the LiveData with no value until a later edit sets one.
        groundList?.let {
            backgroundList.value = groundList
        }
    }

    // Removes grounds whose backing file no longer exists
    private fun filterGround() {
        val list = appDao.getAllGroundList()
        val deleteList = mutableListOf<GroundModel>()
        list?.let {
            for (ground in list) {
                // Grounds with a null or blank path are kept; only a non-blank path to a missing
                // file marks a ground for deletion.
                if (!ground.path.isNullOrBlank()) {
                    val file = File(ground.path!!)
                    if (!file.exists()) {
                        deleteList.add(ground)
                    }
                }
            }
        }
        if (deleteList.isNotEmpty()) {
            appDao.deleteGround(deleteList)
        }
    }

    fun getBackgroundList(): LiveData<List<GroundModel>> = backgroundList

    /**
     * The first call for an id reads the DAO, filters out pairs pending in deleteLinkList and
     * caches the result; later calls filter the cached list again. Example: DAO gives f1,f2 and
     * (b,f2) is pending, so [f1] is returned and cached.
     */
    fun getLinkedForegroundList(backgroundId: String): List<GroundModel> {
        val linkedForegroundList = mutableListOf<GroundModel>()
        if (this.linkedForegroundList.containsKey(backgroundId)) {
            this.linkedForegroundList[backgroundId]?.let { linkedForeground ->
                linkedForeground.forEach {
                    // contains compares this probe with the pending links through
                    // GroundLinkModel's equals.
                    val deleted = GroundLinkModel(backgroundId = backgroundId, foregroundId = it.id)
                    if (!deleteLinkList.contains(deleted)) {
                        linkedForegroundList.add(it)
                    }
                }
            }
        } else {
            val list = appDao.getForegroundListByBackgroundId(backgroundId)
            list?.let {
                list.forEach {
                    val deleted = GroundLinkModel(backgroundId = backgroundId, foregroundId = it.id)
                    if (!deleteLinkList.contains(deleted)) {
                        linkedForegroundList.add(it)
                    }
                }
            }
            this.linkedForegroundList[backgroundId] = linkedForegroundList
        }


        return linkedForegroundList
    }

    /**
     * Each item's order becomes its index in the given list; for example [c,a,b] gets orders
     * 0,1,2. Then the list is published and persisted.
     */
    fun updateListOrder(list: List<GroundModel>) {
        list.forEachIndexed { i, background ->
            list[i].order = i
            // addList entries with the same id get the new order too, so anything inserted later
            // from addList carries it.
            addList.forEach {
                if (it.id == background.id) {
                    it.order = background.order
                }
            }
        }
        backgroundList.value = list
        appDao.updateMultipleGrounds(list)
    }

    /**
     * New grounds go after the current ones, each with order equal to its position: with 3 current
     * grounds, two new ones get orders 3 and 4.
     */
    fun addBackground(addList: List<GroundModel>) {
        this.addList.addAll(addList)

        val currentList = mutableListOf<GroundModel>()
        backgroundList.value?.let {
            currentList.addAll(it)
        }
        addList.forEach {
            it.order = currentList.size
            currentList.add(it)
        }

        backgroundList.value = currentList
        // Existing grounds are updated and the new ones inserted in a separate call.
        appDao.updateMultipleGrounds(currentList)
        appDao.insertGround(addList)

        // Emptied once inserted, so applyEdit does not insert these grounds again.
        this.addList.clear()

    }

    /**
     * Copies the title onto every ground with the same id in the published list and in addList.
     * When no list is published, nothing is written to the DAO.
     */
    fun editTitle(model: GroundModel) {
        val list = backgroundList.value

        list?.forEach {
            if (it.id == model.id) {
                it.title = model.title
            }
        }

        // The same list object is set again so observers see the in-place title change.
        backgroundList.value = list

        addList.forEach {
            if (it.id == model.id) {
                it.title = model.title
            }
        }

        list?.let {
            appDao.updateMultipleGrounds(it)
        }
    }

    /**
     * Ticking the same model twice stores it twice, and unticking removes only one copy.
     */
    fun addChecked(model: GroundModel, checked: Boolean) {
        if (checked) {
            checkedList.add(model)
        } else {
            checkedList.remove(model)
        }
    }

    fun isChecked(model: GroundModel): Boolean {
        return checkedList.contains(model)
    }

    fun addCheckedLink(backgroundId: String, foregroundId: String, checked: Boolean) {
        if (checked) {
            checkedLinkList.add(
                GroundLinkModel(
                    backgroundId = backgroundId,
                    foregroundId = foregroundId
                )
            )
        } else {
            checkedLinkList.remove(
                GroundLinkModel(
                    backgroundId = backgroundId,
                    foregroundId = foregroundId
                )
            )
        }
    }

    /**
     * Replaces the cached links of one background, records the previously cached foregrounds
     * missing from linkedList as unlinks, writes all cached links and deletes the unlinks.
     * Example: cached [f1,f2], new [f2,f3], so (b,f1) is unlinked. A background not yet in the
     * cache records no unlinks.
     */
    fun updateLinkList(backgroundId: String, linkedList: List<GroundModel>) {
        // Links that were present before but are missing from the new list get unlinked
        linkedForegroundList[backgroundId]?.forEach {
            var isDisChecked = true
            for (newItem in linkedList) {
                if (it.id == newItem.id) isDisChecked = false
            }
            if (isDisChecked) {
                disCheckedLinkList.add(
                    GroundLinkModel(
                        backgroundId = backgroundId,
                        foregroundId = it.id
                    )
                )
            }
        }

        // Drop pending unlinks that the new list links again
        val realDisCheckedLinkList = mutableListOf<GroundLinkModel>()

        for (linkModel in disCheckedLinkList) {
            var linkedAgain = false
            for (foregroundModel in linkedList) {
                // Only pairs of this background are checked; unlinks of other backgrounds stay
                // pending.
                if (linkModel.backgroundId == backgroundId && linkModel.foregroundId == foregroundModel.id) {
                    linkedAgain = true
                }
            }
            if (!linkedAgain) {
                realDisCheckedLinkList.add(linkModel)
            }
        }

        disCheckedLinkList = realDisCheckedLinkList



        // The cache is updated after the diff, which needed the old list.
        linkedForegroundList[backgroundId] = linkedList

        val insertLinkedList = mutableListOf<GroundLinkModel>()

        // Every cached background's links are written, not only those of the edited one.
        for (entry in linkedForegroundList) {
            for (groundModel in entry.value) {
                val linkModel = GroundLinkModel(
                    backgroundId = entry.key,
                    foregroundId = groundModel.id
                )

                insertLinkedList.add(linkModel)
            }
        }

        appDao.insertGroundLink(insertLinkedList)

        // Cleared after deleting, so applyEdit does not delete these pairs again.
        if (disCheckedLinkList.isNotEmpty()) {
            appDao.deleteMultipleGroundLink(disCheckedLinkList)
            disCheckedLinkList.clear()
        }

    }

    /**
     * Removes checked grounds from the published list and addList and copies checkedList into
     * deleteList; the DAO delete waits for deleteGround or applyEdit. deleteList is replaced, so a
     * second call before saving drops the earlier set.
     */
    fun deleteBackground() {
        val list = mutableListOf<GroundModel>()
        backgroundList.value?.forEach {
            if (!checkedList.contains(it)) {
                list.add(it)
            }
        }
        val newList = mutableListOf<GroundModel>()

        for (addImage in addList) {
            if (!checkedList.contains(addImage)) {
                newList.add(addImage)
            }
        }

        addList = newList

        this.deleteList.clear()
        this.deleteList.addAll(checkedList)

        backgroundList.value = list
    }

    /**
     * deleteLinkList is replaced by the ticked links, and each such foreground is removed from its
     * background's cached list, so later reads and link writes leave it out.
     */
    fun deleteForegroundLink() {
        deleteLinkList.clear()
        deleteLinkList.addAll(checkedLinkList)

        for (linkedModel in deleteLinkList) {
            // Uncached backgrounds are skipped here, but their pair is still deleted later through
            // deleteLinkList.
            if (linkedForegroundList.containsKey(linkedModel.backgroundId)) {
                val list = mutableListOf<GroundModel>()
                linkedForegroundList[linkedModel.backgroundId]?.let {
                    for (model in it) {
                        if (model.id != linkedModel.foregroundId) {
                            list.add(model)
                        }
                    }
                }
                linkedForegroundList[linkedModel.backgroundId] = list
            }
        }
    }

    /**
     * Only the cache changes, with no DAO call: deleted foregrounds leave every cached list, so
     * the next link write does not re-create their links.
     */
    fun deleteForegroundLinkWithDeleteForeground(deleteForegroundList: List<GroundModel>) {
        for (deleteForeground in deleteForegroundList) {
            for (entry in linkedForegroundList) {
                for (model in entry.value) {
                    if (model.id == deleteForeground.id) {
                        val list = entry.value.toMutableList()
                        list.remove(model)
                        linkedForegroundList[entry.key] = list
                    }
                }
            }
        }
    }

    fun clearCheckedList() = checkedList.clear()
    fun clearCheckedLinkList() = checkedLinkList.clear()

    /**
     * True only when no grounds and no links are ticked.
     */
    fun isCheckedListEmpty(): Boolean {
        return checkedList.isEmpty() && checkedLinkList.isEmpty()
    }

    /**
     * Runs the staged ground and link deletions and clears the matching checked lists; each part
     * runs only if something is staged.
     */
    fun deleteGround() {
        if (deleteList.isNotEmpty()) {
            appDao.deleteMultipleGrounds(deleteList)
            // Their cached links go too, so no later write brings them back.
            deleteList.forEach { linkedForegroundList.remove(it.id) }
            deleteList.clear()
            checkedList.clear()
        }

        if (deleteLinkList.isNotEmpty()) {
            appDao.deleteMultipleGroundLink(deleteLinkList)
            deleteLinkList.clear()
            checkedLinkList.clear()
        }
    }

    /**
     * Saves the whole session: updates the published grounds, inserts addList, re-inserts every
     * cached link, then deletes unlinks, staged grounds and staged links, in that order.
     */
    fun applyEdit() {

        val backgroundList = mutableListOf<GroundModel>()

        this.backgroundList.value?.let {
            backgroundList.addAll(it)
        }

        appDao.updateMultipleGrounds(backgroundList)


        appDao.insertGround(addList)

        val insertLinkedList = mutableListOf<GroundLinkModel>()

        for (entry in linkedForegroundList) {
            for (groundModel in entry.value) {
                val linkModel = GroundLinkModel(
                    backgroundId = entry.key,
                    foregroundId = groundModel.id
                )
                insertLinkedList.add(linkModel)
            }
        }

        appDao.insertGroundLink(insertLinkedList)

        // Deletions follow the insert, so a pair both re-inserted and pending deletion is removed
        // last.
        if (disCheckedLinkList.isNotEmpty()) {
            appDao.deleteMultipleGroundLink(disCheckedLinkList)
            disCheckedLinkList.clear()
        }

        if (deleteList.isNotEmpty()) {

            appDao.deleteMultipleGrounds(deleteList)
            deleteList.clear()
            checkedList.clear()
        }

        if (deleteLinkList.isNotEmpty()) {
            appDao.deleteMultipleGroundLink(deleteLinkList)
            deleteLinkList.clear()
            checkedLinkList.clear()
        }
    }
}
