package com.garbevel.app.ui.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garbevel.app.dao.AppDao
import com.garbevel.app.model.GroundModel

/**
 * 前后景配置视图模型
 *
 * @property appDao AppDao
 * @property onlyImage Boolean 仅仅为图片模式
 * @property selectedList List<GroundModel>? 选中项目
 * @property addedList MutableList<GroundModel> 添加项目
 * @property mutableCheckedList MutableList<GroundModel> 选中项目
 * @property foregroundList LiveData<List<GroundModel>> 数据
 * @property checkedList List<GroundModel> 选中列表
 */
class GroundLinkViewModel(private val appDao: AppDao, private val onlyImage: Boolean, private val selectedList: List<GroundModel>?) : ViewModel() {

    /**
     * 前景图列表
     */
    private val mutableForegroundList = MutableLiveData<List<GroundModel>>()

    /**
     * 新增的图片列表
     */
    private val addedList = mutableListOf<GroundModel>()

    /**
     * 选中的列表
     */
    private val mutableCheckedList = mutableListOf<GroundModel>()

    /**
     * 前景图列表
     */
    val foregroundList: LiveData<List<GroundModel>>
        get() = mutableForegroundList

    /**
     * 所有选中的前景列表
     */
    val checkedList: List<GroundModel>
        get() = mutableCheckedList

    init {
        //数据
        if (onlyImage) {
            // The DAO is queried synchronously here. A null result leaves the LiveData unset, so
            // observers get no list until something is added.
            appDao.getForegroundOnlyImageList()?.let { mutableForegroundList.value = it }
        } else {
            appDao.getForegroundList()?.let { mutableForegroundList.value = it }
        }
        selectedList?.let { mutableCheckedList.addAll(it) }
    }

    /**
     * 是否选中
     *
     * @param model GroundModel
     * @return Boolean
     */
    fun isChecked(model: GroundModel): Boolean {
        return mutableCheckedList.contains(model)
    }

    /**
     * 添加的图形
     *
     * @param addList List<GroundModel>
     */
    fun addForeground(addList: List<GroundModel>) {
        // Picked items are only ever appended to addedList.
        addedList.addAll(addList)
        val data = mutableListOf<GroundModel>().apply {
            // A new list is built, so observers and the adapter's diff receive a fresh instance.
            mutableForegroundList.value?.let { addAll(it) }
            addAll(addList)
        }
        mutableForegroundList.value = data
        // Items are stored after the UI list is updated, on the calling thread.
        appDao.insertGround(addList)
    }

    /**
     * 选择列表
     *
     * @param model GroundModel
     * @param checked Boolean
     */
    fun addChecked(model: GroundModel, checked: Boolean) {
        if (checked) {
            // The new item is inserted before the current last element, not appended. For example,
            // [a, b] plus c gives [a, c, b], and an empty list gives [c].
            mutableCheckedList.add((mutableCheckedList.size - 1).coerceAtLeast(0), model)
        } else {
            mutableCheckedList.remove(model)
        }
    }
}
