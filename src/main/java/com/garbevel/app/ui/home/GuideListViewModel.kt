/*
 * Supplies a paged stream of guide items to the UI. A Pager asking for pages of 10 creates a
 * PagingDataSource over a BackendService, which gets its requests and parsing from the listener
 * built in dataListener: getListRequest asks RequestConfig for a page by its index, and
 * getListData turns each response into an ItemModel list using the type from getDataType.
 */
package com.garbevel.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.garbevel.app.model.ItemModel
import com.garbevel.app.model.ResponseModel
import com.garbevel.app.network.RequestConfig
import com.garbevel.app.widgets.paging3.BackendService
import com.garbevel.app.widgets.paging3.PagingDataListener
import com.garbevel.app.widgets.paging3.PagingDataSource
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.Flow
import retrofit2.Call
import java.lang.reflect.Type

class GuideListViewModel: ViewModel() {

    // Built once, on the first access, so every read gets the same pager and cache
    val paging: Flow<PagingData<ItemModel>> by lazy {
            // One BackendService and its listener are shared by every PagingDataSource the factory
            // creates, including new ones made after an invalidation.
            val backendService = BackendService(dataListener())
            // cachedIn keeps loaded pages for the ViewModel's lifetime.
            Pager(
                config = PagingConfig(pageSize = 10),
                pagingSourceFactory = { PagingDataSource(backendService) }
            ).flow.cachedIn(viewModelScope)
        }

    private fun dataListener(): PagingDataListener<ItemModel> {
        return object: PagingDataListener<ItemModel> {
            override fun getListRequest(pageIndex: Int): Call<ResponseModel> {
                return RequestConfig.getGuideList(pageIndex)
            }

            override fun getListData(response: ResponseModel): ArrayList<ItemModel> {
                return response.getData(getDataType())
            }

            override fun getDataType(): Type {
                // The anonymous TypeToken subclass keeps the generic ArrayList<ItemModel> type,
                // which a plain class literal would erase.
                return object: TypeToken<ArrayList<ItemModel>>() {}.type
            }

        }
    }
}
