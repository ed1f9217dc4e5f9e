package com.garbevel.app.widgets.paging3

import com.garbevel.app.network.RetrofitUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 与服务器交互的服务类，向API服务器请求分页数据。该类中会对网络访问进行封装。
 */
class BackendService<E>(
    private val pagingDataListener: PagingDataListener<E>
) {

    /**
     * 分页加载列表数据的方法，该方法支持协程挂起的。
     * @param pageIndex 当前加载数据的页码。
     * @return 返回指定页码的列表数据。
     */
    suspend fun loadData(
        pageIndex: Int
    ): ArrayList<E> {
        // The blocking request runs on the IO dispatcher. A failed request throws, so paging shows
        // an error instead of the end of the list; a result that is not an ArrayList yields an
        // empty list.
        return withContext(Dispatchers.IO) {
            val response = pagingDataListener.getListRequest(pageIndex)
            val result = RetrofitUtils.sendRequestExecute<Any?>(response, pagingDataListener.getDataType())
            (result as? ArrayList<E>?) ?: arrayListOf()
        }
    }

}
