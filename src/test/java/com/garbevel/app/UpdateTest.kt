/*
 * Robolectric tests of the update check that runs when MainActivity starts, and of the version row
 * on the Mine tab. start() first edits the backend's live apkversion entry, then builds the
 * activity and blocks until a dialog is showing. dialog() then finds the update, message or promo
 * dialog by a view only that dialog holds. setUp keeps a deep copy of the entry and tearDown puts
 * it back, so one test's edits don't reach the next.
 */
package com.garbevel.app

import android.app.DownloadManager
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import com.garbevel.app.model.VersionModel
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** J11: the update check from MainActivity and Mine's version row. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val backend get() = TestSupport.backend
    /**
     * start() mutates the live entry, so this deep copy is what tearDown restores.
     */
    private lateinit var version: JsonObject
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        TestSupport.reset()
        version = backend.data().getAsJsonObject("apkversion").deepCopy()
    }

    @After
    fun tearDown() {
        backend.data().add("apkversion", version)
    }

    /**
     * The change is applied before the activity is built, so the update check at startup already
     * reads the edited values. The default change does nothing.
     */
    private fun start(change: JsonObject.() -> Unit = {}) {
        backend.data().getAsJsonObject("apkversion").change()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing } }
    }

    /**
     * Takes the most recently shown dialog that is still showing and holds a view with that id.
     * last throws when none matches, which fails the test.
     */
    private fun dialog(id: Int) = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    @Test
    fun anUpdateShowsItsNotesAndIgnoringItShowsThePromo() {
        start()
        val update = dialog(R.id.btn_update)
        assertEquals("版本更新啦！\n1.0.50", update.findViewById<TextView>(R.id.txt_version).text.toString())
        assertEquals("1.修复已知问题\n2.优化直播间性能", update.findViewById<TextView>(R.id.txt_content).text.toString())
        update.findViewById<View>(R.id.btn_ignore).performClick()
        dialog(R.id.image_view).findViewById<View>(R.id.image_view).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.webViewFragment, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }

    @Test
    fun updatingDownloadsThePackageAndInstallsIt() {
        start()
        dialog(R.id.btn_update).findViewById<View>(R.id.btn_update).performClick()
        ShadowLooper.idleMainLooper()
        val downloads = activity.getSystemService(DownloadManager::class.java)
        // The request id isn't known in advance, so ids 0 to 9 are tried and the first the shadow
        // DownloadManager knows is used. firstNotNullOf throws if none is found.
        val request = (0L..9L).firstNotNullOf { shadowOf(downloads).getRequest(it) }
        assertEquals(backend.baseUrl() + "app/download/garbevel-1.0.50.apk", shadowOf(request).uri.toString())
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL)
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        ShadowLooper.idleMainLooper()
        // Before installing, the app asks for the unknown-sources permission with request code
        // 10009.
        val permission = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, permission.intent.action)
        assertEquals(10009, permission.requestCode)
        // Granting installs before delivering RESULT_OK for that same intent lets the app go on to
        // start the ACTION_VIEW install intent.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(activity).receiveResult(permission.intent, android.app.Activity.RESULT_OK, null)
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun aForcedUpdateCannotBeIgnored() {
        start { addProperty("qiangzhi", 1) }
        assertEquals(View.GONE, dialog(R.id.btn_update).findViewById<View>(R.id.btn_ignore).visibility)
    }

    @Test
    fun aVersionTooOldIsToldToReinstallThenSeesThePromo() {
        // A zuidibanben of 1050 is above this build's version code, so a reinstall message
        // replaces the update dialog.
        start { addProperty("zuidibanben", 1050) }
        val message = dialog(R.id.txt_content)
        assertEquals("当前版本过低，请卸载后安装最新版本", message.findViewById<TextView>(R.id.txt_content).text.toString())
        message.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(dialog(R.id.image_view).isShowing)
    }

    @Test
    fun withoutAnUpdateMineSaysSoAndOnlyThePromoShows() {
        // A banbenhao of 1049 is not above this build's version code, so no update dialog appears,
        // only the promo.
        start { addProperty("banbenhao", 1049) }
        assertTrue(dialog(R.id.image_view).isShowing)
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.btn_update) != null })
        activity.findViewById<View>(R.id.navigation_mine).performClick()
        ShadowLooper.idleMainLooper()
        val rows = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        // Laying the list out at 320 by 2000 makes the RecyclerView create its row views, so the
        // version row can be found among its children.
        TestSupport.laidOut(rows, 320, 2000)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title_view).text == "当前版本" }.performClick()
        assertEquals("当前版本已是最新版", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theVersionRulesCompareWithThisBuild() {
        fun model(latest: Int, lowest: Int, forced: Int) = VersionModel(latest, "", "", "", lowest, forced, false, null, null)
        // The checks sit at the edges. hasUpdate needs latest above VERSION_CODE. canUpdate holds
        // while lowest is at most VERSION_CODE. canSkipUpdate is false when forced is 1.
        assertFalse(model(BuildConfig.VERSION_CODE, 0, 0).hasUpdate())
        assertTrue(model(BuildConfig.VERSION_CODE + 1, 0, 0).hasUpdate())
        assertTrue(model(1050, BuildConfig.VERSION_CODE, 0).canUpdate())
        assertFalse(model(1050, BuildConfig.VERSION_CODE + 1, 0).canUpdate())
        assertFalse(model(1050, 0, 1).canSkipUpdate())
        assertTrue(model(1050, 0, 0).canSkipUpdate())
    }
}
