/*
 * Hosts the navigation graph behind a bottom navigation bar and applies per-destination rules from
 * one destination listener: guests are redirected to login from two tabs, the bar shows only on
 * the four top-level tabs, and the dashboard gets an immersive, screen-on window. At start it
 * restores cached lists, user info and disclaimers from shared preferences into AppInfo, observes
 * AppInfo to write each change back, and asks for fresh data. Version info drives the update,
 * download, install and action dialogs. Touch and key dispatch hide the soft keyboard on outside
 * taps and route most keys to DashboardFragment.
 */
package com.garbevel.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.garbevel.app.constant.AppInfo
import com.garbevel.app.dao.AppDatabase
import com.garbevel.app.databinding.ActivityMainBinding
import com.garbevel.app.model.ItemModel
import com.garbevel.app.model.UserModel
import com.garbevel.app.model.VersionModel
import com.garbevel.app.network.RetrofitUtils
import com.garbevel.app.ui.dashboard.DashboardFragment
import com.garbevel.app.utils.InstallUtils
import com.garbevel.app.utils.LogUtils
import com.garbevel.app.utils.SharedPreferencesUtils
import com.garbevel.app.utils.ToastUtils
import com.garbevel.app.utils.Utils
import com.garbevel.app.widgets.ActionDialog
import com.garbevel.app.widgets.DownloadDialog
import com.garbevel.app.widgets.MessageBoxBuilder
import com.garbevel.app.widgets.UpdateDialog
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.reflect.TypeToken
import java.util.Date

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var navController:NavController

    /**
     * Last of the four top-level tabs reached; it starts at home. The guest redirect and
     * toPrevious use it to return the bar to that tab.
     */
    private var preSelectedId = R.id.navigation_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtils.init()

        //初始化状态栏矫正距离
        Utils.initStatusBarHeight(this)
        //初始化全局Toast实例
        ToastUtils.initToast(this)

        // The binding must be set as content first, because findNavController looks up
        // nav_host_fragment inside this layout.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        navController = findNavController(R.id.nav_host_fragment)
        val navView: BottomNavigationView = binding.navView
        // After this, selecting a bar item (also through selectedItemId) navigates, so the
        // destination listener below runs for every tab change.
        navView.setupWithNavController(navController)

        // Circle and material need a logged-in user (AppInfo.getUserInfo() non-null). For a guest, the
        // menu items at positions 1 and 3 are unselected and the bar is moved back to the tab held
        // in preSelectedId.
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            if((destination.id == R.id.navigation_circle || destination.id == R.id.navigation_material) && AppInfo.getUserInfo().value == null){
                (binding.navView.getChildAt(0) as BottomNavigationMenuView).getChildAt(1).isSelected = false
                (binding.navView.getChildAt(0) as BottomNavigationMenuView).getChildAt(3).isSelected = false
                // Login is posted at 20 ms, after the tab restore posted at 10 ms. A guest on home
                // who taps circle is therefore put back on home first, with login then opened on
                // top of it.
                Handler(Looper.getMainLooper()).postDelayed({
                    controller.navigate(R.id.loginFragment)
                }, 20)
                // This reads preSelectedId before the check below overwrites it with the blocked
                // tab. The restore click then reaches home or mine again, which resets
                // preSelectedId to that tab. Any other stored value falls back to home.
                when(preSelectedId){
                    R.id.navigation_home -> {
                        (binding.navView.getChildAt(0) as BottomNavigationMenuView).getChildAt(0).isSelected = true
                        Handler(Looper.getMainLooper()).postDelayed({
                            (binding.navView.getChildAt(0) as BottomNavigationMenuView).getChildAt(0).callOnClick()
                        }, 10)
                    }
                    R.id.navigation_mine -> {
                        (binding.navView.getChildAt(0) as BottomNavigationMenuView).getChildAt(4).isSelected = true
                        Handler(Looper.getMainLooper()).postDelayed({
                            (binding.navView.getChildAt(0) as BottomNavigationMenuView).getChildAt(4).callOnClick()
                        }, 10)
                    }
                    else -> {
                        (binding.navView.getChildAt(0) as BottomNavigationMenuView).getChildAt(0).isSelected = true
                        Handler(Looper.getMainLooper()).postDelayed({
                            (binding.navView.getChildAt(0) as BottomNavigationMenuView).getChildAt(0).callOnClick()
                        }, 10)
                    }
                }
            }
            // Login and all other screens leave preSelectedId unchanged, so toPrevious after login
            // returns to the last real tab.
            if(destination.id == R.id.navigation_home || destination.id == R.id.navigation_mine || destination.id == R.id.navigation_circle || destination.id == R.id.navigation_material){
                preSelectedId = destination.id
            }
            // The bar and itemDashboard are shown only on the four top-level tabs and hidden on
            // every other destination.
            when(destination.id){
                R.id.navigation_home, R.id.navigation_circle, R.id.navigation_material, R.id.navigation_mine -> {
                    binding.navView.visibility = View.VISIBLE
                    binding.itemDashboard.visibility = View.VISIBLE
                }
                else -> {
                    binding.navView.visibility = View.GONE
                    binding.itemDashboard.visibility = View.GONE
                }
            }

            // Only the dashboard runs full screen with the screen kept on. Every other destination
            // goes back to an edge-to-edge layout with a transparent status bar and clears the
            // keep-screen-on flag.
            if(destination.id == R.id.navigation_dashboard){
                //状态栏和导航栏隐藏
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                            or View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 交互时临时显示状态栏和导航栏
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 内容不会因为系统UI改变而重新布局
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LOW_PROFILE)
                keepScreenOn(true)
            }else{
                //状态栏图标为浅色，导航栏图标为深色
                WindowInsetsControllerCompat(window, binding.root).apply {
                    isAppearanceLightStatusBars = false
                    isAppearanceLightNavigationBars = true
                }
                WindowCompat.setDecorFitsSystemWindows(window, false)
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                window.statusBarColor = getColor(android.R.color.transparent)
                keepScreenOn(false)
            }

        }

        binding.navView.setOnNavigationItemReselectedListener(null)
        // A null tint list lets each item icon draw with its own colors instead of the bar's tint.
        binding.navView.itemIconTintList = null
        // This acts only on the item views that exist at this point.
        binding.navView.disableTooltip()


        // The observer uses this activity as lifecycle owner, so checkUpdate runs each time a
        // non-null version model is delivered, including a value that is already set.
        // freshVersionInfo then requests a newer one.
        binding.root.post {
            AppInfo.getVersionInfo().observe(this) { model ->
                if (model == null) {
                    return@observe
                }
                checkUpdate()
            }
            AppInfo.freshVersionInfo()
        }


        // These window defaults are applied after the listener is added, so they set the status
        // and navigation bar colors again whatever the first destination set.
        window.statusBarColor = getColor(android.R.color.transparent)
        window.navigationBarColor = getColor(R.color.app_bg_bottom_bar)
        WindowCompat.setDecorFitsSystemWindows(window, false)


        // initData runs last in onCreate, after the views and navigation exist.
        initData()


    }

    //在有焦点的时候设置状态栏和导航栏隐藏
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Focus returning, for example after a dialog closes, can bring the system bars back,
            // so the dashboard's hide flags are set again. Other destinations only have
            // keep-screen-on cleared.
            val destination = navController.currentDestination
            if(destination?.id == R.id.navigation_dashboard){
                //状态栏和导航栏隐藏
                window.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                            or View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 交互时临时显示状态栏和导航栏
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 内容不会因为系统UI改变而重新布局
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LOW_PROFILE)
                keepScreenOn(true)
            }else{
                keepScreenOn(false)
            }
        }
    }


    /**
     * Order of checks: no version info or the dashboard showing ends here. With no update, only
     * the action dialog may show. With an update that cannot be installed in place, a message box
     * comes first and its confirm button opens the action dialog. Otherwise the update dialog is
     * shown.
     */
    private fun checkUpdate() {
        val versionInfo = AppInfo.getVersionInfo()
        if (versionInfo.value == null) {
            return
        }
        val destination = navController.currentDestination
        if(destination?.id == R.id.navigation_dashboard){
            //dashboard 界面中不检查更新
            return
        }
        val model = versionInfo.value ?: return

        if (!model.hasUpdate()) {
            showActionDialog(model)
            return
        }

        if (!model.canUpdate()) {
            MessageBoxBuilder(this).setContent("当前版本过低，请卸载后安装最新版本").setConfirmEvent("确定") {
                showActionDialog(model)
            }.show()
            return
        }



        // Confirming downloads model.url; a null url makes the button do nothing. A finished
        // download hands its file to InstallUtils, which installs it. If the update cannot be
        // skipped, there is no path to the action dialog.
        val dialog = UpdateDialog(this)
        dialog.setUpdateContent(model.neirong)
        dialog.setUpdateVersion(model.banbenming)
        dialog.setUpdateListener {
            val fileUrl = model.url
            if (fileUrl == null) {
                return@setUpdateListener
            }
            val downloadDialog = DownloadDialog(this, fileUrl){ file ->
                InstallUtils.setInstallApkUri(file)
                InstallUtils.installApk(this)
            }
            downloadDialog.show()
        }
        // The ignore button is enabled and wired only when canSkipUpdate() is true; ignoring then
        // shows the action dialog.
        dialog.setIgnoreEnable(model.canSkipUpdate())
        if (model.canSkipUpdate()) {
            dialog.setIgnoreListener {
                showActionDialog(model)
            }
        }
        dialog.show()
    }



    /**
     * The dialog is shown only when isShowAction is set and tcimgurl is non-blank. navController
     * and tcurl are passed on to the dialog.
     */
    private fun showActionDialog(model:VersionModel){
        if(!model.isShowAction){
            return
        }
        val actionImgUrl = model.tcimgurl
        if(actionImgUrl.isNullOrBlank()){
            return
        }
        val dialog = ActionDialog(this,navController, actionImgUrl,model.tcurl)
        dialog.show()
    }

    /**
     * The current destination fragment is the nav host's primaryNavigationFragment. If it
     * implements BackPressed it fully handles back, and the default back behaviour is skipped.
     */
    override fun onBackPressed() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (navHostFragment != null) {
            val fragment = navHostFragment.childFragmentManager.primaryNavigationFragment
            if(fragment is BackPressed){
                fragment.onBackPressed()
                return
            }
        }

        super.onBackPressed()
    }

    /**
     * On each touch down while an EditText has focus, the touch point is compared with the field's
     * box in window coordinates. Example: field at (100, 500), 300×80, gives right 400 and bottom
     * 580. A tap at (50, 520) is left of 100, so the keyboard is hidden. Focus is cleared whether
     * the tap is inside or outside, and the event is still passed to super.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if(event.action == MotionEvent.ACTION_DOWN){
            currentFocus?.run {
                if(this is EditText){
                    val l = intArrayOf(0,0)
                    getLocationInWindow(l)
                    //获取输入框当前的location位置
                    val left = l[0]
                    val top = l[1]
                    val right = left + width
                    val bottom = top + height

                    if(event.x < left || event.x > right || event.y < top || event.y > bottom){
                        val token = this.windowToken
                        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        manager.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS)
                    }

                    //清除输入框焦点
                    clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * The flag is set on the window, so it holds only while this activity's window is visible.
     */
    private fun keepScreenOn(isKeepScreenOn: Boolean) {
        LogUtils.v("keepScreenOn","======${isKeepScreenOn}")
        if (isKeepScreenOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for the install permission request, whatever resultCode, calls installApk
        // again.
        if (requestCode == InstallUtils.REQUEST_INSTALL_PERMISSION) {
            InstallUtils.installApk(this)
        }
    }

    /**
     * The observers are registered before the cached values are restored. LiveData delivers the
     * latest value once the activity is started, so each restored value, and every later refresh,
     * is written back to shared preferences as JSON.
     */
    private fun initData(){
        initDataBase()
        //实时保存所有更新数据
        AppInfo.getHomeBanner().observe(this) { data ->
            if (data != null) {
                val list = RetrofitUtils.buildGson().toJson(data)
                AppInfo.saveData(this, R.string.shared_home_banner, list)
            }
        }
        AppInfo.getHomeOptions().observe(this) { data ->
            if (data != null) {
                val list = RetrofitUtils.buildGson().toJson(data)
                AppInfo.saveData(this, R.string.shared_home_option, list)
            }
        }
        AppInfo.getHomeMaterial().observe(this) { data ->
            if (data != null) {
                val list = RetrofitUtils.buildGson().toJson(data)
                AppInfo.saveData(this, R.string.shared_home_material, list)
            }
        }
        AppInfo.getHomeGuide().observe(this) { data ->
            if (data != null) {
                val list = RetrofitUtils.buildGson().toJson(data)
                AppInfo.saveData(this, R.string.shared_home_guide, list)
            }
        }
        AppInfo.getMineBanner().observe(this) { data ->
            if (data != null) {
                val list = RetrofitUtils.buildGson().toJson(data)
                AppInfo.saveData(this, R.string.shared_mine_banner, list)
            }
        }
        AppInfo.getMineOptions().observe(this) { data ->
            if (data != null) {
                val list = RetrofitUtils.buildGson().toJson(data)
                AppInfo.saveData(this, R.string.shared_mine_option, list)
            }
        }
        AppInfo.getSettingOptions().observe(this) { data ->
            if (data != null) {
                val list = RetrofitUtils.buildGson().toJson(data)
                AppInfo.saveData(this, R.string.shared_settings_option, list)
            }
        }
        AppInfo.getUserInfo().observe(this) { data ->
            if (data != null) {
                val info = RetrofitUtils.buildGson().toJson(data)
                AppInfo.saveData(this, R.string.shared_user_info, info)
            }
        }
        //获取本地数据,重新填充更新数据源
        // 首页Banner
        var json = AppInfo.readData(this, R.string.shared_home_banner)
        // A list is restored only when its stored JSON is non-blank, and its fresh call is made
        // from here only in that case.
        if(!json.isNullOrBlank()){
            // The TypeToken keeps the ArrayList<ItemModel> element type for Gson. Each list is
            // restored and refreshed only when its stored JSON is non-blank.
            val result = RetrofitUtils.buildGson().fromJson<ArrayList<ItemModel>>(json, object : TypeToken<ArrayList<ItemModel>>(){}.type)
            AppInfo.setHomeBanner(result)
            AppInfo.freshHomeBanner()
        }
        // 首页列表项
        json = AppInfo.readData(this, R.string.shared_home_option)
        if(!json.isNullOrBlank()){
            val result = RetrofitUtils.buildGson().fromJson<ArrayList<ItemModel>>(json, object : TypeToken<ArrayList<ItemModel>>(){}.type)
            AppInfo.setHomeOptions(result)
            // 首页列表项
            AppInfo.freshHomeOptions()
        }
        // 首页素材
        json = AppInfo.readData(this, R.string.shared_home_material)
        if(!json.isNullOrBlank()){
            val result = RetrofitUtils.buildGson().fromJson<ArrayList<ItemModel>>(json, object : TypeToken<ArrayList<ItemModel>>(){}.type)
            AppInfo.setHomeMaterial(result)
            // 首页素材
            AppInfo.freshHomeMaterial()
        }
        // 首页新手引导
        json = AppInfo.readData(this, R.string.shared_home_guide)
        if(!json.isNullOrBlank()){
            val result = RetrofitUtils.buildGson().fromJson<ArrayList<ItemModel>>(json, object : TypeToken<ArrayList<ItemModel>>(){}.type)
            AppInfo.setHomeGuide(result)
            // 首页新手引导
            AppInfo.freshHomeGuide()
        }
        // 我的Banner
        json = AppInfo.readData(this, R.string.shared_mine_banner)
        if(!json.isNullOrBlank()){
            val result = RetrofitUtils.buildGson().fromJson<ArrayList<ItemModel>>(json, object : TypeToken<ArrayList<ItemModel>>(){}.type)
            AppInfo.setMineBanner(result)
            AppInfo.freshMineBanner()
        }
        // 我的列表项
        json = AppInfo.readData(this, R.string.shared_mine_option)
        if(!json.isNullOrBlank()){
            val result = RetrofitUtils.buildGson().fromJson<ArrayList<ItemModel>>(json, object : TypeToken<ArrayList<ItemModel>>(){}.type)
            AppInfo.setMineOptions(result)
            // 我的列表项
            AppInfo.freshMineOptions()
        }
        // 设置列表项
        json = AppInfo.readData(this, R.string.shared_settings_option)
        if(!json.isNullOrBlank()){
            val result = RetrofitUtils.buildGson().fromJson<ArrayList<ItemModel>>(json, object : TypeToken<ArrayList<ItemModel>>(){}.type)
            AppInfo.setSettingOptions(result)
            AppInfo.freshSettingOptions()
        }
        // 当前登录用户信息
        json = AppInfo.readData(this, R.string.shared_user_info)
        if(!json.isNullOrBlank()){
            // The stored user is restored without a refresh. Once it is set, the guest check in
            // the destination listener lets circle and material open.
            val result = RetrofitUtils.buildGson().fromJson<UserModel>(json, UserModel::class.java)
            AppInfo.setUserInfo(result)
        }


        // A null value means nothing was ever stored, so the built-in text is used. A stored
        // non-blank text replaces it. A stored blank text sets nothing and leaves AppInfo's own
        // value. In every case freshDisclaimers is requested, and non-null results are saved.
        var disclaimers = AppInfo.readData(this, R.string.shared_disclaimers)
        if (disclaimers == null){
            disclaimers = "在使用本功能之前请仔细阅读以下声明：\n" +
                    "1.人物不能缩放小于主屏幕的三分之一，不能使用软件进行无人直播（直播平台会误判为无人直播或虚假直播）\n" +
                    "2.产品素材建议个人制作，请勿上传有版权纠纷的素材（直播平台会提示版权风险而断播）\n" +
                    "3.因操作不规范而造成的损失由个人承担，本公司概不负责"
            AppInfo.setDisclaimers(disclaimers)
        }else if (disclaimers.isNotBlank()){
            AppInfo.setDisclaimers(disclaimers)
        }
        AppInfo.getDisclaimers().observe(this) { data ->
            if (data != null) {
                AppInfo.saveData(this, R.string.shared_disclaimers, data)
            }
        }
        AppInfo.freshDisclaimers()





        // The phone number is read through SharedPreferencesUtils rather than AppInfo.readData and
        // is held on AppInfo.
        val phone = SharedPreferencesUtils.init(this).getString(R.string.shared_user_phone)
        AppInfo.userPhone = phone
    }

    private fun initDataBase(){
        // Only the call is needed here; the result of isDBExists is discarded.
        AppDatabase.getInstance(this).appDao().isDBExists()
    }


    fun toPrevious(){
        // Setting selectedItemId navigates through the bar, so the destination listener and its
        // guest rules run as for a tap.
        binding.navView.selectedItemId = preSelectedId
    }

    fun toCircle() {
        // For a guest, the destination listener sends this to login and puts the bar back on the
        // previous tab, as it does in toMaterial.
        binding.navView.selectedItemId = R.id.navigation_circle
    }

    fun toMaterial() {
        binding.navView.selectedItemId = R.id.navigation_material
    }

    /**
     * Child 0 of the bar is the menu view that holds one view per item. A long click is consumed
     * so no tooltip appears, and haptic feedback is turned off for each item.
     */
    fun BottomNavigationView.disableTooltip() {
        val container = getChildAt(0)
        if (container is ViewGroup) {
            var i = 0
            val count = container.childCount
            while (i < count) {
                val item = container.getChildAt(i)
                item.setOnLongClickListener { true }// 禁用长按tooltip
                item.isHapticFeedbackEnabled = false // 禁用振动反馈
                i++
            }
        }
    }


    // 音量键与返回键以外的按键交给当前的 DashboardFragment 处理
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // With event null, all three comparisons are true, so a null event is also forwarded. Keys
        // reaching here have already passed dispatchKeyEvent, so Enter, DPAD center and numpad
        // Enter never arrive. When the current fragment is a DashboardFragment, its result is
        // returned and super is skipped.
        if(event?.keyCode != KeyEvent.KEYCODE_VOLUME_UP && event?.keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && event?.keyCode != KeyEvent.KEYCODE_BACK){
            LogUtils.v("wxw==7777","keyCode==${keyCode}\ntime==${Date().time}")
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) ?: return super.onKeyDown(keyCode, event)
            val fragment = navHostFragment.childFragmentManager.primaryNavigationFragment
            if(fragment is DashboardFragment){
                return fragment.onKeyDown(keyCode, event)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Same routing as onKeyDown, for key releases.
        if(event?.keyCode != KeyEvent.KEYCODE_VOLUME_UP && event?.keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && event?.keyCode != KeyEvent.KEYCODE_BACK){
            LogUtils.v("wxw==9999","keyCode==${keyCode}\nevent?.action==${event?.action}")
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) ?: return super.onKeyUp(keyCode, event)
            val fragment = navHostFragment.childFragmentManager.primaryNavigationFragment
            if(fragment is DashboardFragment){
                return fragment.onKeyUp(keyCode, event)
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Runs before onKeyDown and onKeyUp. Volume keys take the normal path. Enter and DPAD center
     * are swallowed for every screen. Numpad Enter is sent straight to DashboardFragment by action
     * (down or up) and is consumed even when no dashboard is showing. All other keys go to super
     * and reach onKeyDown and onKeyUp.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        LogUtils.v("wxw==0000","keyCode==${event?.keyCode}\nevent?.action==${event?.action}")
        if(event != null){
            if(event.keyCode == KeyEvent.KEYCODE_VOLUME_UP || event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return super.dispatchKeyEvent(event)
            } else if(event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // 拦截确认键
                return true
            } else if(event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) ?: return true
                val fragment = navHostFragment.childFragmentManager.primaryNavigationFragment
                if(fragment is DashboardFragment){
                    if(event.action == KeyEvent.ACTION_DOWN) {
                        fragment.onKeyDown(event.keyCode, event)
                    }
                    if(event.action == KeyEvent.ACTION_UP) {
                        fragment.onKeyUp(event.keyCode, event)
                    }
                }
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

}
