package com.garbevel.app

import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.model.UserModel
import com.garbevel.app.network.RequestConfig
import com.garbevel.app.network.RetrofitUtils
import com.garbevel.app.utils.SharedPreferencesUtils
import com.garbevel.app.utils.Utils
import com.google.android.material.checkbox.MaterialCheckBox
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.reflect.Proxy
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Stands in for the WeChat app, which the host lacks: keeps the request handed to it. */
@Implements(WXAPIFactory::class)
class ShadowWeChat {
    companion object {
        /**
         * Volatile so that a write from whichever thread calls the proxy is seen by the test
         * thread polling it in waitUntil.
         */
        @Volatile var sent: BaseReq? = null

        /**
         * Robolectric matches this against WXAPIFactory's static createWXAPI, so it has to compile
         * to a static method.
         */
        @JvmStatic
        @Implementation
        fun createWXAPI(context: Context, appId: String, checkSignature: Boolean): IWXAPI =
            Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, _, args ->
                sent = args[0] as BaseReq
                // Answering true lets the share code treat the send as accepted.
                true
            } as IWXAPI
    }
}

/** J12 login, J14 mine, J15 share, J16 settings, J17 delete account, J18 feedback. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Set only by start(), so helpers that read it must run after start().
     */
    private lateinit var activity: MainActivity
    /**
     * Getters like this one read their value on each use instead of capturing it, so after reset
     * or navigation they follow the current state.
     */
    private val backend get() = TestSupport.backend
    private val nav get() = activity.findNavController(R.id.nav_host_fragment)
    private val prefs get() = SharedPreferencesUtils.init(activity)
    /**
     * The root view of the nav host's primary fragment, meaning the current destination, so ids
     * are looked up in that screen and not across the whole activity; it throws if no fragment is
     * shown.
     */
    private val screen get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment!!.requireView()

    @Before
    fun setUp() {
        // Runs before each test so backend data, the signed-in user and saved state do not carry
        // over between tests.
        TestSupport.reset()
    }

    private fun start(signedIn: Boolean) {
        // Signing in before the activity is built makes it start with a user already present.
        if (signedIn) TestSupport.signIn()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets work posted during startup run before the mine tab is tapped.
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.navigation_mine).performClick()
        // The mine rows are built from these options, so row() cannot find anything until they
        // arrive.
        TestSupport.waitUntil { !AppInfo.getMineOptions().value.isNullOrEmpty() }
    }

    private fun <T : View> view(id: Int): T = screen.findViewById(id)
    private fun type(id: Int, text: String) {
        view<TextView>(id).text = text
        // Runs anything the text change posted, such as a lookup of the typed number, before the
        // next step.
        ShadowLooper.idleMainLooper()
    }

    private fun row(title: String): View {
        val rows = view<RecyclerView>(R.id.recycler_view)
        // Gives the list a 320×2000 size so it creates child views; only the children laid out
        // this way are searched, and first() throws if no row carries the title.
        TestSupport.laidOut(rows, 320, 2000)
        return (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.title_view).text == title }
    }

    private fun confirm() {
        // Uses whichever dialog was shown last, so it must run right after the step that opens the
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        ShadowLooper.idleMainLooper()
    }

    // J12
    @Test
    fun aNewNumberRegistersWithAnInviteCodeAndTheTextedCode() {
        start(signedIn = false)
        // Tapping the avatar while signed out leads to the login screen.
        view<View>(R.id.img_head).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
        type(R.id.edit_phone, "13912345678")
        // The invite-code field appears only for a number the backend does not know yet.
        TestSupport.waitUntil { view<View>(R.id.layout_invite_code).visibility == View.VISIBLE }
        view<View>(R.id.btn_verify_code).performClick()
        // With the invite code empty, the request for a code is refused before anything is sent.
        assertEquals("请输入邀请码", TestSupport.snackbar(activity))
        type(R.id.edit_invite_code, "gb2026")
        view<View>(R.id.btn_verify_code).performClick()
        // A code on the backend and a disabled button together show that the request went out and
        // the countdown began.
        TestSupport.waitUntil { backend.codeFor("13912345678") != null && !view<View>(R.id.btn_verify_code).isEnabled }
        // Advances the simulated clock by one second so the countdown label gets drawn.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals("重新发送(60)", view<TextView>(R.id.btn_verify_code).text.toString())
        type(R.id.edit_verify_code, backend.codeFor("13912345678")!!)
        view<MaterialCheckBox>(R.id.btn_agree_privacy).isChecked = true
        view<View>(R.id.btn_login).performClick()
        TestSupport.waitUntil { nav.currentDestination?.id == R.id.navigation_mine }
        // Advances another 60 seconds so the countdown, which lives on LoginViewModel's companion
        // and is shared by all tests, reaches DONE.
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(com.garbevel.app.ui.login.LoginViewModel.DONE, com.garbevel.app.ui.login.LoginViewModel.verifyCodeCountDown.value)
        // The shown number keeps its first three and last four digits and masks the middle four:
        // 13912345678 becomes 139****5678.
        TestSupport.waitUntil { view<TextView>(R.id.txt_phone).text == "139****5678" }
        assertEquals("GB2026", backend.user("13912345678").get("invitedBy").asString)
        // Both the serialized user and the bare phone number must be saved for the next start.
        assertTrue(prefs.getString(activity.getString(R.string.shared_user_info))!!.contains("13912345678"))
        assertEquals("13912345678", prefs.getString(R.string.shared_user_phone))
    }

    @Test
    fun aRegisteredNumberLogsInByPasswordOnceTheAgreementIsTicked() {
        // 13800138000 is the account the backend already knows, the same one the signed-in tests
        // use.
        start(signedIn = false)
        nav.navigate(R.id.loginFragment)
        ShadowLooper.idleMainLooper()
        type(R.id.edit_phone, "13800138000")
        // Waiting for the number check makes sure the invite field's GONE state is the answer to
        // that check and not the initial layout.
        TestSupport.waitUntil { backend.requests("checkmobile") > 0 }
        assertEquals(View.GONE, view<View>(R.id.layout_invite_code).visibility)
        view<View>(R.id.btn_switch_mode).performClick()
        assertEquals(View.VISIBLE, view<View>(R.id.layout_edit_password).visibility)
        type(R.id.edit_password, "654321")
        view<View>(R.id.btn_login).performClick()
        // No wait is needed here because the agreement box is checked on the spot, before any
        // request.
        assertEquals("请先同意《用户协议》和《隐私政策》", TestSupport.snackbar(activity))
        view<MaterialCheckBox>(R.id.btn_agree_privacy).isChecked = true
        view<View>(R.id.btn_login).performClick()
        // The backend rejects 654321, and the error comes back as a snackbar.
        TestSupport.waitUntil { TestSupport.snackbar(activity) == "密码错误" }
        type(R.id.edit_password, "123456")
        view<View>(R.id.btn_login).performClick()
        // With 123456 the login succeeds and the user's username becomes the number.
        TestSupport.waitUntil { AppInfo.getUserInfo().value?.username == "13800138000" }
    }

    @Test
    fun theAgreementLinksOpenTheirPages() {
        start(signedIn = false)
        nav.navigate(R.id.loginFragment)
        ShadowLooper.idleMainLooper()
        val text = view<TextView>(R.id.btn_agreement_privacy)
        (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)[1].onClick(text)
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.webViewFragment, nav.currentDestination?.id)
        assertEquals("《用户协议》", view<TextView>(R.id.txt_title).text)
    }

    @Test
    fun phoneNumbersAndTheLoginFields() {
        // An 11-digit number starting with 13 passes, one starting with 12 fails, and 10 digits
        // fail.
        assertTrue(Utils.isPhoneNumber("13912345678"))
        assertFalse(Utils.isPhoneNumber("12912345678"))
        assertFalse(Utils.isPhoneNumber("1391234567"))
        // Writes the multipart body of a login request into an okio Buffer. The invite code is
        // empty and the last argument is null.
        val body = Buffer().also { RequestConfig.login("13912345678", "", "123456", null).request().body!!.writeTo(it) }.readUtf8()
        val fields = Regex("name=\"(\\w+)\"").findAll(body).map { it.groupValues[1] }.toList()
        // Only these four fields in this order: the empty invite code and the null argument add no
        // fields.
        assertEquals(listOf("action", "mobile", "version", "code"), fields)
    }

    // J14
    @Test
    fun mineShowsTheUserAndOpensGatedRowsWithTheirLogin() {
        start(signedIn = true)
        val user = AppInfo.getUserInfo().value!!
        // For a signed-in user this view shows the user's name, not the number.
        TestSupport.waitUntil { view<TextView>(R.id.txt_phone).text == "演示用户" }
        assertEquals("直播间主理人", view<TextView>(R.id.txt_subtitle).text)
        assertEquals(1, view<com.youth.banner.Banner<*, *>>(R.id.banner_view).realCount)
        assertEquals("v1.0.49", row("当前版本").findViewById<TextView>(R.id.subtitle_view).text)
        row("我的订单").performClick()
        ShadowLooper.idleMainLooper()
        // Gated rows open the backend page with the user's id and last_login_time as query
        // parameters.
        assertEquals("${backend.baseUrl()}app/html/dingdan.php?id=${user.id}&last_login_time=${user.last_login_time}",
            org.robolectric.Shadows.shadowOf(view<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun aGuestIsSentToLoginFromGatedRows() {
        start(signedIn = false)
        assertEquals("请登录账号", view<TextView>(R.id.txt_phone).text)
        row("我的订单").performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
    }

    // J15
    @Test
    @Config(shadows = [ShadowWeChat::class], instrumentedPackages = ["com.tencent.mm.opensdk.openapi.WXAPIFactory"])
    fun inviteFetchesTheShareAndHandsItToWeChat() {
        start(signedIn = true)
        val link = "${backend.baseUrl()}app/html/share.php?id="
        assertEquals(link + AppInfo.getUserInfo().value!!.id, invite())
        RequestConfig.getVerifyCode("13912345678", "GB2026").execute()
        val second = RetrofitUtils.sendRequestExecute<UserModel>(
            RequestConfig.login("13912345678", "GB2026", backend.codeFor("13912345678"), null), UserModel::class.java)
        AppInfo.setUserInfo(second)
        ShadowLooper.idleMainLooper()
        assertEquals(link + second.id, invite())
        // Two share requests show that the second invite fetched the link again instead of reusing
        // the first user's answer.
        assertEquals(2, backend.requests("share"))
    }

    /** Taps 邀请好友, waits for the share dialog and sends to a chat: the link WeChat was given. */
    private fun invite(): String {
        ShadowWeChat.sent = null
        row("邀请好友").performClick()
        // The latest dialog could be another one, so the wait goes on until it is showing and has
        // the WeChat button.
        TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(R.id.btn_we_chat) != null } == true }
        val share = ShadowDialog.getLatestDialog()
        share.findViewById<View>(R.id.btn_we_chat).performClick()
        // The share dialog closes at once on the tap, before the send is seen.
        assertFalse(share.isShowing)
        TestSupport.waitUntil { ShadowWeChat.sent != null }
        // Expects a SendMessageToWX.Req carrying a WXWebpageObject; any other request type makes
        // these casts throw.
        return ((ShadowWeChat.sent as SendMessageToWX.Req).message.mediaObject as WXWebpageObject).webpageUrl
    }

    // J16
    @Test
    fun settingsOpenTheirRowsClearTheCacheAndLogOut() {
        start(signedIn = true)
        // A file of 2048 bytes in the cache directory, which the cache row should report as
        // 2048/1024 = "2.00KB" if nothing else is cached.
        java.io.File(activity.cacheDir, "page.bin").writeBytes(ByteArray(2048))
        view<View>(R.id.btn_settings).performClick()
        TestSupport.waitUntil { !AppInfo.getSettingOptions().value.isNullOrEmpty() }
        assertEquals("2.00KB", row("清除缓存").findViewById<TextView>(R.id.subtitle_view).text)
        row("清除缓存").performClick()
        confirm()
        assertFalse(java.io.File(activity.cacheDir, "page.bin").exists())
        // After clearing, the size is shown in a different form, "0K" and not "0.00KB".
        assertEquals("0K", row("清除缓存").findViewById<TextView>(R.id.subtitle_view).text)
        val user = AppInfo.getUserInfo().value!!
        row("账号与安全").performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("${backend.baseUrl()}app/html/anquan.php?id=${user.id}&last_login_time=${user.last_login_time}",
            org.robolectric.Shadows.shadowOf(view<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        // Returns from the web page to settings, where the logout button is.
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        view<View>(R.id.btn_logout).performClick()
        confirm()
        assertEquals(R.id.navigation_mine, nav.currentDestination?.id)
        assertNull(AppInfo.getUserInfo().value)
        // Logging out stores an empty string in place of the user, not nothing.
        assertEquals("", prefs.getString(activity.getString(R.string.shared_user_info)))
        assertEquals("请登录账号", view<TextView>(R.id.txt_phone).text)
    }

    // J17
    @Test
    fun deletingTheAccountRemovesItAndLogsOutForGood() {
        start(signedIn = true)
        view<View>(R.id.btn_settings).performClick()
        TestSupport.waitUntil { !AppInfo.getSettingOptions().value.isNullOrEmpty() }
        row("注销账户").performClick()
        ShadowLooper.idleMainLooper()
        view<View>(R.id.btn_unregister).performClick()
        confirm()
        // Both conditions are needed because the user is cleared before navigation leaves the
        // unregister screen.
        TestSupport.waitUntil { AppInfo.getUserInfo().value == null && nav.currentDestination?.id != R.id.unregisterFragment }
        // The backend no longer has the account.
        assertNull(backend.user("13800138000"))
        assertEquals(R.id.navigation_home, nav.currentDestination?.id)

        // A fresh reset and a newly built activity still find no user, so nothing left on the
        // device signs the deleted account back in.
        TestSupport.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(AppInfo.getUserInfo().value)
    }

    // J18: the picked photo is decoded for its tile, which takes the host's native graphics.
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun feedbackSendsTheTextAndPhotos() {
        start(signedIn = true)
        row("问题反馈").performClick()
        ShadowLooper.idleMainLooper()
        // The field is filled in with the signed-in user's number.
        assertEquals("13800138000", view<TextView>(R.id.edit_phone).text.toString())
        type(R.id.edit_content, "直播时画面卡顿")
        val photos = view<RecyclerView>(R.id.recycler_view)
        // Lays out the photo list so its tile exists to be tapped.
        TestSupport.laidOut(photos, 320, 400)
        photos.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        val shot = TestSupport.file("shot.png", TestSupport.png(4, 4))
        // Hands the file back to the activity as the result of the pick.
        TestSupport.pick(activity, shot)
        // The list grows from its starting tile to two items once the photo is added.
        TestSupport.waitUntil { photos.adapter!!.itemCount == 2 }
        view<View>(R.id.btn_submit).performClick()
        TestSupport.waitUntil { backend.feedback().isNotEmpty() }
        // single() also checks that the form was sent exactly once.
        val sent = backend.feedback().single()
        assertEquals("直播时画面卡顿", sent.fields["content"])
        assertEquals("13800138000", sent.fields["mobile"])
        // The uploaded file is byte-for-byte the picked one, with no re-encoding.
        assertTrue(sent.files["shot.png"]!!.contentEquals(shot.readBytes()))
        TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.txt_content)?.text?.toString() == "感谢您的反馈" }
        // Closing the thanks dialog goes back to the mine page.
        confirm()
        assertEquals(R.id.navigation_mine, nav.currentDestination?.id)
    }

    @Test
    fun feedbackNeedsAPhoneAndText() {
        start(signedIn = true)
        row("问题反馈").performClick()
        ShadowLooper.idleMainLooper()
        view<View>(R.id.btn_submit).performClick()
        // Empty content is reported first, even though the phone field holds the user's number.
        assertEquals("请输入反馈内容", TestSupport.snackbar(activity))
        type(R.id.edit_phone, "123")
        type(R.id.edit_content, "卡顿")
        view<View>(R.id.btn_submit).performClick()
        // Once there is content, a 3-digit number is rejected.
        assertEquals("请输入正确的手机号", TestSupport.snackbar(activity))
        // Neither failed attempt sent a feedback request.
        assertEquals(0, backend.requests("wtfk"))
    }
}
