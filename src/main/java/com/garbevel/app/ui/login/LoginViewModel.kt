/*
 * Holds the login screen's input and runs its three network calls: phone check, verification code
 * request and login. The setters store fields, and setPhone also starts a phone check when the
 * number passes Utils.isPhoneNumber. Each call has its own RequestState LiveData. A call sets its
 * state to Requesting, is ignored while the state stays there, and sets Success or Failed from its
 * RequestCallback. A successful code request starts a 60-second countdown held in the companion
 * object, so every instance of this class shares it.
 */
package com.garbevel.app.ui.login

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.model.ResponseModel
import com.garbevel.app.model.UserModel
import com.garbevel.app.network.RequestCallback
import com.garbevel.app.network.RequestConfig
import com.garbevel.app.network.RetrofitUtils
import com.garbevel.app.utils.Utils
import retrofit2.Call
import java.lang.reflect.Type

class LoginViewModel : ViewModel() {

    private var phone: String = ""
    private var verifyCode: String? = null
    private var inviteCode: String? = null
    private var password: String? = null
    var isPasswordMode = MutableLiveData(false)
    var phoneRegistered = MutableLiveData(true)
    var checkPhoneState = MutableLiveData(RetrofitUtils.RequestState.Invalid)
    var verifyCodeState = MutableLiveData(RetrofitUtils.RequestState.Invalid)
    var loginState = MutableLiveData(RetrofitUtils.RequestState.Invalid)
    /**
     * Set to failedMsg only by failed code requests and logins; a failed phone check leaves it
     * unchanged.
     */
    var msg: String? = ""
    /**
     * Pending phone check, kept so setPhone can cancel it once the number turns invalid; cleared
     * when the check answers.
     */
    private var checkPhoneRequest: Call<ResponseModel>? = null

    fun setPhone(phone: String) {
        this.phone = phone
        if (Utils.isPhoneNumber(phone)) {
            checkPhone()
        } else {
            // An invalid number resets the check state, shows the phone as registered and cancels
            // any pending check.
            checkPhoneState.value = RetrofitUtils.RequestState.Invalid
            phoneRegistered.value = true
            checkPhoneRequest?.cancel()
        }
    }

    fun setVerifyCode(verifyCode: String) {
        this.verifyCode = verifyCode
    }

    fun setPassword(password: String) {
        this.password = password
    }

    fun setInviteCode(inviteCode: String) {
        this.inviteCode = inviteCode
    }

    private fun checkPhone() {
        // While a check is pending, a newer valid number is stored in phone but starts no request
        // of its own.
        if (checkPhoneState.value == RetrofitUtils.RequestState.Requesting) return
        val request = RequestConfig.checkPhone(phone)
        checkPhoneRequest = request
        checkPhoneState.value = RetrofitUtils.RequestState.Requesting
        RetrofitUtils.sendRequest(request, object : RequestCallback<String> {
            override fun onSuccess(data: String?) {
                phoneRegistered.value = true
                checkPhoneState.value = RetrofitUtils.RequestState.Success
                checkPhoneRequest = null
            }

            override fun onFailed(failState: String?, failedMsg: String?) {
                // The state can have left Requesting when setPhone reset it to Invalid in the
                // meantime. In that case the answer is dropped and phoneRegistered is set to true.
                if (checkPhoneState.value == RetrofitUtils.RequestState.Requesting) {
                    // A non-blank failState marks the number as not registered; a failure without
                    // one keeps it registered.
                    phoneRegistered.value = failState.isNullOrBlank()
                    checkPhoneState.value = RetrofitUtils.RequestState.Failed
                    checkPhoneRequest = null
                } else {
                    phoneRegistered.value = true
                }
            }

            override fun getDataType(): Type {
                return String::class.java
            }
        })
    }

    fun getVerifyCode() {
        if (verifyCodeState.value == RetrofitUtils.RequestState.Requesting) return
        val request = RequestConfig.getVerifyCode(phone, inviteCode)
        verifyCodeState.value = RetrofitUtils.RequestState.Requesting
        RetrofitUtils.sendRequest(request, object : RequestCallback<String> {
            override fun onSuccess(data: String?) {
                verifyCodeState.value = RetrofitUtils.RequestState.Success
                // The countdown starts only after the server accepts the request.
                timer.start()
            }

            override fun onFailed(failState: String?, failedMsg: String?) {
                msg = failedMsg
                verifyCodeState.value = RetrofitUtils.RequestState.Failed
            }

            override fun getDataType(): Type {
                return String::class.java
            }
        })
    }

    fun login() {
        if (loginState.value == RetrofitUtils.RequestState.Requesting) return
        // Both the code and the password are sent; whichever one switchLoginMode cleared goes as
        // null.
        val request = RequestConfig.login(phone, inviteCode, verifyCode, password)
        loginState.value = RetrofitUtils.RequestState.Requesting
        RetrofitUtils.sendRequest(request, object : RequestCallback<UserModel> {
            override fun onSuccess(data: UserModel?) {
                loginState.value = RetrofitUtils.RequestState.Success
                AppInfo.setUserInfo(data)
            }

            override fun onFailed(failState: String?, failedMsg: String?) {
                msg = failedMsg
                loginState.value = RetrofitUtils.RequestState.Failed
            }

            override fun getDataType(): Type {
                return UserModel::class.java
            }
        })
    }

    fun switchLoginMode() {
        // Toggles the mode and clears the credential of the mode being left, so login doesn't
        // carry a code or password left over from it.
        isPasswordMode.value = !isPasswordMode.value!!
        if (isPasswordMode.value == true) {
            verifyCode = null
        } else {
            password = null
        }
    }

    companion object {
        val DONE = 0L
        private val COUNTDOWN_TIME = 60000L
        private val ONE_SECOND = 1000L
        /**
         * Seconds left on the countdown, or DONE (0) when idle or finished; as a companion field
         * it outlives any single ViewModel.
         */
        var verifyCodeCountDown = MutableLiveData(DONE)
        private val timer = object : CountDownTimer(COUNTDOWN_TIME, ONE_SECOND) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, rounded down: 59400 ms left gives 59.
                verifyCodeCountDown.value = millisUntilFinished / ONE_SECOND
            }

            override fun onFinish() {
                verifyCodeCountDown.value = DONE
            }
        }
    }
}
