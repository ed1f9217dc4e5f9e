package com.garbevel.app

import com.garbevel.app.constant.AppInfo
import com.garbevel.app.model.ItemModel
import com.garbevel.app.network.RequestCallback
import com.garbevel.app.network.RequestConfig
import com.garbevel.app.network.RetrofitUtils
import com.garbevel.app.ui.dashboard.DashboardInfo
import com.google.gson.reflect.TypeToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Type

/** The network layer against the backend stand-in, and AppInfo's rules on what comes back. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val backend get() = TestSupport.backend

    /**
     * getDataType hands back the type given at construction, which the network layer parses the
     * payload into.
     */
    private class Result<T>(private val type: Type) : RequestCallback<T> {
        var data: T? = null
        var failState: String? = null
        var failedMsg: String? = null
        /**
         * Set by either callback, so a wait on it ends on success and on failure alike.
         */
        var done = false
        override fun getDataType() = type
        override fun onSuccess(data: T?) {
            this.data = data
            done = true
        }
        override fun onFailed(failState: String?, failedMsg: String?) {
            this.failState = failState
            this.failedMsg = failedMsg
            done = true
        }
    }

    @Before
    fun setUp() {
        TestSupport.reset()
    }

    @After
    fun tearDown() {
        System.setProperty("garbevel.baseUrl", backend.baseUrl())
    }

    @Test
    fun successDeliversThePayload() {
        val result = Result<ArrayList<ItemModel>>(object : TypeToken<ArrayList<ItemModel>>() {}.type)
        RetrofitUtils.sendRequest(RequestConfig.getHomeOptions(), result)
        TestSupport.waitUntil { result.done }
        assertEquals(backend.data().getAsJsonArray("lanmu").size(), result.data!!.size)
        assertEquals("直播教程", result.data!![0].title)
    }

    @Test
    fun aRequestWithoutALifecycleOwnerIsAnswered() {
        val result = Result<ArrayList<ItemModel>>(object : TypeToken<ArrayList<ItemModel>>() {}.type)
        // Passing null as the lifecycle owner still delivers the answer.
        RetrofitUtils.sendRequest(null, RequestConfig.getHomeOptions(), result)
        TestSupport.waitUntil { result.done }
        assertEquals("直播教程", result.data!![0].title)
    }

    @Test
    fun serverFailureGivesItsStatusAndMessage() {
        val result = Result<String>(String::class.java)
        // An unregistered number brings back the server's fail status and its message.
        RetrofitUtils.sendRequest(RequestConfig.checkPhone("13900000000"), result)
        TestSupport.waitUntil { result.done }
        assertEquals("fail", result.failState)
        assertEquals("该手机号未注册", result.failedMsg)
    }

    @Test
    fun noNetworkGivesTheNetworkMessage() {
        // With no base url the request fails without reaching the server. The longer 30-second
        // timeout leaves room for that failure to surface.
        System.clearProperty("garbevel.baseUrl")
        val result = Result<String>(String::class.java)
        RetrofitUtils.sendRequest(RequestConfig.getDisclaimers(), result)
        TestSupport.waitUntil(30_000) { result.done }
        assertEquals("", result.failState)
        assertEquals("网络异常，请检查联网设置", result.failedMsg)
    }

    @Test
    fun aResourceIsRequestedOnceWhileItsRequestIsOpen() {
        val before = backend.requests("mlanmu")
        // Two refreshes and a get while the first request is open produce only one request.
        AppInfo.freshMineOptions()
        AppInfo.freshMineOptions()
        AppInfo.getMineOptions()
        TestSupport.waitUntil { !AppInfo.getMineOptions().value.isNullOrEmpty() }
        assertEquals(before + 1, backend.requests("mlanmu"))
        // Once the answer has arrived, a new refresh asks again.
        AppInfo.freshMineOptions()
        TestSupport.waitUntil { backend.requests("mlanmu") == before + 2 }
    }

    @Test
    fun aStaleLoginClearsTheUser() {
        // The second sign-in makes the first returned user stale. Restoring that user and
        // refreshing it ends with no user and the dashboard inactive.
        val user = TestSupport.signIn()
        TestSupport.signIn()
        assertNotNull(AppInfo.getUserInfo().value)
        AppInfo.setUserInfo(user)
        TestSupport.waitUntil { AppInfo.getUserInfo().value == user }
        AppInfo.freshUserInfo()
        TestSupport.waitUntil { AppInfo.getUserInfo().value == null }
        assertFalse(DashboardInfo.isActive.value!!)
    }

    @Test
    fun otherFailuresKeepTheUserInactive() {
        val user = TestSupport.signIn()
        // With the base url cleared the refresh fails without reaching the server. settle waits
        // until no AppInfo request is open, and the user is then still there, with jihuo 0 and the
        // dashboard inactive.
        System.clearProperty("garbevel.baseUrl")
        AppInfo.freshUserInfo()
        TestSupport.settle()
        assertEquals(user.id, AppInfo.getUserInfo().value!!.id)
        assertFalse(DashboardInfo.isActive.value!!)
        assertEquals(0, AppInfo.getUserInfo().value!!.jihuo)
    }

    @Test
    fun aLateAnswerAfterLogoutBringsNoUserBack() {
        val before = backend.requests("getuserinfo")
        TestSupport.signIn()
        AppInfo.freshUserInfo()
        // Logs out while the getuserinfo request is still open.
        AppInfo.isLogout = true
        AppInfo.setUserInfo(null)
        TestSupport.waitUntil { backend.requests("getuserinfo") == before + 1 }
        Thread.sleep(300)
        TestSupport.waitUntil { true }
        assertNull(AppInfo.getUserInfo().value)
    }
}
