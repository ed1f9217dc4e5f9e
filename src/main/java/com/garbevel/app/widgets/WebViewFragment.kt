/*
 * Shows a web page in a navigation fragment, using the title and URL that buildBundle packed into
 * the arguments. Page script calls back through the JsObject bridge, registered as "androids".
 * Most bridge calls post a Message to a main-looper Handler, which updates the title bar, shows a
 * share dialog, toggles pull-to-refresh, navigates back or starts a system download after a
 * permission check. Link taps are routed by scheme and host. Picked images are compressed on a
 * coroutine before their file URIs reach the page's chooser callback. onCreateView must run first,
 * because every handler and bridge path reads the lateinit binding.
 */
package com.garbevel.app.widgets

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController

import com.garbevel.app.BackPressed
import com.garbevel.app.BuildConfig
import com.garbevel.app.databinding.FragmentWebViewBinding
import com.garbevel.app.model.ShareModel
import com.garbevel.app.utils.DownloadUtils
import com.garbevel.app.utils.LogUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.permissionx.guolindev.PermissionX

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.sqrt

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.apache.commons.lang3.StringUtils

/**
 * onBackPressed walks WebView history before it leaves the screen, and the class is open so other
 * screens can reuse the whole page host.
 */
open class WebViewFragment : Fragment(), BackPressed {

    private lateinit var binding: FragmentWebViewBinding
    /**
     * Set by onReceivedError, reset in onPageStarted and read in onPageFinished, so each load
     * decides on its own whether the error layout replaces the WebView.
     */
    private var loadError = false
    /**
     * Host of the URL that was opened, later replaced by loadUrl; link routing keeps links to this
     * host inside the WebView. It stays null when no URL was given, because Uri.parse("") has no
     * host.
     */
    private var pageHost: String? = null

    //照片选取回调
    private var photoPickerListener: ValueCallback<Array<Uri>>? = null
    /**
     * Request code that ties showPhotoPicker's chooser to the branch in onActivityResult that
     * answers the page's file callback.
     */
    private val FILECHOOSER_RESULTCODE = 10002

    /**
     * Bridge methods run on a WebView background thread, so the title text is set here on the main
     * looper instead.
     */
    private val updateTitle: Handler = object: Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            binding.titleBar.txtTitle.text = msg.obj.toString()
        }
    }

    /**
     * Runs on the main looper, asks for storage write permission, and starts the download only
     * when it is granted; otherwise it shows a message box and drops the URL.
     */
    private val downloadMedia : Handler = object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val mediaUrl = msg.obj.toString()
            activity?.runOnUiThread {
                context?.let {
                    PermissionX.init(this@WebViewFragment)
                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request { _, grantedList, _ ->
                            if(grantedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                downloadMedia(mediaUrl)
                            }
                            else{
                                MessageBoxBuilder(it)
                                    .setContent("请授予文件写权限！")
                                    .setConfirmEvent("确定",null)
                                    .show()
                            }
                        }
                }
            }
        }
    }
    /**
     * Registered in onStart and unregistered in onStop, so the toast appears only while the
     * fragment is started.
     */
    private val downloadObserver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if(DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent?.action){
                Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Expects a ShareModel built by JsObject.share. requireContext throws if the fragment is
     * detached by the time the message is handled.
     */
    private val shareHandler = @SuppressLint("HandlerLeak")
    object: Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message){
            val shareModel = msg.obj as ShareModel
            ShareDialog(
                requireContext()
                ,shareModel.title
                ,shareModel.content
                ,shareModel.img
                ,shareModel.url
            ).show()
        }
    }
    /**
     * Opens the image-only form of ShareDialog for the URL string posted by JsObject.shareimg.
     */
    private val shareImageHandler = @SuppressLint("HandlerLeak")
    object: Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message){
            val imgUrl = msg.obj as String
            ShareDialog(
                requireContext()
                , imgUrl
            ).show()
        }
    }

    /**
     * Receives the Boolean that JsObject.enableRefresh already parsed, so the page can turn off
     * pull-to-refresh while it scrolls its own content.
     */
    private val enableSwipeRefresh : Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val enableRefresh = msg.obj as Boolean
            binding.swipeRefresh.isEnabled = enableRefresh
        }
    }

    /**
     * Ignores the message body and leaves the screen directly, without walking WebView history as
     * onBackPressed does; the activity finishes when the nav stack has nothing to pop.
     */
    private val gobackHandler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if(!findNavController().popBackStack()){
                activity?.finish()
            }
        }
    }

    /**
     * Created at the end of onCreateView and shown in onActivityResult while picked images are
     * compressed.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Holds the title from the arguments; in this class it is only written, in onCreateView.
     */
    private var titleData = MutableLiveData<String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Set before anything else so that the lateinit path exists when onDestroyView reads it.
        compressCachePath = requireContext().cacheDir.toString() + "compressCache/"
        binding = FragmentWebViewBinding.inflate(inflater, container, false)
        // A stand-alone client for the first setup; webViewSetting replaces it with the routing
        // client a few lines later.
        binding.webView.webViewClient =object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView,url: String):Boolean{
                binding.webView.loadUrl(url)
                return true
            }
        }
        var title:String? = null
        var webUrl:String? = null

        if(arguments != null){
            title = requireArguments().getString(TitleKey)
            val tempUrl = requireArguments().getString(WebUrlKey)
            // For URLs containing the vendor API host, the build version code is appended. With
            // version 12, "…/api" becomes "…/api?&version=12" and "…/api?a=1" becomes
            // "…/api?a=1&version=12". Other URLs pass through unchanged.
            if(tempUrl!=null && tempUrl.isNotBlank() && tempUrl.contains("api.appvendor.example")){
                var targetUrl = tempUrl
                if(!tempUrl.contains("?")){
                    targetUrl += "?"
                }
                targetUrl += "&version=${BuildConfig.VERSION_CODE}"
                webUrl = targetUrl
            }
            else{
                webUrl = tempUrl
            }
        }

        // A null URL is parsed as "", which leaves pageHost null.
        pageHost = Uri.parse(webUrl ?: "").host
        binding.titleBar.txtTitle.text = title
        titleData.value = title
        // Blank or missing URLs load nothing, which leaves an empty WebView with only the title.
        if(!StringUtils.isBlank(webUrl))
            binding.webView.loadUrl(webUrl!!)
        binding.titleBar.btnBack.setOnClickListener {
            onBackPressed()
        }
        // Installs the final settings, both clients and the script bridge.
        webViewSetting()
        binding.swipeRefresh.setOnRefreshListener {
            binding.webView.reload()
        }
        // The refresh gesture starts only when the web content is scrolled to the top; otherwise
        // the swipe scrolls the page.
        binding.swipeRefresh.setOnChildScrollUpCallback { _, _ -> binding.webView.scrollY > 0 }
        loadingDialog = LoadingDialog(requireContext())
        return binding.root
    }

    /**
     * Configures script, storage and zoom behaviour, then attaches the chrome client for file
     * choosing, the routing client and the script bridge.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface")
    private fun webViewSetting() {
        val webset = binding.webView.settings
        webset.javaScriptEnabled = true
        webset.defaultTextEncodingName = "UTF-8"
        webset.allowContentAccess = true
        webset.builtInZoomControls = false
        webset.useWideViewPort = true
        webset.loadWithOverviewMode = true
        // Every load, including pull-to-refresh, goes to the network and skips the HTTP cache.
        webset.cacheMode = WebSettings.LOAD_NO_CACHE
        // Lets page script open windows without a user gesture.
        webset.javaScriptCanOpenWindowsAutomatically = true
        webset.loadsImagesAutomatically = true
        webset.allowFileAccess = true
        webset.domStorageEnabled = true

        binding.webView.webChromeClient = object:WebChromeClient(){
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            // Returning true commits the fragment to calling filePathCallback once. It is called
            // either through onActivityResult or with null on denial, and each path clears
            // photoPickerListener afterwards.
            override fun onShowFileChooser(webView: WebView?,filePathCallback: ValueCallback<Array<Uri>>?,fileChooserParams: FileChooserParams?):Boolean {
                photoPickerListener = filePathCallback

                PermissionX.init(this@WebViewFragment)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request{_,grantedList,_ ->
                        if(grantedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
                            showPhotoPicker()
                        }
                        else{
                            // Answering null cancels the pending request, so the page can open the
                            // chooser again later.
                            photoPickerListener?.onReceiveValue(null)
                            photoPickerListener = null

                            Snackbar.make(binding.root,"需要相册访问权限",Snackbar.LENGTH_SHORT).show()
                        }
                    }
                return true
            }
        }

        // Replaces the simpler client set in onCreateView; every branch returns true, so the
        // WebView never loads a URL on its own.
        binding.webView.webViewClient = object:WebViewClient(){
            override fun shouldOverrideUrlLoading(view: WebView,url: String): Boolean {
                LogUtils.v("999999",url)
                // Requests to this payment host are reloaded with a Referer header pointing at the
                // vendor pay host.
                if(url.startsWith("https://wx.tenpay.com")){
                    val map = HashMap<String,String>()
                    map.put("Referer","http://pay.appvendor.example")
                    view.loadUrl(url,map)
                    return true
                }
                else if(url.startsWith("weixin://wap/pay?")){
                    try{
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                    catch (e:Exception){
                        MaterialAlertDialogBuilder(getContext()!!)
                            .setMessage("未检测到微信客户端，请安装后重试。")
                            .setNegativeButton("确定",null)
                            .show()
                    }
                    return true
                }
                else if(url.startsWith("alipays:")||url.startsWith("alipay")){
                    try{
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                    catch (e:Exception){
                        MaterialAlertDialogBuilder(getContext()!!)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setNegativeButton("确定",null)
                            .show()
                    }
                    return true
                }
                else if(url.startsWith("http") || url.startsWith("https")){
                    // Only the opened page's own host and the vendor's pages load here, where the
                    // script bridge is; other sites open in the browser.
                    val host = Uri.parse(url).host
                    // The suffix match accepts the vendor domain and every subdomain of it. With
                    // pageHost "shop.a.com", a link to "shop.a.com/x" stays inside, while
                    // "b.com/y" opens externally.
                    if(host == pageHost || host?.endsWith("appvendor.example") == true)
                        view.loadUrl(url)
                    else
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                }
                // Any other scheme, such as tel: or intent:, is swallowed without loading or
                // opening anything.
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Clearing the flag here lets a successful reload hide the error layout again.
                loadError = false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Stops the pull-to-refresh spinner once the reload it started has finished.
                if(binding.swipeRefresh.isRefreshing)
                    binding.swipeRefresh.isRefreshing = false
                if(loadError){
                    binding.webView.visibility = View.GONE
                    binding.layoutLoadError.visibility = View.VISIBLE
                }
                else{
                    binding.webView.visibility = View.VISIBLE
                    binding.layoutLoadError.visibility = View.GONE
                }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // This callback fires for sub-resources as well as the main page, so one failed
                // image can also swap in the error layout.
                loadError = true
            }
        }
        // The bridge object is exposed as window.androids to every page this WebView loads.
        binding.webView.addJavascriptInterface(JsObject(getContext()),"androids")
    }

    /**
     * The URL is read before the first goBack. If it was on the vendor pay host, a second goBack
     * also skips the page that redirected into payment.
     */
    override fun onBackPressed() {
        if(binding.webView.canGoBack()){
            val url = binding.webView.url
            binding.webView.goBack()
            if(url!=null && url.startsWith("http://pay.appvendor.example")){
                binding.webView.goBack()
            }
        }
        else {
            // With no web history left, the screen is popped, or the activity is finished when
            // nothing is on the nav stack.
            if(!findNavController().popBackStack())
                activity?.finish()
        }
    }

    /**
     * ACTION_GET_CONTENT limited to openable images; the result comes back to onActivityResult
     * under FILECHOOSER_RESULTCODE.
     */
    private fun showPhotoPicker(){
        var i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.setType("image/*")
        startActivityForResult(Intent.createChooser(i,"Image Chooser"),FILECHOOSER_RESULTCODE)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode==FILECHOOSER_RESULTCODE){
            // Without a pending page callback there is nothing to answer, so the result is
            // dropped.
            if(photoPickerListener==null)
                return
            // Carries the answer from the coroutine back to the main thread; postValue works from
            // any thread.
            val liveData = MutableLiveData<Array<Uri>>()
            if(resultCode== Activity.RESULT_OK){
                if (null == data){
                    liveData.postValue(null)
                }
                else{
                    var result:Array<Uri>? = null
                    val dataString = data.dataString
                    val clipData = data.clipData
                    // A multi-select result fills the list from clipData.
                    if(clipData != null) {
                        val realUrls = ArrayList<Uri>()
                        val uriCount = clipData.itemCount
                        for(i in 0 until uriCount){
                            realUrls.add(clipData.getItemAt(i).uri)
                        }
                        result = realUrls.toTypedArray()
                    }
                    // When data.dataString is set, it replaces the clipData list with that single
                    // URI.
                    if (dataString != null) {
                        result = arrayOf(Uri.parse(dataString))
                    }
                    loadingDialog.setText("压缩图片中...")
                    loadingDialog.show()
                    // Runs on the default dispatcher, so decoding and compression stay off the
                    // main thread. Images that fail to decode are dropped, which can leave an
                    // empty array.
                    GlobalScope.launch {
                        if(result==null){
                            liveData.postValue(null)
                        }
                        else{
                            var finalPaths = ArrayList<Uri>()
                            for(i in result.indices){
                                val r = compressImage(result[i])
                                if(r!=null)
                                    finalPaths.add(r)
                            }
                            liveData.postValue(finalPaths.toTypedArray())
                        }
                    }
                }
            }
            else{
                liveData.postValue(null)
            }
            // Posted values reach the main thread only after this observer exists, so none is
            // missed. The observer removes itself, so the callback fires once, and a null value
            // tells the page the pick was cancelled.
            liveData.observe(viewLifecycleOwner){
                loadingDialog.dismiss()
                photoPickerListener?.onReceiveValue(it)
                photoPickerListener = null
                liveData.removeObservers(viewLifecycleOwner)
            }
        }
    }
    /**
     * Path of a compression cache folder under the app cache directory, built in onCreateView.
     */
    private lateinit var compressCachePath:String
    /**
     * File.delete removes the path only if it is a file or an empty directory.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val file = File(compressCachePath)
        if(file.exists())
            file.delete()
    }

    /**
     * Decodes the picked image and re-encodes it in the format of its extension. An image above
     * 2,048,000 bytes is downscaled and saved as JPEG, and the result is written by saveImage.
     * Returns null when the image cannot be opened or decoded.
     */
    fun compressImage(imageUri: Uri): Uri? {
        var doc = DocumentFile.fromSingleUri(requireContext(), imageUri)
        var extName = ".jpg"
        if(doc!=null &&
            doc.name!=null && doc.name!!.contains(".")){
            // The extension runs from the last dot, so "a.b.PNG" gives ".PNG", which the match
            // below lowercases.
            extName = doc.name!!.substring(doc.name!!.lastIndexOf("."))
        }
        // The display name is kept, so picking the same file twice overwrites the earlier copy in
        // saveImage.
        val fileName = doc?.name ?: "${System.currentTimeMillis()}$extName"
        var img:Bitmap? = null
        try{
            val resolver = requireContext().contentResolver
            // decodeStream returns null for non-image data, which the next check turns into a null
            // result.
            img = resolver!!.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it) }
        }
        catch (e: FileNotFoundException){
            e.printStackTrace()
        }
        if(img==null){
            return null
        }
        val bos = ByteArrayOutputStream()

        var format:Bitmap.CompressFormat
        // WEBP_LOSSY exists only from API 30; older devices and unknown extensions fall back to
        // JPEG.
        when(extName.lowercase()){
            ".jpg" -> format = Bitmap.CompressFormat.JPEG
            ".jpeg" -> format = Bitmap.CompressFormat.JPEG
            ".png" -> format = Bitmap.CompressFormat.PNG
            ".webp" -> format = if(Build.VERSION.SDK_INT>=30)Bitmap.CompressFormat.WEBP_LOSSY else Bitmap.CompressFormat.JPEG
            else -> format = Bitmap.CompressFormat.JPEG
        }

        // Quality 100 gives the largest lossy output; PNG ignores the quality value.
        img.compress(format,100,bos)
        var byteArr = bos.toByteArray()
        // Images at or below 2,048,000 bytes are saved as encoded here, without scaling.
        if(byteArr.size<=2048000){
            return saveImage(bos,fileName)
        }
        else{
            val maxSquareSizeLimit = 2048000
            val outByteCount = byteArr.size
            // Encoded size grows roughly with pixel count, so each side is scaled by the square
            // root of the ratio. An 8,192,000-byte result gives a rate of 0.25 and a scale of 0.5,
            // halving both sides and quartering the pixels.
            val rate = maxSquareSizeLimit / outByteCount.toDouble()
            val scale = sqrt(rate).toFloat()
            bos.reset()//重置内存，准备重新压缩缩放后的图片
            val matrix = Matrix()
            matrix.setScale(scale,scale)//缩放图片
            var scaleImg = Bitmap.createBitmap(img,0,0,img.width, img.height, matrix, true)

            // From this point the output is always JPEG, whatever the source format.
            scaleImg.compress(Bitmap.CompressFormat.JPEG, 100, bos)

            var currentByteCount = bos.toByteArray().size.toFloat()
            // Each pass shrinks both sides to 95%, about 90% of the pixels, and re-encodes until
            // the size fits.
            while (currentByteCount > maxSquareSizeLimit){
                if(currentByteCount > maxSquareSizeLimit) {
                    matrix.setScale(0.95f, 0.95f)
                }
                scaleImg = Bitmap.createBitmap(scaleImg,0,0, scaleImg.width,scaleImg.height, matrix, true)
                bos.reset()//重置内存，准备重新压缩缩放后的图片
                scaleImg.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                currentByteCount = bos.toByteArray().size.toFloat()
            }
        }


        return saveImage(bos,fileName)
    }

    private fun saveImage(byteArrayOutputStream:ByteArrayOutputStream, imageName:String): Uri? {
        try {

            val dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val path = dir!!.absolutePath
            val filePathFile = File(path)
            if(!filePathFile.exists()){
                filePathFile.mkdirs()
            }

            val fileName = File(filePathFile, imageName)
            if (fileName.exists()) {
                fileName.delete()
            }
            val fileOut = FileOutputStream(fileName)
            byteArrayOutputStream.writeTo(fileOut)
            fileOut.flush()
            fileOut.close()

            return Uri.fromFile(fileName)
        }
        catch (ex: IOException){
            ex.printStackTrace()
            return null
        }
    }

    /**
     * Opens the system app-details screen of the download provider so the user can re-enable it;
     * NEW_TASK is set for the start call.
     */
    private fun startActivityToOpenDownloadManager() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = Uri.parse("package:" + "com.android.providers.downloads")
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        requireContext().startActivity(intent)
    }

    /**
     * Downloads are passed to the system download provider only when that package is not disabled
     * in any of the three disabled states; otherwise a dialog offers to open its settings.
     */
    private fun downloadMedia(mediaUrl:String){
        activity?.let{act->
            val downloadSetting = act.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
            if(downloadSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                downloadSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                downloadSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED){
                MessageBoxBuilder(requireContext())
                    .setContent("下载管理器未开启")
                    .setConfirmEvent("去开启"){startActivityToOpenDownloadManager()}
                    .setCancelEvent("取消",null)
                    .show()
            }
            else {
                val extStr = MimeTypeMap.getFileExtensionFromUrl(mediaUrl)
                val mimeStr = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extStr)
                DownloadUtils.downloadBySystem(requireContext(), mediaUrl, "", mimeStr)
            }
        }

    }

    fun hideTitleBar() {
        binding.titleBar.root.visibility = View.GONE
    }

    /**
     * A hidden title bar keeps its old text.
     */
    fun setTitle(title: String) {
        if (binding.titleBar.root.visibility == View.VISIBLE) {
            binding.titleBar.txtTitle.text = title
        }
    }

    /**
     * Ignored while the error layout is showing. Otherwise pageHost moves to the new URL so its
     * internal links stay in the WebView.
     */
    fun loadUrl(url: String) {
        if (binding.webView.visibility == View.VISIBLE) {
            pageHost = Uri.parse(url).host
            binding.webView.loadUrl(url)
        }
    }

    /**
     * Paired with onStop so that the receiver is registered exactly once per started period.
     */
    override fun onStart() {
        super.onStart()
        context?.let{
            it.registerReceiver(downloadObserver, IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"))
        }
    }

    override fun onStop() {
        super.onStop()
        context?.let {
            it.unregisterReceiver(downloadObserver)
        }
    }

    companion object{
        private const val TitleKey = "title_key"
        private const val WebUrlKey = "web_url_key"

        /**
         * Builds the arguments onCreateView reads; a null title leaves the title bar empty.
         */
        fun buildBundle(title: String?, url: String): Bundle {
            val bundle = Bundle()
            bundle.putString(TitleKey,title)
            bundle.putString(WebUrlKey,url)
            return bundle
        }

    }

    /**
     * Its methods are called by page script on a WebView background thread. UI work goes through
     * the main-looper handlers, while the pay methods start activities directly.
     */
    inner class JsObject(private val context: Context?) {
        @JavascriptInterface
        fun setTitle(_title:String?){
            val msg = Message()
            msg.obj = _title
            updateTitle.sendMessage(msg)
        }

        @JavascriptInterface
        fun share(
            _title: String?
            ,_content: String?
            ,_img: String?
            ,_url: String?
        ){
            val msg = Message()
            msg.obj = ShareModel(_title,_content,_img,_url)
            shareHandler.sendMessage(msg)
        }

        @JavascriptInterface
        fun shareimg(_imgSrc: String?){
            val msg = Message()
            msg.obj = _imgSrc
            shareImageHandler.sendMessage(msg)
        }

        @JavascriptInterface
        fun useAlipay(payUrl: String?){
            // Only payment app schemes are launched; any other URL is ignored without feedback.
            if(payUrl==null)
                return
            if(payUrl.startsWith("alipays:")||payUrl.startsWith("alipay")){
                try{
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)))
                }
                catch (e:Exception){
                    // The catch block runs on the bridge thread, so the dialog is shown on the UI
                    // thread.
                    activity?.runOnUiThread {
                        MaterialAlertDialogBuilder(context!!)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setNegativeButton("确定",null)
                            .show()
                    }
                }
            }
        }

        @JavascriptInterface
        fun useWeChat(payUrl: String?){
            if(payUrl==null)
                return
            // Only the WAP pay scheme is launched; any other URL is ignored.
            if(payUrl.startsWith("weixin://wap/pay?")){
                try{
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)))
                }
                catch (e:Exception){
                    activity?.runOnUiThread {
                        MaterialAlertDialogBuilder(context!!)
                            .setMessage("未检测到微信客户端，请安装后重试。")
                            .setNegativeButton("确定",null)
                            .show()
                    }
                }
            }
        }

        @JavascriptInterface
        fun downimg(_imgSrc: String?){
            if(_imgSrc != null){
                val msg = Message()
                msg.obj = _imgSrc
                // arg1 tags the request as image (1) or video (2); both reach the same download
                // path.
                msg.arg1 = 1
                downloadMedia.sendMessage(msg)
            }
        }

        @JavascriptInterface
        fun downsp(_videoSrc: String?){
            if(_videoSrc != null){
                val msg = Message()
                msg.obj = _videoSrc
                msg.arg1 = 2
                downloadMedia.sendMessage(msg)
            }
        }

        @JavascriptInterface
        fun enableRefresh(_enable: String?){
            val msg = Message()
            // Only the exact string "true" enables refresh; null or any other value disables it.
            msg.obj = _enable == "true"
            enableSwipeRefresh.sendMessage(msg)
        }

        @JavascriptInterface
        fun goback(_msg: String?){
            // The message text is passed on, but gobackHandler never reads it.
            val msg = Message()
            msg.obj = _msg
            gobackHandler.sendMessage(msg)
        }
    }
}
