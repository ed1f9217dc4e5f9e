/*
 * For each model type, supplies the request for a page number and the reflective type used to
 * parse its result.
 */
package com.garbevel.app.widgets.paging3

import com.garbevel.app.model.ResponseModel
import retrofit2.Call
import java.lang.reflect.Type

/**
 * 分页服务封装基类，该接口支持将服务分页封装逻辑基类接口化，方便对不同Model的数据分页进行
 * 统一处理，缓解列表中数据分页的逻辑处理复杂度。
 */
interface PagingDataListener<E> {
    fun getDataType(): Type
    fun getListData(response: ResponseModel): ArrayList<E>?
    fun getListRequest(pageIndex: Int): Call<ResponseModel>
}
