/*
 * Builds one Retrofit Call<ResponseModel> for each server operation. Every call goes to the same
 * endpoint, and the "action" form field picks the operation. Most methods build a MultipartBody
 * form and pass it to httpAPI.buildRequest. feedback instead collects separate parts and uses
 * buildRequestWithFile so it can attach image files. None of these methods sends anything: the
 * caller must execute or enqueue the returned Call, and a Retrofit Call can run only once.
 */
package com.garbevel.app.network

import com.garbevel.app.BuildConfig
import com.garbevel.app.model.ResponseModel
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call

/**
 * 用于构建特定的请求；
 * 所有的请求都是post + multi-part；
 * */
object RequestConfig {

    /**
     * 构建检查手机号是否注册的请求；
     * */
    fun checkPhone(phone: String): Call<ResponseModel> {
        // Every builder here posts the app's version code as "version".
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "checkmobile")
            .addFormDataPart("mobile", phone)
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        // A MultipartBody is itself a RequestBody. Sent through the @Body method, it carries its
        // own multipart/form-data content type and boundary.
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建获取验证码的请求；
     * */
    fun getVerifyCode(phone: String, inviteCode: String?): Call<ResponseModel> {
        // The builder is left unbuilt here so that optional fields can be added before build().
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "getcode")
            .addFormDataPart("mobile", phone)
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString())
        // 不是null且不是空串；
        if (!inviteCode.isNullOrBlank()) multipartBuilder.addFormDataPart("yaoqingma", inviteCode)
        // isNullOrBlank also rejects strings that contain only whitespace, so an inviteCode of " "
        // sends no "yaoqingma" field at all.
        return RetrofitUtils.httpAPI.buildRequest(multipartBuilder.build())
    }

    /**
     * 构建登录、注册的请求；
     * */
    fun login(phone: String, inviteCode: String?, verifyCode: String?, password: String?): Call<ResponseModel> {
        // Only the optional fields that hold text are sent. For example, password "abc" with
        // verifyCode null gives the fields action, mobile, version and password.
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "login")
            .addFormDataPart("mobile", phone)
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString())
        // 不是null且不是空串；
        if (!inviteCode.isNullOrBlank()) multipartBuilder.addFormDataPart("yaoqingma", inviteCode)
        // Nothing here requires exactly one of code and password, so both are sent when both are
        // non-blank.
        if (!verifyCode.isNullOrBlank()) multipartBuilder.addFormDataPart("code", verifyCode)
        if (!password.isNullOrBlank()) multipartBuilder.addFormDataPart("password", password)
        return RetrofitUtils.httpAPI.buildRequest(multipartBuilder.build())
    }

    /**
     * 构建获取用户信息的请求；
     * */
    fun getUserInfo(id: String, last_login_time: String): Call<ResponseModel> {
        // id and last_login_time are sent unchanged, with no check for empty values.
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "getuserinfo")
            .addFormDataPart("id", id)
            .addFormDataPart("last_login_time", last_login_time)
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建获取免责声明的请求；
     * */
    fun getDisclaimers(): Call<ResponseModel> {
        // The requests without parameters differ only in their action value.
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "mzsm")
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建激活用户的请求；
     * */
    fun activeUser(phone: String, activeCode: String): Call<ResponseModel> {
        // activeCode goes under "jihuoma" together with the phone number. Neither value is checked
        // before sending.
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "jihuo")
            .addFormDataPart("mobile", phone)
            .addFormDataPart("jihuoma", activeCode)
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建获取main主页banner的请求；
     * */
    fun getHomeBanner(): Call<ResponseModel> {
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "banner")
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建获取main主页options的请求；
     * */
    fun getHomeOptions(): Call<ResponseModel> {
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "lanmu")
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建获取main主页材料的请求；
     * */
    fun getHomeMaterials(): Call<ResponseModel> {
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "sucai")
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建获取main主页攻略第一项的请求；
     * */
    fun getHomeGuide(): Call<ResponseModel> {
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "liebiao")
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建获取main主页攻略更多项的请求；
     * */
    fun getGuideList(page: Int): Call<ResponseModel> {
        // page is sent as decimal text, so 2 becomes "2". There is no range check, so 0 or a
        // negative number is sent as is.
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "gengduo")
            .addFormDataPart("page", page.toString())
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建获取我的页面banner的请求；
     * */
    fun getMineBanner(): Call<ResponseModel> {
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "mbanner")
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建获取我的页面options的请求；
     * */
    fun getMineOptions(): Call<ResponseModel> {
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "mlanmu")
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建获取设置页面options的请求；
     * */
    fun getSettingOptions(): Call<ResponseModel> {
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "szlanmu")
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建获取版本信息的请求；
     * */
    fun getVersionInfo(): Call<ResponseModel> {
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "apkversion")
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建注销帐号的请求；
     * */
    fun unregister(id: String, last_login_time: String): Call<ResponseModel> {
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "deleteuserinfo")
            .addFormDataPart("id", id)
            .addFormDataPart("last_login_time", last_login_time)
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }

    /**
     * 构建反馈问题的请求；
     * */
    fun feedback(id: String, phone: String, content: String, imageList: List<File?>?): Call<ResponseModel> {
        // Parts go out in the order they are added to this list, so the image parts come before
        // the text fields.
        val partList: MutableList<MultipartBody.Part> = mutableListOf()
        // A null list, or null entries in it, are skipped. Without images, only the text fields
        // are sent.
        imageList?.forEach { file ->
            file?.let {
                // Each file is labelled application/octet-stream whatever its real type.
                // asRequestBody reads the file only when the body is written, so the file must
                // still exist when the Call runs.
                val fileBody = it.asRequestBody("application/octet-stream".toMediaType())
                // Every image reuses the name "pics[]" and uses the file's own name as the
                // filename, so two images give two parts that are both named "pics[]".
                partList.add(MultipartBody.Part.createFormData("pics[]", it.name, fileBody))
            }
        }
        partList.add(MultipartBody.Part.createFormData("action", "wtfk"))
        // The user id is sent under "userid" here, whereas the other requests send it as "id".
        partList.add(MultipartBody.Part.createFormData("userid", id))
        partList.add(MultipartBody.Part.createFormData("mobile", phone))
        partList.add(MultipartBody.Part.createFormData("content", content))
        partList.add(MultipartBody.Part.createFormData("version", BuildConfig.VERSION_CODE.toString()))
        // The parts list goes to the @Multipart method, which wraps it into one form body.
        return RetrofitUtils.httpAPI.buildRequestWithFile(partList)
    }

    /**
     * 构建分享页面的请求；
     * */
    fun getShareInfo(id: String, last_login_time: String): Call<ResponseModel> {
        // Sends the same fields as getUserInfo and unregister; only the action value differs.
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("action", "share")
            .addFormDataPart("id", id)
            .addFormDataPart("last_login_time", last_login_time)
            .addFormDataPart("version", BuildConfig.VERSION_CODE.toString()).build()
        return RetrofitUtils.httpAPI.buildRequest(multipartBody)
    }
}
