package com.garbevel.app.widgets.paging3

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.garbevel.app.model.ItemModel

/**
 * 分页加载列表数据的源处理类，该类继承自 [PagingSource].该类主要重写了 [load] 函数进行分页加载
 * 数据的处理，还重写了 [getRefreshKey] 方法。该类主要进行了分页数据加载的异常捕获以及数据加载更新
 * 刷新等操作处理。
 */
class PagingDataSource(
    private val backendService: BackendService<ItemModel>
): PagingSource<Int, ItemModel>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ItemModel> {
        return try {
            // When no key is given, as on the first load, paging starts at page 1.
            val currentPage = params.key ?: 1
            // 在IO线程中请求数据
            val data = backendService.loadData(currentPage)
            // Loads only move forward: prevKey is null, and nextKey is the following page, so
            // loading page 3 requests page 4 next. An empty page is the end of the list.
            LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = if (data.isEmpty()) null else currentPage + 1
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ItemModel>): Int? {
        // Keys are page numbers and pages load forward only, so a refresh starts at page 1.
        return null
    }

}
