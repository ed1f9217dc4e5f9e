/*
 * Fetches share info for the logged-in user and exposes it, along with the request state, as live
 * data. A caller invokes requestShareInfo and observes shareState: on Success shareInfo holds the
 * data, and on Failed shareInfo is cleared and msg holds the message.
 */
package com.garbevel.app.ui.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.model.ResponseModel
import com.garbevel.app.model.ShareModel
import com.garbevel.app.network.RequestCallback
import com.garbevel.app.network.RequestConfig
import com.garbevel.app.network.RetrofitUtils
import com.garbevel.app.network.RetrofitUtils.RequestState
import java.lang.reflect.Type
import retrofit2.Call

class MineViewModel : ViewModel() {

    var shareInfo = MutableLiveData<ShareModel?>()

    var shareState = MutableLiveData(RequestState.Invalid)

    var msg: String? = ""

    fun requestShareInfo() {
        // While a request is in flight, further calls do nothing.
        if (shareState.value == RequestState.Requesting) {
            return
        }
        val userInfo = AppInfo.getUserInfo().value
        // Without a logged-in user nothing is sent and the state stays as it was.
        if (userInfo == null) {
            return
        }
        val call: Call<ResponseModel> = RequestConfig.getShareInfo(
            userInfo.id.toString(),
            userInfo.last_login_time
        )
        // Marking the state Requesting before sending keeps the guard above effective until a
        // callback sets Success or Failed.
        shareState.value = RequestState.Requesting
        RetrofitUtils.sendRequest(call, object : RequestCallback<ShareModel?> {
            override fun onSuccess(data: ShareModel?) {
                shareInfo.value = data
                shareState.value = RequestState.Success
            }

            override fun onFailed(failState: String?, failedMsg: String?) {
                msg = failedMsg
                shareState.value = RequestState.Failed
                // The data is cleared so that observers do not keep showing share info from an
                // earlier success.
                shareInfo.value = null
            }

            override fun getDataType(): Type {
                return ShareModel::class.java
            }
        })
    }
}
