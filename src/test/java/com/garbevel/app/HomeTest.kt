package com.garbevel.app

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garbevel.app.model.ItemModel
import com.garbevel.app.model.ResponseModel
import com.garbevel.app.widgets.paging3.BackendService
import com.garbevel.app.widgets.paging3.PagingDataListener
import com.garbevel.app.widgets.paging3.PagingDataSource
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Type

/** J7 home and J8 the paged guide list, with content from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var activity: MainActivity
    private val backend get() = TestSupport.backend
    /**
     * Resolved on each use, so it always reads the controller of the current activity.
     */
    private val nav get() = activity.findNavController(R.id.nav_host_fragment)

    @Before
    fun setUp() {
        TestSupport.reset()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitUntil { list(R.id.recycler_view_guide).adapter!!.itemCount > 0 && list(R.id.recycler_view_material).adapter!!.itemCount > 0 }
    }

    /**
     * Fixed at 320 pixels wide, with TestSupport.laidOut's default 3000-pixel height.
     */
    private fun list(id: Int) = TestSupport.laidOut(activity.findViewById<RecyclerView>(id), 320)

    /**
     * Reads only the children currently attached, not every adapter item. Without an id, each row
     * itself must be a TextView, or the cast throws ClassCastException.
     */
    private fun texts(list: RecyclerView, id: Int? = null) = (0 until list.childCount).map { list.getChildAt(it) }
        .map { (if (id == null) it else it.findViewById<View>(id)) as TextView }.map { it.text.toString() }

    /**
     * The view of whichever fragment the nav host shows now. It serves for both the web page and
     * the guide list.
     */
    private fun webPage() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment!!.requireView()

    @Test
    fun homeShowsTheBackendsContent() {
        assertEquals(2, activity.findViewById<Banner<*, *>>(R.id.banner_view).realCount)
        assertEquals(listOf("直播教程", "素材下载", "常见问题", "联系客服"), texts(list(R.id.recycler_view_options)))
        assertEquals(5, list(R.id.recycler_view_circle).adapter!!.itemCount)
        assertEquals(3, list(R.id.recycler_view_material).adapter!!.itemCount)
        assertEquals((1..4).map { "新手攻略第${it}课" }, texts(list(R.id.recycler_view_guide), R.id.title_view))
    }

    @Test
    fun anOptionAndTheNoticeOpenTheirPages() {
        // The third option (index 2); idling lets the navigation it posts finish.
        list(R.id.recycler_view_options).getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.webViewFragment, nav.currentDestination?.id)
        assertEquals("常见问题", webPage().findViewById<TextView>(R.id.txt_title).text)
        assertEquals(backend.baseUrl() + "app/html/wenti.php", shadowOf(webPage().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // Back returns to home, where the notice button lives.
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.btn_notice).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("http://api.example/app/html/message.php", shadowOf(webPage().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun pullToRefreshAsksForAllFourListsAgain() {
        // The four actions the home screen requests on load. Each count must rise by exactly one.
        val actions = listOf("banner", "lanmu", "sucai", "liebiao")
        val before = actions.map { backend.requests(it) }
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Passes only when every action was requested once more and the spinner has been turned
        // off again.
        TestSupport.waitUntil { actions.map { backend.requests(it) } == before.map { it + 1 } && !refresh.isRefreshing }
    }

    @Test
    fun moreGuidesArePagedUntilAPageComesBackEmpty() {
        val before = backend.requests("gengduo")
        activity.findViewById<View>(R.id.btn_guide_more).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.guideListFragment, nav.currentDestination?.id)
        val guides = { webPage().findViewById<RecyclerView>(R.id.recycler_view) }
        // Relays the list out 6000 pixels tall on each poll, so rows near its end bind and paging
        // asks for the next page. The loop stops once four more requests have been made.
        TestSupport.waitUntil {
            guides().requestLayout()
            TestSupport.laidOut(guides(), 320, 6000)
            backend.requests("gengduo") == before + 4
        }
        // The sleep lets a late answer arrive. With a condition already true, waitUntil idles the
        // main looper once and returns at once, so any further page request would show in the
        // counts below.
        Thread.sleep(200)
        TestSupport.waitUntil { true }
        // The four requests produced 23 guides in all. The count staying at before + 4 shows no
        // fifth page was asked for.
        assertEquals(23, guides().adapter!!.itemCount)
        assertEquals(before + 4, backend.requests("gengduo"))
        // Back from a guide, the list shows the pages it had without asking for them again.
        guides().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.webViewFragment, nav.currentDestination?.id)
        activity.onBackPressed()
        // Lays the restored list out on each poll until it shows all 23 rows again.
        TestSupport.waitUntil { TestSupport.laidOut(guides(), 320, 6000); guides().adapter!!.itemCount == 23 }
        assertEquals(before + 4, backend.requests("gengduo"))
    }

    @Test
    fun aRowReboundToAnItemWithoutPageOrPictureKeepsNoneOfTheLastOne() {
        // An item with all its strings empty and its numbers zero, so it has neither a page nor a
        // picture.
        val blank = ItemModel(0, "空", "", "", "", 0)
        val option = list(R.id.recycler_view_options).findViewHolderForAdapterPosition(0) as com.garbevel.app.ui.home.ItemViewHomeOption
        val button = option.itemView.findViewById<com.google.android.material.button.MaterialButton>(R.id.btn_option)
        val material = list(R.id.recycler_view_material).findViewHolderForAdapterPosition(0) as com.garbevel.app.ui.home.ItemViewHomeMaterial
        val image = material.itemView.findViewById<android.widget.ImageView>(R.id.img_material)
        // Waits until the first option's icon and the first material's picture have loaded, so
        // clearing them later is observable.
        TestSupport.waitUntil { button.icon != null && image.drawable != null }
        option.bind(blank)
        material.bind(blank)
        // The condition is already true, so this is one idle of the main looper and the 2000 ms
        // bound never comes into play.
        TestSupport.waitUntil(2_000) { true }
        // Rebinding cleared the icon, the click listener and the drawable left from the previous
        // item.
        assertNull(button.icon)
        assertFalse(button.hasOnClickListeners())
        assertNull(image.drawable)
        val guide = list(R.id.recycler_view_guide).findViewHolderForAdapterPosition(0) as com.garbevel.app.ui.home.ItemViewGuide
        guide.bind(blank)
        assertFalse(guide.itemView.hasOnClickListeners())
    }

    @Test
    fun anEmptyPageEndsTheListAFailedOneIsAnErrorAndARefreshStartsOver() {
        // The listener's getListData returns null for any response, so no load of this source can
        // produce items.
        val source = PagingDataSource(BackendService(object : PagingDataListener<ItemModel> {
            override fun getDataType(): Type = object : com.google.gson.reflect.TypeToken<ArrayList<ItemModel>>() {}.type
            override fun getListData(response: ResponseModel): ArrayList<ItemModel>? = null
            override fun getListRequest(pageIndex: Int) = com.garbevel.app.network.RequestConfig.getGuideList(pageIndex)
        }))
        val page = kotlinx.coroutines.runBlocking {
            // Appends with key 9 and load size 10. Having no list, the page comes back with empty
            // data and a null nextKey, which ends paging.
            source.load(androidx.paging.PagingSource.LoadParams.Append(9, 10, false))
        } as androidx.paging.PagingSource.LoadResult.Page
        assertEquals(emptyList<ItemModel>(), page.data)
        assertNull(page.nextKey)
        // For a state anchored at position 0 the source gives a null refresh key, so a refresh
        // starts from its initial key.
        assertNull(source.getRefreshKey(androidx.paging.PagingState(listOf(page), 0, androidx.paging.PagingConfig(10), 0)))
        System.clearProperty("garbevel.baseUrl")
        val failed = kotlinx.coroutines.runBlocking { source.load(androidx.paging.PagingSource.LoadParams.Append(2, 10, false)) }
        org.junit.Assert.assertTrue(failed is androidx.paging.PagingSource.LoadResult.Error)
    }
}
