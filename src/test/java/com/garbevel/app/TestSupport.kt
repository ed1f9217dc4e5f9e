package com.garbevel.app

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import backend.BackendStandIn
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.model.UserModel
import com.garbevel.app.network.RequestConfig
import com.garbevel.app.network.RetrofitUtils
import com.garbevel.app.ui.dashboard.DashboardInfo
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in for the tests, and a clean slate for the app's process-wide state, which
 * Robolectric keeps from one test to the next in the same sandbox.
 */
object TestSupport {
    val backend: BackendStandIn by lazy {
        BackendStandIn(BackendStandIn.defaultFolder(), 0).start().also {
            System.setProperty("garbevel.baseUrl", it.baseUrl())
        }
    }

    /** Starts the stand-in and empties AppInfo, DashboardInfo's activation and the database. */
    fun reset(): BackendStandIn {
        val stand = backend
        System.setProperty("garbevel.baseUrl", stand.baseUrl())
        for (field in AppInfo::class.java.declaredFields) {
            field.isAccessible = true
            when (field.type) {
                RetrofitUtils.RequestState::class.java -> field.set(AppInfo, RetrofitUtils.RequestState.Invalid)
                MutableLiveData::class.java -> field.set(AppInfo, when (field.name) {
                    "versionInfo" -> MutableLiveData(null)
                    "userInfo", "appDisclaimers" -> MutableLiveData()
                    else -> MutableLiveData(ArrayList<Any>())
                })
            }
        }
        AppInfo.isLogout = false
        AppInfo.isDashboard = false
        AppInfo.userPhone = ""
        DashboardInfo.isActive = MutableLiveData(false)
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.let {
            (it.get(null) as AppDatabase?)?.close()
            it.set(null, null)
        }
        return stand
    }

    /** Signs the stand-in's registered user in through the app's own request, as AppInfo's user. */
    fun signIn(): UserModel {
        val user = RetrofitUtils.sendRequestExecute<UserModel>(
            RequestConfig.login("13800138000", null, null, "123456"), UserModel::class.java)
        AppInfo.setUserInfo(user)
        AppInfo.userPhone = "13800138000"
        shadowOf(Looper.getMainLooper()).idle()
        return user
    }

    /** Runs the main looper until condition holds, for answers that come over the network. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }
}
