/*
 * Process-wide singleton holding app state: a few flags and screen measurements, plus LiveData
 * caches for home, mine and setting lists, version info, user info and disclaimers loaded from the
 * server. Most getters check their cached value and start a network request when it is null or
 * empty, then return the LiveData at once so observers get the result when it arrives. The fresh
 * methods force a reload. Every resource has its own RequestState field that drops a new request
 * while one is still in flight; success writes the LiveData and failure shows the server message
 * as a toast unless isDashboard is set. User info is different: it must first be seeded through
 * setUserInfo, its refresh reuses the stored user, and its results also drive
 * DashboardInfo.isActive.
 */
package com.garbevel.app.constant

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garbevel.app.model.ItemModel
import com.garbevel.app.model.UserModel
import com.garbevel.app.model.VersionModel
import com.garbevel.app.network.RequestCallback
import com.garbevel.app.network.RequestConfig
import com.garbevel.app.network.RetrofitUtils
import com.garbevel.app.ui.dashboard.DashboardInfo
import com.garbevel.app.utils.LogUtils
import com.garbevel.app.utils.SharedPreferencesUtils
import com.garbevel.app.utils.ToastUtils
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Being an object, one instance is shared by every caller, so all cached data and request states
 * outlive individual screens and persist for the whole process.
 */
object AppInfo {

    /**
     * Read only by the user-info callbacks: while true, a late refresh response neither replaces
     * userInfo nor changes DashboardInfo.isActive, so a logout is not undone by a reply that was
     * already under way.
     */
    var isLogout = false
    /**
     * When true, failure toasts are suppressed for every request in this object; the state updates
     * still happen.
     */
    var isDashboard = false

    var userPhone = ""

    var statusBarHeight = 0
    var cutoutHeight = 0

    /**
     * Each list starts as an empty ArrayList rather than null, so isNullOrEmpty in its getter is
     * true on first use and the first get triggers a load.
     */
    private var homeBanner = MutableLiveData<ArrayList<ItemModel>>(ArrayList())
    private var homeOptions = MutableLiveData<ArrayList<ItemModel>>(ArrayList())
    private var homeMaterial = MutableLiveData<ArrayList<ItemModel>>(ArrayList())
    private var homeGuide = MutableLiveData<ArrayList<ItemModel>>(ArrayList())
    private var mineBanner = MutableLiveData<ArrayList<ItemModel>>(ArrayList())
    private var mineOptions = MutableLiveData<ArrayList<ItemModel>>(ArrayList())
    private var settingOptions = MutableLiveData<ArrayList<ItemModel>>(ArrayList())
    /**
     * Starts null, and getVersionInfo keeps requesting on each call until a non-null VersionModel
     * has been stored.
     */
    private var versionInfo = MutableLiveData<VersionModel?>(null)
    /**
     * No initial value, so requestUserInfo returns immediately until setUserInfo has supplied a
     * user to refresh from.
     */
    private var userInfo = MutableLiveData<UserModel?>()
    private var appDisclaimers = MutableLiveData<String>()

    /**
     * postValue may be called from any thread but applies later on the main thread, so a getter
     * called right after can still see the old value and start a request. Posting null or an empty
     * list makes the next getter call reload.
     */
    fun setHomeBanner(list: ArrayList<ItemModel>?) {
        homeBanner.postValue(list)
    }

    /**
     * Lazy load: with an empty cache the first call sends the request and returns the still-empty
     * LiveData, and onSuccess fills it later. If the server returns an empty list, the cache stays
     * empty and every later call requests again.
     */
    fun getHomeBanner(): LiveData<ArrayList<ItemModel>> {
        if (homeBanner.value.isNullOrEmpty()) {
            requestHomeBanner()
        }
        return homeBanner
    }

    fun setHomeOptions(list: ArrayList<ItemModel>?) {
        homeOptions.postValue(list)
    }

    fun getHomeOptions(): LiveData<ArrayList<ItemModel>> {
        if (homeOptions.value.isNullOrEmpty()) {
            requestHomeOptions()
        }
        return homeOptions
    }

    fun setHomeMaterial(list: ArrayList<ItemModel>?) {
        homeMaterial.postValue(list)
    }

    fun getHomeMaterial(): LiveData<ArrayList<ItemModel>> {
        if (homeMaterial.value.isNullOrEmpty()) {
            requestHomeMaterial()
        }
        return homeMaterial
    }

    fun setHomeGuide(list: ArrayList<ItemModel>?) {
        homeGuide.postValue(list)
    }

    fun getHomeGuide(): LiveData<ArrayList<ItemModel>> {
        if (homeGuide.value.isNullOrEmpty()) {
            requestHomeGuide()
        }
        return homeGuide
    }

    fun setMineBanner(list: ArrayList<ItemModel>?) {
        mineBanner.postValue(list)
    }

    fun getMineBanner(): LiveData<ArrayList<ItemModel>> {
        if (mineBanner.value.isNullOrEmpty()) {
            requestMineBanner()
        }
        return mineBanner
    }

    fun setMineOptions(list: ArrayList<ItemModel>?) {
        mineOptions.postValue(list)
    }

    fun getMineOptions(): LiveData<ArrayList<ItemModel>> {
        if (mineOptions.value.isNullOrEmpty()) {
            requestMineOptions()
        }
        return mineOptions
    }

    fun setSettingOptions(list: ArrayList<ItemModel>?) {
        settingOptions.postValue(list)
    }

    fun getSettingOptions(): LiveData<ArrayList<ItemModel>> {
        if (settingOptions.value.isNullOrEmpty()) {
            requestSettingOptions()
        }
        return settingOptions
    }

    /**
     * The cast changes only the declared type; the held value stays null until requestVersionInfo
     * succeeds.
     */
    fun getVersionInfo(): LiveData<VersionModel> {
        if (versionInfo.value == null) {
            requestVersionInfo()
        }
        return versionInfo as LiveData<VersionModel>
    }

    /**
     * The user is posted asynchronously, while DashboardInfo.isActive is reset to false first and
     * then copied from the user's isActive, so a null user leaves it false.
     */
    fun setUserInfo(userModel: UserModel?) {
        userInfo.postValue(userModel)
        DashboardInfo.isActive.value = false
        userModel?.let {
            DashboardInfo.isActive.value = it.isActive
        }
    }

    /**
     * Unlike the list getters, this never triggers a request; userInfo is filled only by
     * setUserInfo or by freshUserInfo.
     */
    fun getUserInfo(): LiveData<UserModel> {
        return userInfo as LiveData<UserModel>
    }

    /**
     * Direct assignment uses setValue, which LiveData permits only on the main thread, unlike the
     * other setters, which post.
     */
    fun setDisclaimers(appDisclaimers: String?) {
        this.appDisclaimers.value = appDisclaimers
    }

    /**
     * Refreshes on every call, even when disclaimers are already cached, and returns the LiveData
     * before the reply arrives.
     */
    fun getDisclaimers(): LiveData<String> {
        freshDisclaimers()
        return appDisclaimers
    }

    /**
     * Reloads regardless of the cached value; the only check is the in-flight guard inside
     * requestHomeBanner.
     */
    fun freshHomeBanner() {
        requestHomeBanner()
    }

    /**
     * Starts as Invalid. Only Requesting blocks a new call, so after Success or Failed the next
     * get or fresh call may send again.
     */
    private var homeBannerState: RetrofitUtils.RequestState = RetrofitUtils.RequestState.Invalid
    /**
     * The state is set to Requesting before sendRequest, so a second call made before the callback
     * returns early instead of sending a duplicate request.
     */
    private fun requestHomeBanner() {
        if (homeBannerState == RetrofitUtils.RequestState.Requesting) {
            return
        } else {
            val call = RequestConfig.getHomeBanner()
            homeBannerState = RetrofitUtils.RequestState.Requesting
            RetrofitUtils.sendRequest(call, object : RequestCallback<ArrayList<ItemModel>> {
                // The callbacks assign with setValue, which LiveData allows only on the main
                // thread, so they depend on sendRequest delivering them there.
                override fun onSuccess(data: ArrayList<ItemModel>?) {
                    homeBannerState = RetrofitUtils.RequestState.Success
                    // A null payload still counts as Success but leaves the previous list in
                    // place.
                    data?.let {
                        homeBanner.value = it
                    }
                }

                // failState is ignored here; the message is toasted only when it is non-null and
                // isDashboard is false.
                override fun onFailed(failState: String?, failedMsg: String?) {
                    homeBannerState = RetrofitUtils.RequestState.Failed
                    failedMsg?.let {
                        if (!isDashboard) {
                            ToastUtils.showToast(it)
                        }
                    }
                }

                // Gson needs a TypeToken to keep the element type of ArrayList<ItemModel>, which
                // would otherwise be erased at runtime.
                override fun getDataType(): Type {
                    return object : TypeToken<ArrayList<ItemModel>>() {}.type
                }
            })
        }
    }

    /**
     * Forces a reload of the home options through the same in-flight guard.
     */
    fun freshHomeOptions() {
        requestHomeOptions()
    }

    private var homeOptionsState: RetrofitUtils.RequestState = RetrofitUtils.RequestState.Invalid
    /**
     * Same pattern as requestHomeBanner, using RequestConfig.getHomeOptions and writing
     * homeOptions.
     */
    private fun requestHomeOptions() {
        if (homeOptionsState == RetrofitUtils.RequestState.Requesting) {
            return
        } else {
            val call = RequestConfig.getHomeOptions()
            homeOptionsState = RetrofitUtils.RequestState.Requesting
            RetrofitUtils.sendRequest(call, object : RequestCallback<ArrayList<ItemModel>> {
                override fun onSuccess(data: ArrayList<ItemModel>?) {
                    homeOptionsState = RetrofitUtils.RequestState.Success
                    data?.let {
                        homeOptions.value = it
                    }
                }

                override fun onFailed(failState: String?, failedMsg: String?) {
                    homeOptionsState = RetrofitUtils.RequestState.Failed
                    failedMsg?.let {
                        if (!isDashboard) {
                            ToastUtils.showToast(it)
                        }
                    }
                }

                override fun getDataType(): Type {
                    return object : TypeToken<ArrayList<ItemModel>>() {}.type
                }
            })
        }
    }

    fun freshHomeMaterial() {
        requestHomeMaterial()
    }

    private var homeMaterialState: RetrofitUtils.RequestState = RetrofitUtils.RequestState.Invalid
    /**
     * Same pattern, fetching from RequestConfig.getHomeMaterials into homeMaterial, with its own
     * state so that it runs independently of the other loads.
     */
    private fun requestHomeMaterial() {
        if (homeMaterialState == RetrofitUtils.RequestState.Requesting) {
            return
        } else {
            val call = RequestConfig.getHomeMaterials()
            homeMaterialState = RetrofitUtils.RequestState.Requesting
            RetrofitUtils.sendRequest(call, object : RequestCallback<ArrayList<ItemModel>> {
                override fun onSuccess(data: ArrayList<ItemModel>?) {
                    homeMaterialState = RetrofitUtils.RequestState.Success
                    data?.let {
                        homeMaterial.value = it
                    }
                }

                override fun onFailed(failState: String?, failedMsg: String?) {
                    homeMaterialState = RetrofitUtils.RequestState.Failed
                    failedMsg?.let {
                        if (!isDashboard) {
                            ToastUtils.showToast(it)
                        }
                    }
                }

                override fun getDataType(): Type {
                    return object : TypeToken<ArrayList<ItemModel>>() {}.type
                }
            })
        }
    }

    fun freshHomeGuide() {
        requestHomeGuide()
    }

    /**
     * Guards homeGuide requests even though the name differs from the LiveData it protects.
     */
    private var guideListState: RetrofitUtils.RequestState = RetrofitUtils.RequestState.Invalid
    private fun requestHomeGuide() {
        if (guideListState == RetrofitUtils.RequestState.Requesting) {
            return
        } else {
            val call = RequestConfig.getHomeGuide()
            guideListState = RetrofitUtils.RequestState.Requesting
            RetrofitUtils.sendRequest(call, object : RequestCallback<ArrayList<ItemModel>> {
                override fun onSuccess(data: ArrayList<ItemModel>?) {
                    guideListState = RetrofitUtils.RequestState.Success
                    data?.let {
                        homeGuide.value = it
                    }
                }

                override fun onFailed(failState: String?, failedMsg: String?) {
                    guideListState = RetrofitUtils.RequestState.Failed
                    failedMsg?.let {
                        if (!isDashboard) {
                            ToastUtils.showToast(it)
                        }
                    }
                }

                override fun getDataType(): Type {
                    return object : TypeToken<ArrayList<ItemModel>>() {}.type
                }
            })
        }
    }

    fun freshMineBanner() {
        requestMineBanner()
    }

    private var mineBannerState: RetrofitUtils.RequestState = RetrofitUtils.RequestState.Invalid
    /**
     * Same pattern, fetching the mine-page banner into mineBanner.
     */
    private fun requestMineBanner() {
        if (mineBannerState == RetrofitUtils.RequestState.Requesting) {
            return
        } else {
            val call = RequestConfig.getMineBanner()
            mineBannerState = RetrofitUtils.RequestState.Requesting
            RetrofitUtils.sendRequest(call, object : RequestCallback<ArrayList<ItemModel>> {
                override fun onSuccess(data: ArrayList<ItemModel>?) {
                    mineBannerState = RetrofitUtils.RequestState.Success
                    data?.let {
                        mineBanner.value = it
                    }
                }

                override fun onFailed(failState: String?, failedMsg: String?) {
                    mineBannerState = RetrofitUtils.RequestState.Failed
                    failedMsg?.let {
                        if (!isDashboard) {
                            ToastUtils.showToast(it)
                        }
                    }
                }

                override fun getDataType(): Type {
                    return object : TypeToken<ArrayList<ItemModel>>() {}.type
                }
            })
        }
    }

    fun freshMineOptions() {
        requestMineOptions()
    }

    private var mineOptionsState: RetrofitUtils.RequestState = RetrofitUtils.RequestState.Invalid
    /**
     * Same pattern for the mine-page options list.
     */
    private fun requestMineOptions() {
        if (mineOptionsState == RetrofitUtils.RequestState.Requesting) {
            return
        } else {
            val call = RequestConfig.getMineOptions()
            mineOptionsState = RetrofitUtils.RequestState.Requesting
            RetrofitUtils.sendRequest(call, object : RequestCallback<ArrayList<ItemModel>> {
                override fun onSuccess(data: ArrayList<ItemModel>?) {
                    mineOptionsState = RetrofitUtils.RequestState.Success
                    data?.let {
                        mineOptions.value = it
                    }
                }

                override fun onFailed(failState: String?, failedMsg: String?) {
                    mineOptionsState = RetrofitUtils.RequestState.Failed
                    failedMsg?.let {
                        if (!isDashboard) {
                            ToastUtils.showToast(it)
                        }
                    }
                }

                override fun getDataType(): Type {
                    return object : TypeToken<ArrayList<ItemModel>>() {}.type
                }
            })
        }
    }

    fun freshSettingOptions() {
        requestSettingOptions()
    }

    private var settingOptionsState: RetrofitUtils.RequestState = RetrofitUtils.RequestState.Invalid
    /**
     * Same pattern for the setting options list.
     */
    private fun requestSettingOptions() {
        if (settingOptionsState == RetrofitUtils.RequestState.Requesting) {
            return
        } else {
            val call = RequestConfig.getSettingOptions()
            settingOptionsState = RetrofitUtils.RequestState.Requesting
            RetrofitUtils.sendRequest(call, object : RequestCallback<ArrayList<ItemModel>> {
                override fun onSuccess(data: ArrayList<ItemModel>?) {
                    settingOptionsState = RetrofitUtils.RequestState.Success
                    data?.let {
                        settingOptions.value = it
                    }
                }

                override fun onFailed(failState: String?, failedMsg: String?) {
                    settingOptionsState = RetrofitUtils.RequestState.Failed
                    failedMsg?.let {
                        if (!isDashboard) {
                            ToastUtils.showToast(it)
                        }
                    }
                }

                override fun getDataType(): Type {
                    return object : TypeToken<ArrayList<ItemModel>>() {}.type
                }
            })
        }
    }

    fun freshVersionInfo() {
        requestVersionInfo()
    }

    private var versionInfoState: RetrofitUtils.RequestState = RetrofitUtils.RequestState.Invalid
    /**
     * Same pattern, except the payload is a single VersionModel rather than a list.
     */
    private fun requestVersionInfo() {
        if (versionInfoState == RetrofitUtils.RequestState.Requesting) {
            return
        } else {
            val call = RequestConfig.getVersionInfo()
            versionInfoState = RetrofitUtils.RequestState.Requesting
            RetrofitUtils.sendRequest(call, object : RequestCallback<VersionModel> {
                override fun onSuccess(data: VersionModel?) {
                    versionInfoState = RetrofitUtils.RequestState.Success
                    data?.let {
                        versionInfo.value = it
                    }
                }

                override fun onFailed(failState: String?, failedMsg: String?) {
                    versionInfoState = RetrofitUtils.RequestState.Failed
                    failedMsg?.let {
                        if (!isDashboard) {
                            ToastUtils.showToast(it)
                        }
                    }
                }

                override fun getDataType(): Type {
                    // A plain Class is enough here because VersionModel is not generic, so no
                    // TypeToken is needed.
                    return VersionModel::class.java
                }
            })
        }
    }

    /**
     * Does nothing until a user has been stored, because requestUserInfo needs the current user's
     * id and last_login_time.
     */
    fun freshUserInfo() {
        requestUserInfo()
    }

    private var userInfoState: RetrofitUtils.RequestState = RetrofitUtils.RequestState.Invalid
    private fun requestUserInfo() {
        // The stored user is required: the request is built from its fields, and without one the
        // method returns before touching userInfoState.
        val user = userInfo.value ?: return

        if (userInfoState == RetrofitUtils.RequestState.Requesting) {
            return
        } else {
            // The id is sent as a string together with last_login_time from the cached user; for
            // example, a user with id 42 sends "42".
            val call = RequestConfig.getUserInfo(user.id.toString(), user.last_login_time)
            userInfoState = RetrofitUtils.RequestState.Requesting
            RetrofitUtils.sendRequest(call, object : RequestCallback<UserModel> {
                override fun onSuccess(data: UserModel?) {
                    userInfoState = RetrofitUtils.RequestState.Success
                    // The state is updated before this check, so a response arriving after logout
                    // still releases the in-flight guard but changes nothing else.
                    if (isLogout) {
                        return
                    }
                    // A non-null reply replaces the cached user and copies its isActive into
                    // DashboardInfo.
                    data?.let {
                        userInfo.value = it
                        DashboardInfo.isActive.value = it.isActive
                    } ?: run {
                        userInfo.value?.let { newUser ->
                            newUser.jihuo = 0
                            userInfo.value = newUser
                        }
                        DashboardInfo.isActive.value = false
                    }
                }

                override fun onFailed(failState: String?, failedMsg: String?) {
                    userInfoState = RetrofitUtils.RequestState.Failed
                    // Outside of logout, any failure sets dashboard activity to false. A failState
                    // of exactly "fail" removes the user, which also stops later refreshes until
                    // setUserInfo is called again; any other failState keeps the user with jihuo
                    // set to 0.
                    if (!isLogout) {
                        DashboardInfo.isActive.value = false
                        if (failState == "fail") {
                            userInfo.value = null
                        } else {
                            userInfo.value?.let { newUser ->
                                newUser.jihuo = 0
                                userInfo.value = newUser
                            }
                        }
                    }
                    // The toast is shown even after logout, subject only to isDashboard.
                    failedMsg?.let {
                        if (!isDashboard) {
                            ToastUtils.showToast(it)
                        }
                    }
                }

                override fun getDataType(): Type {
                    return UserModel::class.java
                }
            })
        }
    }

    fun freshDisclaimers() {
        requestDisclaimers()
    }

    private var disclaimersState: RetrofitUtils.RequestState = RetrofitUtils.RequestState.Invalid
    /**
     * Same in-flight guard; getDisclaimers calls this on every access, so repeated calls during a
     * pending request are dropped.
     */
    private fun requestDisclaimers() {
        if (disclaimersState == RetrofitUtils.RequestState.Requesting) {
            return
        } else {
            val call = RequestConfig.getDisclaimers()
            disclaimersState = RetrofitUtils.RequestState.Requesting
            RetrofitUtils.sendRequest(call, object : RequestCallback<String> {
                override fun onSuccess(data: String?) {
                    disclaimersState = RetrofitUtils.RequestState.Success
                    // Unlike the list loaders, a null payload is stored too, which replaces any
                    // earlier text with null.
                    appDisclaimers.value = data
                }

                override fun onFailed(failState: String?, failedMsg: String?) {
                    disclaimersState = RetrofitUtils.RequestState.Failed
                    failedMsg?.let {
                        if (!isDashboard) {
                            ToastUtils.showToast(it)
                        }
                    }
                }

                override fun getDataType(): Type {
                    return String::class.java
                }
            })
        }
    }

    /**
     * The preference key is the text of the string resource keyId, so the same resource id must be
     * used by readData to read the value back. The value is also written to the verbose log.
     */
    fun saveData(context: Context, keyId: Int, value: String) {
        val key = context.getString(keyId)
        SharedPreferencesUtils.init(context).put(key, value)

        LogUtils.v("saveData", value)
    }

    /**
     * Resolves the key the same way as saveData and returns the stored string, logging it as well;
     * the return type allows null.
     */
    fun readData(context: Context, keyId: Int): String? {
        val key = context.getString(keyId)
        val value = SharedPreferencesUtils.init(context).getString(key)

        LogUtils.v("readData", value)
        return value
    }
}
