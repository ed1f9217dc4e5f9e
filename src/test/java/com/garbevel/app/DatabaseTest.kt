/*
 * Checks the app's local database through AppDao, with a fresh database for each test. The first
 * isDBExists call reports false, and the tests then find default backgrounds, products and voices,
 * so the tests call it before reading anything. The tests read back those seeded rows and their
 * links. They then check that a link is stored once, that deleting grounds removes their links,
 * that each signed-in user gets a separate database, and that the user's own voices sort first.
 */
package com.garbevel.app

import com.garbevel.app.dao.AppDao
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.model.GroundLinkModel
import com.garbevel.app.model.VoiceModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** J30: the local database, seeded once, and the DAO rules the dashboard relies on. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    /**
     * Fetched again in setUp, because TestSupport.reset closes the AppDatabase singleton and
     * clears it, so a dao kept from an earlier test would point at a closed database.
     */
    private lateinit var dao: AppDao

    @Before
    fun setUp() {
        // Must run before getInstance. It clears AppDatabase's INSTANCE field, so the getInstance
        // call below builds a new database for this test.
        TestSupport.reset()
        dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).appDao()
    }

    @Test
    fun seedsOnceWithBackgroundsProductsAndVoices() {
        // On a new database the first call returns false, and the rows asserted below exist after
        // it. The second call on the same dao returns true.
        assertFalse(dao.isDBExists())
        assertTrue(dao.isDBExists())
        // The seed holds exactly one image and one video background, which the single { } calls on
        // isVideo rely on.
        val backgrounds = dao.getGroundList(true)!!
        assertEquals(setOf("默认图片", "默认视频"), backgrounds.map { it.title }.toSet())
        assertEquals("android.resource://com.garbevel.app/2131755009", backgrounds.single { it.isVideo }.uriString)
        assertEquals(2, dao.getForegroundList()!!.size)
        val image = backgrounds.single { !it.isVideo }
        // Both seeded products are linked to the image background.
        assertEquals(setOf("默认产品1", "默认产品2"), dao.getForegroundListByBackgroundId(image.id).map { it.title }.toSet())
        val voices = dao.getVoiceCheckedList()!!
        assertEquals(9, voices.size)
        assertEquals("爱咿呀咿呀", voices.first().title)
        // The nine seeded voices come back sorted by order 1 through 9, so first() is the one with
        // order 1.
        assertEquals((1..9).toList(), voices.map { it.order })
    }

    @Test
    fun theSeededMediaAreTheAppsRawResources() {
        // Called only so the default rows exist; its result is not needed here.
        dao.isDBExists()
        val app = RuntimeEnvironment.getApplication()
        (dao.getAllGroundList()!!.map { it.uriString } + dao.getVoiceList()!!.map { it.uriString }).forEach { uri ->
            val id = uri.substringAfterLast('/').toInt()
            assertEquals("raw", app.resources.getResourceTypeName(id))
            // read() returns -1 only at end of stream, so this requires at least one byte behind
            // each uri.
            app.contentResolver.openInputStream(android.net.Uri.parse(uri))!!.use { assertTrue(it.read() >= 0) }
        }
    }

    @Test
    fun aLinkIsStoredOnce() {
        dao.isDBExists()
        val background = dao.getGroundList(true)!!.single { it.isVideo }
        val product = dao.getForegroundList()!!.first()
        val link = GroundLinkModel(backgroundId = background.id, foregroundId = product.id)
        // Inserts the same link twice in one call and once more in a second call. Neither insert
        // throws, and only one row remains.
        dao.insertGroundLink(listOf(link, link))
        dao.insertGroundLink(listOf(link))
        assertEquals(1, dao.getGroundLinkListByBackgroundId(background.id)!!.size)
    }

    @Test
    fun deletingGroundsDropsTheirLinks() {
        dao.isDBExists()
        val image = dao.getGroundList(true)!!.single { !it.isVideo }
        val product = dao.getForegroundList()!!.first()
        // Deleting one product removes only its link, so the image keeps one of its two.
        dao.deleteMultipleGrounds(listOf(product))
        assertEquals(1, dao.getGroundLinkListByBackgroundId(image.id)!!.size)
        // Deleting the image itself removes its remaining link and leaves one background.
        dao.deleteMultipleGrounds(listOf(image))
        assertEquals(0, dao.getGroundLinkListByBackgroundId(image.id)!!.size)
        assertEquals(1, dao.getGroundList(true)!!.size)
    }

    @Test
    fun eachSignedInUserHasTheirOwnDatabase() {
        val app = RuntimeEnvironment.getApplication()
        // After signIn, getInstance returns the signed-in user's database, where a voice is added
        // below.
        TestSupport.signIn()
        val mine = AppDatabase.getInstance(app).appDao()
        mine.isDBExists()
        mine.insertVoice(VoiceModel("mine", "我的音效", "file:///x.wav", "/x.wav", 10, false, false, Date()))
        // Clearing the user and idling the main looper lets the app react to the sign-out. The
        // database returned next has not been seeded and does not hold the added voice.
        com.garbevel.app.constant.AppInfo.setUserInfo(null)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertFalse(AppDatabase.getInstance(app).appDao().isDBExists())
        assertTrue(AppDatabase.getInstance(app).appDao().getVoiceList()!!.none { it.id == "mine" })
        // Signing back in returns the first user's database, with the added voice still sorting
        // first.
        TestSupport.signIn()
        assertEquals("mine", AppDatabase.getInstance(app).appDao().getVoiceList()!!.first().id)
    }

    @Test
    fun ownVoicesListBeforeTheBuiltInOnes() {
        dao.isDBExists()
        // One voice added by the user lists ahead of the nine built-in voices, for ten in all.
        dao.insertVoice(VoiceModel("mine", "我的音效", "file:///x.wav", "/x.wav", 10, false, false, Date()))
        val voices = dao.getVoiceList()!!
        assertEquals("mine", voices.first().id)
        assertEquals(10, voices.size)
    }
}
