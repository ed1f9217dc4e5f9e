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
        // Answers to the last test's open requests land here, before its state is thrown away.
        runCatching { settle(1_000) }
        stand.reset()
        org.robolectric.Robolectric.setupContentProvider(TestDocuments::class.java, TestDocuments.AUTHORITY)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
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

    /**
     * Answers the file picker the app opened with files the test made, through the picker's own
     * activity and the system's document picker it asks.
     */
    fun pick(activity: android.app.Activity, vararg files: java.io.File) {
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = org.robolectric.Robolectric.buildActivity(droidninja.filepicker.FilePickerActivity::class.java, started.intent).setup().get()
        val documents = shadowOf(picker).nextStartedActivityForResult
        val uris = files.map { TestDocuments.uri(it) }
        val chosen = android.content.Intent().apply {
            clipData = android.content.ClipData.newRawUri("files", uris.first()).apply { uris.drop(1).forEach { addItem(android.content.ClipData.Item(it)) } }
        }
        shadowOf(picker).receiveResult(documents.intent, android.app.Activity.RESULT_OK, chosen)
        check(picker.isFinishing)
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A long-press drag of a row from one position to another, through the list's own touch helper. */
    fun drag(list: androidx.recyclerview.widget.RecyclerView, from: Int, to: Int) {
        val helper = list.getItemDecorationAt(0) as androidx.recyclerview.widget.ItemTouchHelper
        val callback = androidx.recyclerview.widget.ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(helper) as androidx.recyclerview.widget.ItemTouchHelper.Callback
        var at = from
        while (at != to) {
            val next = if (to > at) at + 1 else at - 1
            callback.onMove(list, list.findViewHolderForAdapterPosition(at)!!, list.findViewHolderForAdapterPosition(next)!!)
            at = next
        }
    }

    /** The bytes of a blank PNG of that size, a picture a user could pick. */
    fun png(width: Int, height: Int): ByteArray = java.io.ByteArrayOutputStream().also {
        android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** Lays a list out tall enough to bind its rows, as a screen of that size would. */
    fun <T : android.view.View> laidOut(view: T, width: Int = 400, height: Int = 3000): T = view.apply {
        measure(android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    /** The text of the newest snackbar showing in the activity, if any. */
    fun snackbar(activity: android.app.Activity): String? {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        fun find(view: android.view.View): List<android.widget.TextView> = when {
            view.id == com.google.android.material.R.id.snackbar_text -> listOf(view as android.widget.TextView)
            view is android.view.ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
            else -> emptyList()
        }
        return find(activity.window.decorView).lastOrNull()?.text?.toString()
    }

    /** A file the test makes in the app's storage, as one a user would pick. */
    fun file(name: String, bytes: ByteArray = ByteArray(64) { it.toByte() }) =
        java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), name).apply { writeBytes(bytes) }

    /** Signs the stand-in's registered user in through the app's own request, as AppInfo's user. */
    fun signIn(): UserModel {
        val user = RetrofitUtils.sendRequestExecute<UserModel>(
            RequestConfig.login("13800138000", null, null, "123456"), UserModel::class.java)
        AppInfo.setUserInfo(user)
        AppInfo.userPhone = "13800138000"
        com.garbevel.app.utils.SharedPreferencesUtils.init(org.robolectric.RuntimeEnvironment.getApplication())
            .putString(R.string.shared_user_phone, "13800138000")
        shadowOf(Looper.getMainLooper()).idle()
        return user
    }

    /** Waits until none of AppInfo's requests is open, so no answer arrives after the test. */
    fun settle(timeoutMs: Long = 30_000) = waitUntil(timeoutMs) {
        AppInfo::class.java.declaredFields.filter { it.type == RetrofitUtils.RequestState::class.java }
            .none { it.isAccessible = true; it.get(AppInfo) == RetrofitUtils.RequestState.Requesting }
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

/** Stands in for the system's documents provider: serves the files a test makes, typed by name. */
class TestDocuments : android.content.ContentProvider() {
    override fun onCreate() = true
    override fun getType(uri: android.net.Uri): String? =
        android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(uri.lastPathSegment!!.substringAfterLast('.'))
    override fun query(uri: android.net.Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        android.database.MatrixCursor(arrayOf(android.provider.OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
    override fun openFile(uri: android.net.Uri, mode: String): android.os.ParcelFileDescriptor =
        android.os.ParcelFileDescriptor.open(java.io.File(context!!.getExternalFilesDir(null), uri.lastPathSegment!!), android.os.ParcelFileDescriptor.MODE_READ_ONLY)
    override fun insert(uri: android.net.Uri, values: android.content.ContentValues?) = null
    override fun delete(uri: android.net.Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "test.documents"
        fun uri(file: java.io.File): android.net.Uri = android.net.Uri.parse("content://$AUTHORITY/${file.name}")
    }
}
