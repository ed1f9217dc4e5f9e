/*
 * Checks that MainActivity saves the answers it fetches to SharedPreferences, and that on a start
 * without a backend it shows what was saved. Tests go offline by clearing the garbevel.baseUrl
 * system property, and tearDown sets it back. Values are written and read with the app's own Gson,
 * so the stored JSON matches what the app parses.
 */
package com.garbevel.app

import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.model.ItemModel
import com.garbevel.app.model.UserModel
import com.garbevel.app.network.RetrofitUtils
import com.garbevel.app.utils.SharedPreferencesUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** J5: MainActivity restores the cached lists, user, phone and disclaimer, and saves fresh ones. */
@RunWith(RobolectricTestRunner::class)
class CacheTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = SharedPreferencesUtils.init(app)
    /**
     * Built by RetrofitUtils like the app's own, so what the tests store and read has the same
     * JSON shape as what the app writes.
     */
    private val gson = RetrofitUtils.buildGson()

    @Before
    fun setUp() {
        TestSupport.reset()
    }

    @After
    fun tearDown() {
        System.setProperty("garbevel.baseUrl", TestSupport.backend.baseUrl())
    }

    @Test
    fun offlineStartShowsWhatWasCached() {
        val cached = arrayListOf(ItemModel(9, "上次的横幅", "", "", "", 0))
        val user = UserModel(42, "1700000000", "13800138000", 0, null, "缓存用户", null)
        prefs.put(app.getString(R.string.shared_home_banner), gson.toJson(cached))
        prefs.put(app.getString(R.string.shared_user_info), gson.toJson(user))
        prefs.putString(R.string.shared_user_phone, "13800138000")
        // Without a base URL the activity has no backend and can only use what is stored.
        System.clearProperty("garbevel.baseUrl")

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits on the banner because cached values are restored asynchronously; equality here
        // means same data, not the same list object.
        TestSupport.waitUntil { AppInfo.getHomeBanner().value == cached }

        assertEquals(user, AppInfo.getUserInfo().value)
        assertEquals("13800138000", AppInfo.userPhone)
        // No disclaimer was stored in this test, yet a non-blank one is expected.
        assertTrue(AppInfo.getDisclaimers().value!!.startsWith("在使用本功能之前请仔细阅读以下声明"))
        // Lets pending work finish so that it does not spill into the next test.
        TestSupport.settle()
    }

    @Test
    fun freshAnswersAreSavedForAnOfflineStart() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val disclaimer = TestSupport.backend.data().get("mzsm").asString
        TestSupport.waitUntil {
            // Waits for both the disclaimer, taken from the backend's "mzsm" field, and the home
            // options to be saved.
            prefs.getString(app.getString(R.string.shared_disclaimers)) == disclaimer &&
                prefs.getString(app.getString(R.string.shared_home_option)) != null
        }
        val options = gson.fromJson(prefs.getString(app.getString(R.string.shared_home_option)), Array<ItemModel>::class.java)
        assertEquals(listOf(201L, 202L, 203L, 204L), options.map { it.id })

        TestSupport.waitUntil { !AppInfo.getHomeMaterial().value.isNullOrEmpty() }
        // A reset with the base URL cleared gives an offline second start that can use only what
        // the first start saved.
        TestSupport.reset()
        System.clearProperty("garbevel.baseUrl")
        val offline = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.settle()
        // The three material items saved by the online start reappear offline.
        assertEquals(3, offline.findViewById<RecyclerView>(R.id.recycler_view_material).adapter!!.itemCount)
    }

    @Test
    fun aStoredBlankDisclaimerIsNotUsed() {
        // A disclaimer of only whitespace counts as none.
        prefs.put(app.getString(R.string.shared_disclaimers), " ")
        System.clearProperty("garbevel.baseUrl")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        TestSupport.settle()
        assertEquals("网络异常，请检查联网设置", ShadowToast.getTextOfLatestToast())
        // The blank value is not used, and since the fetch failed the disclaimer stays null.
        assertNull(AppInfo.getDisclaimers().value)
    }
}
