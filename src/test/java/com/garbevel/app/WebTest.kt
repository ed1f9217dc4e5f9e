/*
 * Robolectric tests of WebViewFragment as reached through MainActivity's navigation. They cover
 * the URL it loads, link routing, the back key, load errors, the "androids" JavaScript bridge, the
 * file chooser, and the circle and material tabs. open() navigates with a bundle from
 * WebViewFragment.buildBundle and drains the main looper. nav, page and web are getters that
 * resolve the current fragment and its WebView on every use, so they follow each navigation. Tests
 * drive the shadow WebView's clients and bridge directly instead of loading real pages.
 */
package com.garbevel.app

import android.content.pm.PackageInfo
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.findNavController
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.widgets.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** J9 the web page and J10 the circle and material tabs. */
@RunWith(RobolectricTestRunner::class)
class WebTest {
    private lateinit var activity: MainActivity
    private val nav get() = activity.findNavController(R.id.nav_host_fragment)
    private val page get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment as WebViewFragment
    private val web get() = page.requireView().findViewById<WebView>(R.id.web_view)

    @Before
    fun setUp() {
        TestSupport.reset()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
    }

    private fun open(title: String, url: String) {
        nav.navigate(R.id.webViewFragment, WebViewFragment.buildBundle(title, url))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun showsTheTitleAndPageAndAddsTheVersionOnItsOwnHost() {
        // Pages on the app's own host get the version appended. A URL with no query gains
        // ?&version=1049, one with id=3 gains &version=1049, and a page on another host loads
        // unchanged.
        open("协议", "http://api.appvendor.example/app/html/xieyi.php")
        assertEquals("协议", page.requireView().findViewById<TextView>(R.id.txt_title).text)
        assertEquals("http://api.appvendor.example/app/html/xieyi.php?&version=1049", shadowOf(web).lastLoadedUrl)
        open("详情", "http://api.appvendor.example/app/html/x.php?id=3")
        assertEquals("http://api.appvendor.example/app/html/x.php?id=3&version=1049", shadowOf(web).lastLoadedUrl)
        open("活动", "http://api.appvendor.example/app/html/huodong.html")
        assertEquals("http://api.appvendor.example/app/html/huodong.html?&version=1049", shadowOf(web).lastLoadedUrl)
        open("外部", "https://other.example/page.html")
        assertEquals("https://other.example/page.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun linksStayOnThePagesHostAndOtherSitesOpenInTheBrowser() {
        open("攻略", "https://other.example/a")
        val client = shadowOf(web).webViewClient
        client.shouldOverrideUrlLoading(web, "https://other.example/b")
        assertEquals("https://other.example/b", shadowOf(web).lastLoadedUrl)
        client.shouldOverrideUrlLoading(web, "http://pay.appvendor.example/order")
        assertEquals("http://pay.appvendor.example/order", shadowOf(web).lastLoadedUrl)
        // Links on the page's host, and the pay link before, load in the same WebView. A link to a
        // third host leaves lastLoadedUrl unchanged and starts an ACTION_VIEW intent for it
        // instead.
        client.shouldOverrideUrlLoading(web, "https://elsewhere.example/x")
        assertEquals("http://pay.appvendor.example/order", shadowOf(web).lastLoadedUrl)
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, browser.action)
        assertEquals("https://elsewhere.example/x", browser.dataString)
    }

    @Test
    fun aMissingPaymentAppIsToldOnTheScreen() {
        open("支付", "https://other.example/pay")
        // With checkActivities(true), starting an activity that nothing installed handles throws.
        // The test expects the bridge to show that failure in a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val bridge = shadowOf(web).getJavascriptInterface("androids") as WebViewFragment.JsObject
        // A WebView calls JavaScript interface methods off the main thread, so the bridge runs on
        // its own thread. join waits for it, and the idle then runs what it posted to the UI.
        Thread { bridge.useWeChat("weixin://wap/pay?prepay=1") }.apply { start(); join() }
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(true, dialog?.isShowing)
        assertEquals("未检测到微信客户端，请安装后重试。", dialog!!.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun backWalksThePageHistoryThenLeaves() {
        open("攻略", "https://other.example/a")
        // Two history entries give one step back. The first back press goes back within the page
        // and stays on it. The second finds no history left and pops to home.
        shadowOf(web).pushEntryToHistory("https://other.example/a")
        shadowOf(web).pushEntryToHistory("https://other.example/b")
        activity.onBackPressed()
        assertEquals(R.id.webViewFragment, nav.currentDestination?.id)
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_home, nav.currentDestination?.id)
    }

    @Test
    fun aFailedPageShowsTheErrorViewUntilItLoads() {
        open("攻略", "https://other.example/a")
        val client = shadowOf(web).webViewClient
        // The main-frame error arrives between start and finish of one load. After finish, the
        // WebView is hidden and the error layout shown. A new start and finish without an error
        // shows the WebView again.
        client.onPageStarted(web, "https://other.example/a", null)
        val request = object : android.webkit.WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse("https://other.example/a")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        client.onReceivedError(web, request, error)
        client.onPageFinished(web, "https://other.example/a")
        assertEquals(View.GONE, web.visibility)
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.layout_load_error).visibility)
        client.onPageStarted(web, "https://other.example/a", null)
        client.onPageFinished(web, "https://other.example/a")
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun thePagesScriptSetsTheTitleSharesAndDownloads() {
        open("攻略", "https://other.example/a")
        val bridge = shadowOf(web).getJavascriptInterface("androids") as WebViewFragment.JsObject
        bridge.setTitle("新标题")
        ShadowLooper.idleMainLooper()
        assertEquals("新标题", page.requireView().findViewById<TextView>(R.id.txt_title).text)
        bridge.share("标题", "内容", null, "https://other.example/s")
        ShadowLooper.idleMainLooper()
        // The share dialog must hold a btn_we_chat button; !! fails the test when it doesn't.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_we_chat)!!
        val app = RuntimeEnvironment.getApplication()
        // Installs the download provider's package and grants storage writing before downimg,
        // whose single queued request is then counted.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.providers.downloads" })
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        bridge.downimg("https://other.example/pic.png")
        ShadowLooper.idleMainLooper()
        val downloads = app.getSystemService(android.app.DownloadManager::class.java)
        assertEquals(1, shadowOf(downloads).requestCount)
        bridge.goback(null)
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.navigation_home, nav.currentDestination?.id)
    }

    /**
     * Native graphics mode makes BitmapFactory decode the real image, so its width of 6 pixels can
     * be checked.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun theFileChooserHandsThePageAPickedPhoto() {
        open("上传", "https://other.example/upload")
        var chosen: Array<android.net.Uri>? = null
        // The lambda serves as the ValueCallback and the chooser params are null. The fragment
        // answers by starting an activity for result.
        shadowOf(web).webChromeClient!!.onShowFileChooser(web, { chosen = it }, null)
        ShadowLooper.idleMainLooper()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        val photo = TestSupport.file("photo.png", TestSupport.png(6, 4))
        shadowOf(activity).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(TestDocuments.uri(photo)))
        // The callback fires asynchronously, so the test waits for it. It then gets one file path
        // whose name keeps the picked document's name.
        TestSupport.waitUntil { chosen != null }
        val saved = java.io.File(chosen!!.single().path!!)
        assertEquals("photo.png", saved.name)
        assertEquals(6, android.graphics.BitmapFactory.decodeFile(saved.path).width)
        // Cleared so the second wait holds until the second pick rather than passing on the first.
        chosen = null
        shadowOf(web).webChromeClient!!.onShowFileChooser(web, { chosen = it }, null)
        ShadowLooper.idleMainLooper()
        // A document named without an extension is still handed over as a file that decodes to the
        // 6-pixel-wide image.
        val unnamed = TestSupport.file("scan", TestSupport.png(6, 4))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent,
            android.app.Activity.RESULT_OK, android.content.Intent().setData(TestDocuments.uri(unnamed)))
        TestSupport.waitUntil { chosen != null }
        assertEquals(6, android.graphics.BitmapFactory.decodeFile(chosen!!.single().path!!).width)
    }

    @Test
    fun circleAndMaterialLoadTheUsersPages() {
        val user = TestSupport.signIn()
        activity.findViewById<View>(R.id.navigation_circle).performClick()
        ShadowLooper.idleMainLooper()
        // The circle tab hides the title bar and loads a URL carrying the signed-in user's id and
        // last_login_time, then version=1049. The material tab builds its list URL the same way.
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.title_bar).visibility)
        assertEquals("https://api.appserver.example/app/html/quanzi.php?id=${user.id}&last_login_time=${user.last_login_time}&version=1049",
            shadowOf(web).lastLoadedUrl)
        activity.findViewById<View>(R.id.navigation_material).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("https://api.app.example/app/html/sucailist.php?id=${user.id}&last_login_time=${user.last_login_time}&version=1049",
            shadowOf(web).lastLoadedUrl)
        // Clears the user this test signed in, which AppInfo holds.
        AppInfo.setUserInfo(null)
    }
}
