/*
 * Holds the fields of a feedback form and sends them with the chosen photos as one request,
 * publishing its progress through feedbackState. A caller sets phone and content, calls feedback,
 * then observes feedbackState; on Failed, msg holds the failure message.
 */
package com.garbevel.app.ui.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.network.RequestCallback
import com.garbevel.app.network.RequestConfig
import com.garbevel.app.network.RetrofitUtils
import com.garbevel.app.network.RetrofitUtils.RequestState
import java.io.File
import java.lang.reflect.Type

class FeedbackViewModel : ViewModel() {

    var phone: String? = null

    var content: String? = null

    var feedbackState: MutableLiveData<RequestState> =
        MutableLiveData(RequestState.Invalid)

    var msg: String? = ""

    fun feedback(photoList: List<File>) {
        // A second call while a request is still running is ignored.
        if (feedbackState.value == RequestState.Requesting) {
            return
        }

        // A user must be logged in and phone and content must be set, or this throws before the
        // state changes.
        val userInfo = AppInfo.getUserInfo().value ?: throw Exception("用户还未登录")
        val call = RequestConfig.feedback(
            userInfo.id.toString(), phone!!, content!!,
            photoList
        )
        // The state is set before sending so the guard above blocks repeats until a callback
        // reports Success or Failed.
        feedbackState.value = RequestState.Requesting
        RetrofitUtils.sendRequest(call, object : RequestCallback<String> {
            override fun onSuccess(data: String?) {
                feedbackState.value = RequestState.Success
            }

            override fun onFailed(failState: String?, failedMsg: String?) {
                msg = failedMsg
                feedbackState.value = RequestState.Failed
            }

            override fun getDataType(): Type {
                return String::class.java
            }
        })
    }
}
