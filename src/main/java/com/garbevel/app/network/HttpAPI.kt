/*
 * Retrofit declarations for two POST calls to the same endpoint. One sends a prebuilt body and the
 * other sends a list of multipart parts, and both return a Call<ResponseModel>.
 */
package com.garbevel.app.network

import com.garbevel.app.model.ResponseModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface HttpAPI {

    @POST("app/bokeapk.php")
    fun buildRequest(@Body requestBody: RequestBody): Call<ResponseModel>

    @Multipart
    @POST("app/bokeapk.php")
    fun buildRequestWithFile(@Part parts: MutableList<MultipartBody.Part>): Call<ResponseModel>
}
