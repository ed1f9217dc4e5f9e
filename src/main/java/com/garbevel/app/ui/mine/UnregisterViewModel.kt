/*
 * Sends the unregister request for the logged-in user and reports progress through
 * unregisterState. The state starts as Invalid and is set to Requesting before the request goes
 * out. The callback then sets it to Success or Failed. On failure msg holds the server message,
 * and it is set before Failed so observers read the current text.
 */
package com.garbevel.app.ui.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.network.RequestCallback
import com.garbevel.app.network.RequestConfig
import com.garbevel.app.network.RetrofitUtils
import java.lang.reflect.Type

class UnregisterViewModel: ViewModel() {
    var unregisterState: MutableLiveData<RetrofitUtils.RequestState> = MutableLiveData(RetrofitUtils.RequestState.Invalid)
    var msg: String? = ""

    fun unregister() {
        // This guard stops a second request while one is still running, for example after a
        // repeated confirm tap.
        if(unregisterState.value == RetrofitUtils.RequestState.Requesting) {
            return
        }

        val userInfo = AppInfo.getUserInfo()
        if(userInfo.value == null) {
            throw Exception("用户还未登录")
        }
        val user = userInfo.value
        if (user != null) {
            val uid = user.id
            val lastLoginTime = user.last_login_time
            // The user id is sent as a string, together with the user's last login time.
            val call = RequestConfig.unregister(uid.toString(), lastLoginTime)

            // The state is set before sendRequest so that the guard above already sees Requesting.
            unregisterState.value = RetrofitUtils.RequestState.Requesting
            RetrofitUtils.sendRequest(call, object : RequestCallback<String> {
                override fun onSuccess(data: String?) {
                    // The in-memory user is cleared before Success is published, so observers that
                    // react to Success find no user.
                    AppInfo.setUserInfo(null)
                    unregisterState.value = RetrofitUtils.RequestState.Success
                }

                override fun onFailed(failState: String?, failedMsg: String?) {
                    msg = failedMsg
                    unregisterState.value = RetrofitUtils.RequestState.Failed
                }

                // The response is parsed as a String, and onSuccess ignores it.
                override fun getDataType(): Type {
                    return String::class.java
                }
            })
        }
    }
}
