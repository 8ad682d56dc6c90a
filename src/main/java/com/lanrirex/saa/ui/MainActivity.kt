/*
 * Hosts one web page in an AgentWeb WebView and links it to native features. The page calls
 * methods on the "appManage" JavaScript object, and native results go back through quickCallJs to
 * named page functions such as callByScan, callByLocation, callByTakePhotos and printerCompete. A
 * capture request from the page first sets scanMode and then calls getPermission; after the
 * EasyPermissions round trip the flow goes to startCaptureByMode and ends in onActivityResult or
 * the scanner callback. EventBus heartbeat events post to a server, and its replies can reload the
 * page, start a timed update-dialog cycle or upload log files on worker threads. requestHttpJs,
 * uploadFileJs, sendHeartbeat and uploadLogFile all write the shared App.extraParams just before
 * they enqueue their calls.
 */
package com.lanrirex.saa.ui

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.StrictMode
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import pub.devrel.easypermissions.AppSettingsDialog
import b5.LogNameBuilder
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.PermissionInterceptor
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.android.apphelper.utils.KeytopDate
import com.lanrirex.android.apphelper.utils.LogPaths
import com.lanrirex.android.apphelper.utils.ZipUtils
import com.lanrirex.saa.R
import com.lanrirex.saa.api.RetrofitClient
import com.lanrirex.saa.app.App
import com.lanrirex.saa.base.BaseActivity
import com.lanrirex.saa.databinding.ActivityMainBinding
import com.lanrirex.saa.interfac.AndroidInterface
import com.lanrirex.saa.model.BtPrintStateBean
import com.lanrirex.saa.model.IdentifyBean
import com.lanrirex.saa.model.JSLoginSuccessModel
import com.lanrirex.saa.opecenter.ConstantOpe
import com.lanrirex.saa.opecenter.KeyUtils
import com.lanrirex.saa.opecenter.OpeCenterManage
import com.lanrirex.saa.opecenter.model.AppPushManageResponse
import com.lanrirex.saa.opecenter.model.AsyncAppLogManageModel
import com.lanrirex.saa.opecenter.model.HeartbeatEvent
import com.lanrirex.saa.opecenter.model.LogResponse
import com.lanrirex.saa.opecenter.model.RestartServiceEvent
import com.lanrirex.saa.ui.identify.TakePhotoScanActivity
import com.lanrirex.saa.ui.identify.TakePicturesNewActivity
import com.lanrirex.saa.ui.login.LoginPhoneActivity
import com.lanrirex.saa.ui.login.LoginViewModel
import com.lanrirex.saa.ui.print.BluetoothActivity
import com.lanrirex.saa.ui.print.BluetoothUtils
import com.lanrirex.saa.ui.print.b3s.JcPrinter
import com.lanrirex.saa.ui.setting.SettingActivity
import com.lanrirex.saa.ui.version.VersionViewModel
import com.lanrirex.saa.ui.web.UIController
import com.lanrirex.saa.utils.ViewModelFactory
import com.maning.mlkitscanner.scan.model.MNScanConfig
import stats.ForegroundTimer
import com.amap.api.location.AMapLocationClient
import kotlinx.coroutines.launch
import app.util2.ActivityStack
import app.util2.AppDataStore
import app.util2.Base64Helper
import app.util2.BitmapUtils
import app.util2.ColorCompat
import app.util2.ColorCompatHelper
import app.util2.JsonParser
import app.util2.SoftKeyboardLayoutHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import widget.CommonDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.maning.mlkitscanner.scan.MNScanManager
import com.alibaba.fastjson.JSON
import okhttp3.ResponseBody
import com.blankj.utilcode.util.CollectionUtils
import fileutils.FileHelper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.LinkedList
import java.util.Locale

/**
 * Implements both EasyPermissions callback interfaces, so results for request codes 300 (capture),
 * 303 (Bluetooth) and 304 (location) return to this activity and are routed by code in
 * onPermissionsDenied.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(),
    EasyPermissions.PermissionCallbacks,
    EasyPermissions.RationaleCallbacks {
    companion object {
        /**
         * Every launch of this screen builds its intent here, including openNewWebView. url
         * defaults to an empty string and initView reads both extras back. If a caller passes a
         * null url, toString() in initView turns it into the text "null".
         */
        fun createIntent(context: Context, url: String? = "", isShowTitle: Boolean? = false): Intent {
            return Intent(context, MainActivity::class.java).apply {
                putExtra("url", url)
                putExtra("isShowTitle", isShowTitle)
            }
        }
    }

    //更新对话框
    private var updateDialog: CommonDialog? = null
    //蓝牙对话框
    private var bluetoothDialog: CommonDialog? = null
    //AgentWeb实例
    private var agentWeb: AgentWeb? = null
    //是否支持打印
    private var printEnabled = false
    /**
     * printEnabled is recomputed after every page load and in every onStart. Comparing it with
     * this cached value means Bluetooth permission is requested only on a false-to-true change.
     * For example, reports of "1", "1", "0", "1" trigger the request on the first and fourth
     * reports only.
     */
    private var lastPrintEnabled = false // 上次打印状态（值比较，初始false）
    //版本检测ViewModel
    lateinit var versionViewModel: VersionViewModel
    //登录ViewModel
    lateinit var loginViewModel: LoginViewModel
    //拍照上传图片路径
    private var photoUri: Uri? = null
    //是否有蓝牙权限
    private var bluetoothPermissionGranted = false
    //是否有定位权限
    private var locationPermissionGranted = false
    //定位功能
    private var locationClient: AMapLocationClient? = null
    //是否已收到心跳响应
    private var heartbeatBusy = false
    //确认更新后再次弹框的计时器
    private var uploadTimer: CountDownTimer? = null
    //弹框弹出超过30秒自动隐藏
    private var updateTimer: CountDownTimer? = null

    //是否等待再次按返回键退出
    private var exitPending = false

    /**
     * Below API 33 a capture needs only CAMERA. From API 33 getPermission uses mediaPermissions,
     * which also includes READ_MEDIA_IMAGES.
     */
    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    private val mediaPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES
    )
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    //传递进来的URL
    private var url = ""
    //扫描功能模式：1-车牌识别 2-设备扫码 3-手机拍照保存 4-手机拍照识别
    private var scanMode = 1
    //车牌识别类型
    private var identifyType = "1"
    //手机拍照识别参数
    private var identifyParam = ""
    //定义WebChromeClient
    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        // Titles starting with "http" are skipped, so a title that is just a URL does not replace
        // the header text.
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            if (binding.tvTitle != null && !title.startsWith("http")) {
                binding.tvTitle.text = title
            }
        }
    }

    //定义WebViewClient
    private val webViewClient: WebViewClient = object : WebViewClient() {
        // Runs after each page load. It re-reads the page's isPrint flag from localStorage, which
        // may lead to a Bluetooth permission request, and then closes the loading dialog.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            checkPrintStateOnWeb(view)

            dismissLoadingDialog()
        }

        override fun onPageStarted(view: WebView?, url: String?, bitmap: Bitmap?) {
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            // errorResponse is dereferenced with !!, so a null response throws here before the
            // superclass call.
            KtLog.error("onReceivedHttpError StatusCode>>>>" + errorResponse!!.statusCode + "，StatusMessage>>>>" + errorResponse.reasonPhrase)
            super.onReceivedHttpError(view, request, errorResponse)

        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // 证书校验失败时不继续加载
            super.onReceivedSslError(view, handler, error)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // URLs matching either payment prefix are handed to another app through ACTION_VIEW,
            // and returning true keeps the WebView from loading them. If no app handles the
            // intent, startActivity throws ActivityNotFoundException. All other URLs go to
            // AgentWeb's default handling.
            if (url.startsWith("weixin://wap/pay?") || url.startsWith("http://weixin/wap/pay")) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                startActivity(intent)
                return true
            } else {
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    //定义PermissionInterceptor
    private var permissionInterceptor: PermissionInterceptor =
        PermissionInterceptor { mUrl, permissions, action ->
            KtLog.info("mUrl:" + mUrl + "  permission:" + Gson().toJson(permissions) + " action:" + action)
            // Each recognised permission returns at once, so only the first of
            // READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION or CAMERA found in the array is
            // examined. The tip popup for location or camera appears only when that permission is
            // not yet held; for READ_EXTERNAL_STORAGE it appears without a check. Every path
            // returns false.
            if (permissions.isNotEmpty()) {
                for (strPermission in permissions) {
                    when (strPermission) {
                        Manifest.permission.READ_EXTERNAL_STORAGE -> {
                            showPermissionPop(binding.linearLayout, getString(R.string.kt_permission_tip_camera))
                            return@PermissionInterceptor false
                        }

                        Manifest.permission.ACCESS_COARSE_LOCATION -> {
                            if (!EasyPermissions.hasPermissions(this@MainActivity, *locationPermissions)) {
                                showPermissionPop(binding.linearLayout, getString(R.string.kt_permission_tip_location))
                            }
                            return@PermissionInterceptor false
                        }

                        Manifest.permission.CAMERA -> {
                            if (!EasyPermissions.hasPermissions(this@MainActivity, Manifest.permission.CAMERA)) {
                                showPermissionPop(binding.linearLayout, getString(R.string.kt_permission_tip_camera))
                            }
                            return@PermissionInterceptor false
                        }
                    }
                }
            }
            false
        }

    //临时保存URI路径
    private var imageDir: String = ""

    //拍照的照片名称
    private var imageName: String = "saa.jpg"
    // 委托对象在需要时才初始化
    private val opeCenterLazy by lazy { OpeCenterManage(this) }

    //Handler
    private val handler = Handler()

    @AfterPermissionGranted(300)
    private fun getPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (EasyPermissions.hasPermissions(this, *mediaPermissions)) {
                startCaptureByMode()
            } else {
                showPermissionPop(binding.linearLayout, getString(R.string.kt_permission_tip_camera))
                EasyPermissions.requestPermissions(this, getString(R.string.app_permission_tip), 300, *mediaPermissions)
            }
        } else {
            if (EasyPermissions.hasPermissions(this, *cameraPermissions)) {
                startCaptureByMode()
            } else {
                showPermissionPop(binding.linearLayout, getString(R.string.kt_permission_tip_camera))
                EasyPermissions.requestPermissions(this, getString(R.string.app_permission_tip), 300, *cameraPermissions)
            }
        }
    }

    /**
     * Capture path for API levels below 29. It ensures imageDir exists; mkdir creates only the
     * last level, so the parent must already exist. It deletes any earlier capture at imageDir +
     * imageName, then asks the camera to write to that file under request code 305.
     */
    fun openSystemCamera() {
        KtLog.error("跳转相机cameraCompatible1")
        val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        val file = File(imageDir)
        if (!file.exists()) {
            file.mkdir()
            KtLog.error("跳转相机cameraCompatible2")
        }
        val file2 = File(imageDir + imageName)
        if (file2.exists()) {
            file2.delete()
            KtLog.error("跳转相机cameraCompatible3")
        }

        Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .apply { putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2)) }
            .also { startActivityForResult(it, 305) }
    }

    /**
     * Dispatches on scanMode. Mode 1 opens plate recognition with request code 2000, mode 3 takes
     * a photo for code 305, and mode 4 opens photo identification with code 4. Every other value,
     * including 2 from scan(), opens the barcode scanner.
     */
    private fun startCaptureByMode() {
        when (scanMode) {
            1 -> TakePicturesNewActivity.start(this, 2000)
            3 -> {
                val versionSDK = Build.VERSION.SDK_INT
                KtLog.error("跳转相机 VERSION>>>$versionSDK")
                // This API 29 threshold must stay in step with the Q check in onActivityResult.
                // That check decodes photoUri on API 29 and above, and the imageDir file path
                // below it.
                if (versionSDK >= 29) {
                    photoUri = createImageUri()
                    photoUri?.let {
                        Intent("android.media.action.IMAGE_CAPTURE")
                            .apply { putExtra(MediaStore.EXTRA_OUTPUT, it) }
                            .also { startActivityForResult(it, 305) }
                    }
                } else {
                    openSystemCamera()
                }
            }
            4 -> startActivityForResult(
                TakePhotoScanActivity.createIntent(this, identifyParam),
                4
            )
            else -> startScan()  //扫描枪
        }
    }

    /**
     * Inserts an empty row into the external images collection when storage is mounted, or into
     * the internal one otherwise. It returns the row's content URI for the camera to fill. insert
     * can return null, in which case startCaptureByMode launches nothing.
     */
    fun createImageUri(): Uri? {
        val imageCollection = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.INTERNAL_CONTENT_URI
        }
        return contentResolver.insert(imageCollection, ContentValues())
    }

    /**
     * Asks to turn Bluetooth on, under request code 101, only when it is off. The 101 branch of
     * onActivityResult handles a refusal.
     */
    fun openBluetooth() {
        if (BluetoothUtils.getInstance().isBlueEnable().not()) {
            BluetoothUtils.getInstance().openBlueSync(this, 101)
        }
    }

    fun getOpeCenterManage(): OpeCenterManage = opeCenterLazy

    /**
     * Inflates the binding that supplies linearLayout, the title views, rlTitle and tvBack used
     * across this class.
     */
    override fun getViewBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * 扫码功能
     */
    fun startScan() {
        LogUtils.i("开始初始化扫描枪,fragment")
        // Opens the scanner with the custom overlay layout that bindScanView wires up. Results
        // arrive in onScanResult through the lambda, not in onActivityResult.
        MNScanManager.startScan(this, MNScanConfig.Builder()
            .isShowVibrate(false)
            .isShowBeep(false)
            .setScanHintText("")
            .setScanHintTextSize(14)
            .setScanColor("#122C89")
            .setSupportZoom(true)
            .setLaserStyle(MNScanConfig.LaserStyle.Line)
            .setFullScreenScan(false)
            .setResultPointConfigs(36, 24, 3, "#FFFFFFFF", "#CC22CE6B")
            .setStatusBarConfigs("#00000000", true)
            .setScanFrameSizeScale(0.7f)
            .setCustomShadeViewLayoutID(R.layout.layout_scanner_view) { view -> bindScanView(view) }
        .builder()) { resultCode, intent -> onScanResult(resultCode, intent) }
    }

    private fun checkPrintStateOnWeb(view: WebView?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // evaluateJavascript passes the value JSON-encoded. A missing key therefore arrives as
            // the text null, and a stored 0 arrives with its quotes. view must not be null because
            // of the !!.
            view!!.evaluateJavascript("window.localStorage.getItem('isPrint');") { s -> onPrintStateReceived(s) }
        }
    }

    private fun onPrintStateReceived(s: String) {
        // Worked cases: "" or null gives false, "\"0\"" gives false, and "\"1\"" or "\"2\"" gives
        // true. The log text lists 0, 1 and 2 as the page's possible values.
        printEnabled = s.isNotEmpty() && s != "null" && s != "\"0\""
        KtLog.info("是否打印：$s( 0-不打印 1-自动打印 2-手动打印)>>>>$printEnabled")
        if (printEnabled && lastPrintEnabled != printEnabled) {
            requestBluetoothPermission()
        }
        lastPrintEnabled = printEnabled // 每次更新缓存
    }

    @AfterPermissionGranted(303)
    private fun requestBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //Android12 需要 ACCESS_FINE_LOCATION、BLUETOOTH_CONNECT 权限
            bluetoothPermissionGranted = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT)
            if (!bluetoothPermissionGranted) {
                showPermissionPop(binding.linearLayout, getString(R.string.kt_permission_tip_camera))
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.app_permission_content),
                    303,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            }
        } else {
            //Android12 以下检查精准定位权限
            bluetoothPermissionGranted = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)
            if (!bluetoothPermissionGranted) {
                showPermissionPop(binding.linearLayout, getString(R.string.kt_permission_tip_camera))
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.app_permission_content),
                    303,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
        }

        if (bluetoothPermissionGranted) {
            openBluetooth()
        }
    }

    @AfterPermissionGranted(304)
    private fun requestLocationPermission() {
        if (AppDataStore.isLocationEnabled(this)) {
            locationPermissionGranted = EasyPermissions.hasPermissions(this, *locationPermissions)
            if (locationPermissionGranted) {
                initLocationClient()
            } else {
                showPermissionPop(binding.linearLayout, getString(R.string.kt_permission_tip_location))
                EasyPermissions.requestPermissions(this, getString(R.string.kt_permission_tip_location), 304, *locationPermissions)
            }
        } else {
            AppDataStore.openLocationSettings(this)
        }
    }

    /**
     * Reuses one client built on the application context. The listener is set again on every call
     * because onStop removes it. Calling stopLocation before startLocation restarts any request
     * already running.
     */
    private fun initLocationClient() {
        if (locationClient == null) {
            locationClient = AMapLocationClient(applicationContext)
        }
        locationClient!!.apply {
            setLocationListener(locationListener)
            setLocationOption(locationOption)
            KtLog.info("定位高德地图SDK>>>>>" + sdkVersion)
            stopLocation()
            startLocation() // 启动定位
        }
    }

    /**
     * A single listener instance, so that onStop removes exactly the one initLocationClient
     * registered.
     */
    private val locationListener = AMapLocationListener { location -> onLocationReceived(location) }

    /**
     * Only errorCode 0 counts as success. The page's callByLocation receives one string of
     * latitude, longitude and address separated by semicolons, for example 31.2;121.4; followed by
     * the address text. A null location is ignored without logging.
     */
    private fun onLocationReceived(location: AMapLocation?) {
        if (null != location) {
            if (location.errorCode == 0) {
                val locType = location.locationType
                //longitude
                val longitude = location.longitude
                //Latitude
                val latitude = location.latitude

                KtLog.info("高德地图 locType>>>>>>$locType，经纬度($latitude,$longitude)" + location.address)
                //结果回调：纬度;经度;地址
                agentWeb!!.jsAccessEntrace.quickCallJs("callByLocation", "$latitude;$longitude;" + location.address)
            } else {
                //定位失败
                KtLog.error("高德地图 ErrCode:" + location.errorCode + ", errInfo:" + location.errorInfo)
            }
        }
    }

    /**
     * Registration is guarded because onStart runs on every return to the foreground, while
     * unregistering happens only in onDestroy. The print flag is re-read on each start, which
     * relies on agentWeb already having been created in initView.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPrintStateOnWeb(agentWeb!!.webCreator.webView)
        }
    }

    /**
     * Because the listener is removed here, initLocationClient sets it again on the next location
     * request. The client itself is kept until onDestroy.
     */
    override fun onStop() {
        super.onStop()
        // 停止定位服务并移除监听器
        locationClient?.apply {
            removeLocationListener(locationListener)
            stopLocation() // 确保停止定位
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val externalFilesDir = getExternalFilesDir(null)
        // imageDir must end in a separator for the concatenations elsewhere to work.
        // getExternalFilesDir returns null when shared storage is unavailable, and the !! then
        // throws.
        imageDir = externalFilesDir!!.absolutePath + File.separator + "keytop/"

        try {
            // getStringExtra returns null when the extra is absent, and toString() then yields the
            // text "null". If anything here throws, url stays "" and the title bar keeps its
            // layout default.
            url = intent.getStringExtra("url").toString()
            val isShowTitle = intent.getBooleanExtra("isShowTitle", false)
            binding.rlTitle.visibility = if (isShowTitle) View.VISIBLE else View.GONE
        } catch (e1: Exception) {
        }
        KtLog.info("跳转url>>>>>$url")

        // 初始化ViewModel
        loginViewModel = ViewModelProvider(this, ViewModelFactory())[LoginViewModel::class.java]
        versionViewModel = ViewModelProvider(this, ViewModelFactory())[VersionViewModel::class.java]

        SoftKeyboardLayoutHelper.install(this, 0)
        //AgentWeb是基于系统原生WebView再封装的Android WebView库
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(binding.linearLayout, -1, LinearLayout.LayoutParams(-1, -1)) //将WebView注入到指定的ViewGroup中
            //默认进度条的颜色
            .useDefaultIndicator(ColorCompat.getColor(R.color.colorBlue), 2)
            .setWebChromeClient(webChromeClient) //设置 WebChromeClient
            .setWebViewClient(webViewClient) //设置 WebViewClient
            .setPermissionInterceptor(permissionInterceptor) //权限拦截
            .setAgentWebUIController(UIController(this)) //自定义处理页面上出现的各种提示弹窗
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setMainFrameErrorView(R.layout.layout_web_error, -1) //加载错误时显示的自定义布局
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
            .interceptUnkownUrl() //拦截找不到相关页面的 scheme
            .createAgentWeb() //创建AgentWebCreator
            .ready()
            .go(url) //跳转链接
        // The access token is set as a cookie on the server URL, and the phone number on the
        // launched page URL. The logged lookup shows what the cookie store now holds for the
        // server URL.
        val serverUrl = App.serverUrl
        //写入Cookie
        AgentWebConfig.syncCookie(serverUrl, "topGroupId=" + App.accessToken)
        AgentWebConfig.syncCookie(url, "topGroupName=" + App.phoneNumber)
        KtLog.info("session获取:" + AgentWebConfig.getCookiesByUrl(serverUrl))

        //取消滚动阴影
        agentWeb!!.webCreator.webView.overScrollMode = View.OVER_SCROLL_NEVER
        // DOM storage must stay enabled, because checkPrintStateOnWeb reads isPrint from
        // localStorage.
        val webSettings: WebSettings = agentWeb!!.agentWebSettings.webSettings
        webSettings.setUseWideViewPort(true) //支持任意比例的缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS) //设置布局，适应屏幕
        webSettings.setLoadWithOverviewMode(true) //设置让网页自适应屏幕宽度
        webSettings.setBuiltInZoomControls(true) //是否支持放大缩小
        webSettings.setSupportZoom(true) //是否支持缩放
        webSettings.setDomStorageEnabled(true) //开启DOM存储功能
        webSettings.setAllowFileAccessFromFileURLs(false) //禁止 file URL 中的脚本访问其他文件
        //禁用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        // Appends "(v" + the version name + ")" to the app's user agent string resource.
        webSettings.setUserAgentString(getString(R.string.app_user_agent) + "(v" + AppUtils.getAppVersionName() + ")")
        if (agentWeb != null) {
            val androidInterface = AndroidInterface()
            // Exposes the bridge to page scripts under the name appManage; the listener assigned
            // below receives each call.
            agentWeb!!.jsInterfaceHolder.addJavaObject("appManage", androidInterface)
            androidInterface.mListener = object : AndroidInterface.Listener {
                /**
                 * 关闭当前页面
                 */
                override fun back() {
                    KtLog.error("js交互back")
                    finish()
                }

                override fun closeCallEvent() {
                    KtLog.info("JS交互closeCallEvent关闭接听呼叫")
                }

                override fun enterApp() {
                    KtLog.info("JS交互enterApp")
                }

                /**
                 * 清除Cookie并退出app
                 */
                override fun exitApp() {
                    KtLog.error("js交互exitApp")
                    AgentWebConfig.removeAllCookies()
                    AppUtils.exitApp()
                }

                /**
                 * 网页回退
                 */
                override fun goBack() {
                    KtLog.error("js交互goBack")
                    agentWeb!!.back()
                }

                /**
                 * 跳转登录首页
                 */
                override fun logout() {
                    // Starts clearing the saved login data in lifecycleScope, then at once opens
                    // the phone login screen and finishes this activity.
                    KtLog.error("js交互logout")
                    //删除登录信息
                    lifecycleScope.launch {
                        loginEmptyCoroutine()
                    }

                    val loginAgain = LoginPhoneActivity.createIntent(this@MainActivity)
                    startActivity(loginAgain)
                    finish()
                }

                /**
                 * 登录成功回调
                 */
                override fun loginSuccess(parameter: String) {
                    // The page's parameter is handed to loginWithParamCoroutine. The cookies
                    // currently held for App.serverUrl are then stored through
                    // Base64Helper.saveUserPhone.
                    KtLog.info("js交互loginSuccess>>>$parameter")
                    ActivityStack.finishAll()
                    lifecycleScope.launch {
                        loginWithParamCoroutine(parameter)
                    }

                    //保存Cookie
                    Base64Helper.saveUserPhone(AgentWebConfig.getCookiesByUrl(App.serverUrl))
                }

                /**
                 * 登录成功后回调（对象形式）
                 */
                override fun loginSuccessWithObject(s: String?) {
                    // Malformed JSON is caught and logged, so no login step runs for it. Otherwise
                    // the coroutine receives the parsed JSLoginSuccessModel.
                    KtLog.info("js交互loginSuccessWithObject>>>$s")
                    try {
                        val responseModal = GsonUtils.fromJson(s, JSLoginSuccessModel::class.java)
                        lifecycleScope.launch {
                            loginSuccessCoroutine(responseModal)
                        }

                    } catch (e1: Exception) {
                        KtLog.error("js交互loginSuccess Exception>>>$e1")
                    }
                }

                /**
                 * 打开新的网页
                 */
                override fun openNewWebView(parameter: String) {
                    KtLog.info("js交互openNewWebView>>>>>>$parameter")
                    // Each call opens another MainActivity on the given URL, with the title bar
                    // hidden by default. Only an instance whose url equals App.groupAlias gets the
                    // root-only behaviour: service registration and double-back exit.
                    val intent = createIntent(this@MainActivity, parameter)
                    startActivity(intent)
                }

                /**
                 * 打印数据
                 */
                override fun printerData(s: String?) {
                    // s must be non-null, or the !! throws. An empty string is ignored, and all
                    // double quotes are removed before printing, so "\"ABC\"" prints as ABC.
                    KtLog.info("JS交互printerData>>>>>>>$s")
                    if (s!!.isEmpty()) {
                        return
                    }

                    JcPrinter().startPrint(s.replace("\"", ""))
                }

                /**
                 * 打印机设置
                 */
                override fun printerSettingView() {
                    KtLog.info("JS交互printerSettingView")
                    // The result comes back under request code 100. On RESULT_OK, onActivityResult
                    // sends App.deviceName to the page's setPrinterName.
                    BluetoothActivity.launch(this@MainActivity, 100)
                }

                /**
                 * 本地扫码二维码
                 */
                override fun scan() {
                    KtLog.error("js交互scan")
                    // Each capture entry point sets scanMode, plus any parameter, before calling
                    // getPermission. The mode is read only later in startCaptureByMode, possibly
                    // after a permission round trip.
                    scanMode = 2
                    getPermission()
                }

                override fun setCallOutInfo(s: String?) {
                    KtLog.info("JS交互setCallOutInfo>>>>>>>$s")
                }

                /**
                 * 设置页面
                 */
                override fun setting() {
                    KtLog.error("js交互setting")
                    SettingActivity.start(this@MainActivity)
                }

                /**
                 * 获取打印机名
                 */
                override fun getPrinterName() {
                    // Replies through setPrinterName with App.deviceName even when it is empty,
                    // whereas the 100 result branch skips an empty name.
                    KtLog.info("JS交互getPrinterName")
                    //将配置的打印机返回web来显示
                    agentWeb!!.jsAccessEntrace.quickCallJs("setPrinterName", App.deviceName)
                }

                /**
                 * JS交互httpRequest
                 */
                override fun httpRequest(parameter: String?) {
                    // 该线程未启动
                    Thread { KtLog.error("js交互httpRequest>>>>>>>$parameter") }
                    // parameter is JSON text that Base64Helper.jsonStr2map turns into a map. A
                    // null value throws at the !!, and an empty string returns without sending any
                    // request.
                    if (parameter!!.isEmpty()) {
                        return
                    }

                    val b = Base64Helper.jsonStr2map(parameter)
                    requestHttpJs(b)
                }

                /**
                 * JS交互uploadImageRequest
                 */
                override fun uploadImageRequest(parameter: String?) {
                    KtLog.info("JS交互uploadImageRequest")
                    if (parameter!!.isEmpty()) {
                        return
                    }

                    // Same parsing as httpRequest; uploadFileJs expects the map to carry the file
                    // under params.
                    val b = Base64Helper.jsonStr2map(parameter)
                    uploadFileJs(b)
                }

                /**
                 * 拍照
                 */
                override fun takePhotos() {
                    KtLog.info("JS交互takePhotos")
                    scanMode = 3
                    getPermission()
                }

                /**
                 * 拍照识别
                 */
                override fun takePhotoIdentify(parameter: String) {
                    KtLog.info("js交互takePhotoIdentify>>>>>>$parameter")
                    scanMode = 4
                    // identifyParam is passed to TakePhotoScanActivity when mode 4 starts.
                    identifyParam = parameter
                    getPermission()
                }

                /**
                 * 车牌识别
                 */
                override fun identifyLicensePlate(parameter: String?) {
                    KtLog.error("js交互identifyLicensePlate>>>>>>>$parameter")
                    // A null parameter throws at the !! before the mode is set.
                    identifyType = parameter!!
                    scanMode = 1
                    getPermission()
                }

                /**
                 * 定位
                 */
                override fun locationTrigger() {
                    KtLog.info("JS交互locationTrigger")
                    // Below Android 6.0 there are no runtime permissions, so the client is started
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { /*Android6.0*/
                        requestLocationPermission()
                    } else {
                        initLocationClient()
                    }
                }

                /**
                 * 写入日志
                 */
                override fun writeLog(parameter: String?) {
                    // parameter is a log directory path, which writeLogs processes on a new
                    // thread.
                    writeLogAsync(parameter)
                }
            }
        }

        // Only the instance opened on App.groupAlias registers the background service. onDestroy
        // unregisters it under the same comparison.
        if (url == App.groupAlias) {
            //启动后台服务
            getOpeCenterManage().opeRegister(ForegroundTimer.getUser())
        }

        //检测版本更新
        if (!App.privacyAgreed && !App.groupAlias.isNullOrEmpty()) {
            versionViewModel.checkUpdate()
        }

        // The two child coroutines run concurrently in lifecycleScope, so both are cancelled when
        // the activity is destroyed.
        lifecycleScope.launch {
            launch { versionViewModel.uploadDeviceInfo() }
            launch { collectVersionCoroutine() }
        }

        val tvBack = binding.tvBack
        AppDataStore.floatIfNoScrollAdjustment(tvBack) { finish() }
    }

    /**
     * Clears the WebView disk cache and the app's internal cache, then loads App.groupAlias in the
     * current WebView. A screen opened on another URL is therefore replaced by the root page.
     */
    private fun reloadWebPage() {
        val app = App
        //清空缓存
        AgentWebConfig.clearDiskCache(app.instance)
        CleanUtils.cleanInternalCache()
        //刷新web页面
        agentWeb!!.webCreator.webView.loadUrl(app.groupAlias)
    }

    /**
     * 页面返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each branch matches both request and result code: 2000/1000 plate recognition,
        // 100/RESULT_OK printer, 101 with any result, 305/RESULT_OK photo, and 4/4 photo
        // identification. The request codes differ, so at most one branch runs.
        super.onActivityResult(requestCode, resultCode, data)
        //车牌识别结果回调
        if (requestCode == 2000 && resultCode == 1000) {
            try {
                val str = data!!.getStringExtra("dataToJson") //车牌识别结果
                KtLog.info("车牌识别回调:$str")
                //结果回调
                agentWeb!!.jsAccessEntrace.quickCallJs("callByIdentifyLicensePlate", str)
            } catch (e: Exception) {
                ToastUtils.showShort(getString(R.string.app_recognition_failed))
            }
        }

        //打印机连接返回
        if (requestCode == 100 && resultCode == RESULT_OK) {
            val app = App
            if (app.deviceName.isNotEmpty()) {
                KtLog.info("回调设备名称>>>>>" + app.deviceName)
                agentWeb!!.jsAccessEntrace.quickCallJs("setPrinterName", app.deviceName)
            }
        }

        //蓝牙是否打开
        if (requestCode == 101) {
            KtLog.info("回调打开蓝牙~$resultCode")
            // resultCode 0 is RESULT_CANCELED, meaning the user declined to enable Bluetooth. The
            // dialog is built once and reused, and its OK button calls openBluetooth to ask again.
            if (resultCode == 0) {
                if (bluetoothDialog == null) {
                    bluetoothDialog = object : CommonDialog.Builder(this) {}
                        .setTitle(getString(R.string.app_init_prompt))
                        .setMessage(getString(R.string.app_open_bluetooth))
                        .setPositiveButton(getString(R.string.app_str_ok)) { dialog, which -> onBluetoothDialogOk(dialog, which) }.create()
                }
                bluetoothDialog!!.show()
            }
        }

        //拍照保存图片结果回调
        if (requestCode == 305 && resultCode == RESULT_OK) {
            try {
                // Reads the photo from the source startCaptureByMode chose: photoUri on API 29 and
                // above, or the imageDir + imageName file below it. A null photoUri or an
                // unreadable image lands in the catch and shows a toast.
                val originalBitmap: Bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    BitmapUtils.decodeSampledUri(this, photoUri!!)
                } else {
                    BitmapUtils.decodeSampledFile(this, imageDir + imageName)
                }

                // 获取图片宽高
                val width = originalBitmap.width
                val height = originalBitmap.height
                KtLog.info("拍照 压缩图片宽高>>>$width, $height")
                val base64Image = BitmapUtils.bitmapToBase64(originalBitmap)

                // 创建 IdentifyBean 并转换为 JSON
                var bean = IdentifyBean()
                bean.imgBase64 = base64Image
                // The page's callByTakePhotos receives a JSON object whose imgBase64 field holds
                // the encoded image.
                val json = Gson().toJson(bean)
                //结果回调
                agentWeb!!.jsAccessEntrace.quickCallJs("callByTakePhotos", json)
            } catch (e1: Exception) {
                ToastUtils.showShort("图片上传失败，请重新识别~")
            }
        }

        //拍照识别结果回调
        if (requestCode == 4 && resultCode == 4) {
            try {
                // Exceptions here, such as missing result data, are swallowed, and the page is not
                // notified.
                val str = data!!.getStringExtra("dataToJson") //识别结果
                KtLog.info("拍照扫码打卡回调:$str")
                //结果回调
                agentWeb!!.jsAccessEntrace.quickCallJs("callByTakePhotoIdentify", str)
            } catch (e: Exception) {
            }
        }
    }

    private fun onBluetoothDialogOk(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        openBluetooth()
    }

    //资源的释放
    override fun onDestroy() {
        // The WebView is torn down before super.onDestroy. The service is unregistered only for
        // the root instance, matching initView. Both update timers are cancelled so that their
        // onFinish cannot act after the activity is gone.
        agentWeb!!.webLifeCycle.onDestroy()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        try {
            if (url == App.groupAlias) {
                //销毁后台服务
                if (getOpeCenterManage() != null) getOpeCenterManage().opeUnregister()
            }
        } catch (e: Exception) {
        }

        locationClient?.destroy()
        uploadTimer?.cancel()
        updateTimer?.cancel()
    }

    /**
     * 回退
     *
     * @param keyCode
     * @param event
     * @return
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // AgentWeb gets the key first, and when it reports the key handled, nothing else happens.
        // Otherwise the root instance applies the double-back rule: the first press sets
        // exitPending and shows a toast, and a second press within 2000 ms finishes the activity.
        // After 2000 ms, resetExitPending clears the flag.
        if (agentWeb!!.handleKeyEvent(keyCode, event)) {
            return true
        }

        if (url == App.groupAlias && KeyEvent.KEYCODE_BACK == keyCode) {
            if (exitPending) {
                finish()
            } else {
                exitPending = true
                ToastUtils.make().setTextColor(ColorCompatHelper.getColorCompat(R.color.color_ffffff)) // 设置文本颜色
                ToastUtils.showShort(getString(R.string.app_exit_prompt) + AppUtils.getAppName())
                // 重置退出标志位
                handler.postDelayed({ resetExitPending() }, 2000)
            }
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    private fun resetExitPending() {
        exitPending = false
    }

    /**
     * 暂停
     */
    override fun onPause() {
        agentWeb!!.webLifeCycle.onPause()
        super.onPause()
    }

    /**
     * 恢复
     */
    override fun onResume() {
        agentWeb!!.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onRationaleAccepted(requestCode: Int) {
    }

    /**
     * Closes the tip popup shown before the request and explains the refusal with a toast.
     */
    override fun onRationaleDenied(requestCode: Int) {
        KtLog.info("Permissions--->onRationaleDenied-$requestCode")
        //取消授权
        dismissPermissionPop()
        Toast.makeText(this, getString(R.string.app_permission_content), Toast.LENGTH_SHORT).show()
    }

    /**
     * 授权失败
     * @param requestCode
     * @param perms
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // A permanent denial closes the tip and offers the app settings screen. Otherwise, codes
        // 300 and 304 run their request methods again, which ask again; code 303 is not retried.
        KtLog.info("Permissions--->onPermissionsDenied-$requestCode")
        //当权限被拒绝时，跳转到设置界面，让用户重新设置。
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {//判断被拒绝的权限列表是否包含 "永远拒绝"选项
            dismissPermissionPop()
            AppSettingsDialog.Builder(this).setTitle(getString(R.string.app_init_prompt)).setRationale(getString(R.string.app_permission_content)).setPositiveButton(getString(R.string.app_str_ok)).build().show()
        } else {
            when (requestCode) {
                300 -> {
                    getPermission()
                }
                304 -> {
                    requestLocationPermission()
                }
            }
        }
    }

    /**
     * 授权成功
     * @param requestCode
     * @param perms
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Only dismisses the popup; the actual follow-up runs through the @AfterPermissionGranted
        // methods.
        KtLog.info("Permissions--->onPermissionsGranted-$requestCode")
        dismissPermissionPop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //转发EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * JS交互httpRequest
     * 根据请求类型发起get或post请求，并将结果回调给网页
     */
    private fun requestHttpJs(b: Map<String, Any?>) {
        // Expected map keys are headers, type, url, params and callback. headers must be a map, or
        // the cast throws. type "get" selects GET and anything else selects POST. callback names
        // the page function that receives the result. For GET, params is turned into text and
        // parsed back into a map; for POST it is passed as is, and a missing params makes the cast
        // throw.
        val app = App
        val headerMap = b["headers"] as MutableMap<String, String>
        // The page's header map becomes App.extraParams. sendHeartbeat and uploadLogFile later
        // clear and refill whatever map is stored there.
        app.extraParams = headerMap
        var type = ""
        if (b["type"] != null) type = b["type"] as String
        var call: Call<Any?>?
        if ("get" == type) {
            //get请求拼接参数
            val b2 = b["params"].toString()
            call = RetrofitClient.get(b["url"].toString(), Base64Helper.jsonStr2map(b2))
        } else {
            call = RetrofitClient.post(b["url"].toString(), b["params"] as Any)
        }

        // 异步请求
        call.enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                try {
                    // The body is read as text once. An empty reply sends nothing back, and any
                    // cast or parse failure is only logged. In those cases, as on onFailure, the
                    // page's callback is never called.
                    val body = response.body() as ResponseBody?
                    val json = body!!.string()
                    if (TextUtils.isEmpty(json)) return

                    val resultStr = JsonParser.jsonParse(json)

                    //结果回调
                    agentWeb!!.jsAccessEntrace.quickCallJs(b["callback"].toString(), resultStr)
                } catch (e1: Exception) {
                    KtLog.error("js交互请求onResponse：$e1")
                }
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {
                // 请求失败
                KtLog.error("js交互请求onFailure：$t")
            }
        })
    }

    /**
     * JS交互uploadImageRequest
     * 将网页传入的文件上传，并将结果回调给网页
     */
    private fun uploadFileJs(b: Map<String, Any?>) {
        val app = App
        val headerMap = b["headers"] as MutableMap<String, String>
        app.extraParams = headerMap
        val params = b["params"] as MutableMap<String, Any>
        // params must hold the file as Base64 text under file, with its name under fileName. The
        // file is rebuilt from these, and the Base64 entry is then removed from params so that
        // only the other entries go with the upload. The URL is also kept in App.uploadUrl.
        val file = Base64Helper.base64ToFile(params["file"] as String, params["fileName"] as String)
        params.remove("file")
        app.uploadUrl = b["url"].toString()
        RetrofitClient.uploadFile(b["url"].toString(), file, params).enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                try {
                    val body = response.body() as ResponseBody?
                    val json = body!!.string()
                    if (TextUtils.isEmpty(json)) return

                    val resultStr = JsonParser.jsonParse(json)

                    //结果回调
                    agentWeb!!.jsAccessEntrace.quickCallJs(b["callback"].toString(), resultStr)
                } catch (e1: Exception) {
                    KtLog.error("js交互请求上传文件onResponse：$e1")
                }
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {
                // 请求失败
                KtLog.error("js交互请求上传文件onFailure：$t")
            }
        })
    }

    /**
     * Delivered on the main thread; it forwards the printer state to the page's printerCompete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: BtPrintStateBean) {
        KtLog.info("打印广播接收结果>>>>" + bean.state)
        //结果回调
        agentWeb!!.jsAccessEntrace.quickCallJs("printerCompete", bean.state)
    }

    /**
     * 接收重启事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: RestartServiceEvent) {
        // Unregisters first and then starts the heartbeat service again, so a restart always
        // begins from the unregistered state.
        KtLog.info("重启心跳服务~")
        //重启后台服务
        getOpeCenterManage().opeUnregister()
        getOpeCenterManage().startHeartbeatService()
    }

    /**
     * 接收心跳事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: HeartbeatEvent) {
        sendHeartbeat()
    }

    /**
     * Confirming defers the reminder. Both timers are stopped, and a 300_000 ms timer (five
     * minutes, ticks ignored) shows the same model's dialog again when it ends. This repeats until
     * the user cancels or the 30-second timer reloads the page.
     */
    private fun onUpdateConfirm(model: AsyncAppLogManageModel, di: DialogInterface, which: Int) {
        di.dismiss()
        updateTimer?.cancel()
        uploadTimer?.cancel()
        //5分钟后再次弹框
        uploadTimer = object : CountDownTimer(300_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                showUpdateDialogWithTimer(model)
            }
        }.also { it.start() }
    }

    /**
     * Cancelling applies the update at once through reloadWebPage, after stopping the 30-second
     * auto-close timer.
     */
    private fun onUpdateCancel(di: DialogInterface, which: Int) {
        di.dismiss()
        //停止计时器
        updateTimer?.cancel()
        //清空所有缓存刷新页面
        reloadWebPage()
    }

    /**
     * 显示更新弹框，30秒内未操作则关闭弹框并刷新页面
     */
    private fun showUpdateDialogWithTimer(model: AsyncAppLogManageModel) {
        // Each call builds a new dialog and keeps only the latest one in updateDialog. The earlier
        // 30-second timer is cancelled and a new one started. For the last dialog shown, 30000 ms
        // without a choice dismisses it and reloads the page, just as cancelling does.
        updateDialog = object : CommonDialog.Builder(this) {}
            .setTitle(getString(R.string.app_update_dialog_title))
            .setMessage(model.updateDescription)
            .setPositiveButton(getString(R.string.app_update_dialog_confirm)) { dialog, which -> onUpdateConfirm(model, dialog, which) }
            .setNegativeButton(getString(R.string.app_update_dialog_cancel)) { dialog, which -> onUpdateCancel(dialog, which) }.create()

        updateDialog!!.show()
        //启动新计时器
        updateTimer?.cancel()
        updateTimer = object : CountDownTimer(30_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                updateDialog!!.dismiss()
                //刷新页面
                reloadWebPage()
            }
        }.also { it.start() }
    }

    /**
     * This scanner callback treats resultCode 0 as success. Only the first code in the result list
     * goes to the page's callByScan. An empty list shows a toast, and a null intent or list ends
     * silently in the catch.
     */
    private fun onScanResult(resultCode: Int, intent: Intent?) {
        if (resultCode == 0) {
            try {
                val resultList: ArrayList<String>? = intent!!.getStringArrayListExtra("INTENT_KEY_RESULT_SUCCESS")
                LogUtils.i("扫描结果:$resultList")
                if (resultList!!.size == 0) {
                    ToastUtils.showShort("扫码失败")
                    return
                }
                val code = resultList[0]
                KtLog.error("扫码结果：$code")
                //结果回调
                agentWeb!!.jsAccessEntrace.quickCallJs("callByScan", code)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * view is the custom overlay layout. The scannerBack view closes the scanner, switchFlashlight
     * toggles the torch, and switchPhoto opens the album picker.
     */
    private fun bindScanView(view: View?) {
        if (view == null) return

        val ivFlash = view.findViewById<ImageView>(R.id.scannerBack)
        val tvFlash = view.findViewById<TextView>(R.id.switchFlashlight)
        val tvAlbum = view.findViewById<TextView>(R.id.switchPhoto)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.app_scan_title)
        ivFlash.setOnClickListener { v -> onScanLightClick(v) }
        tvFlash.setOnClickListener { v -> onScanFlashClick(tvFlash, v) }
        tvAlbum.setOnClickListener { v -> onScanAlbumClick(v) }
    }

    private fun onScanLightClick(view: View) {
        MNScanManager.closeScanPage()
    }

    /**
     * The label shows what the next tap will do: after the light is turned on it reads
     * app_flash_off, and after it is turned off it reads app_flash_on.
     */
    private fun onScanFlashClick(tv: TextView, view: View) {
        if (MNScanManager.isLightOn()) {
            MNScanManager.closeScanLight()
            tv.setText(R.string.app_flash_on)
        } else {
            MNScanManager.openScanLight()
            tv.setText(R.string.app_flash_off)
        }
    }

    private fun onScanAlbumClick(view: View) {
        MNScanManager.openAlbumPage()
    }

    /**
     * App.extraParams is cleared and given auth, which is KeyUtils.md5 of accessToken + ":" + a
     * 14-digit yyyyMMddHHmmss stamp. The body carries accessKey, fixed lotCode and reqId values, a
     * ts stamp, data as the JSON of userName, deviceID and appID, and sign from
     * KeyUtils.mapSortJsonStr over that same map with the access token.
     */
    fun sendHeartbeat() {
        val app = App
        app.extraParams.clear()
        val auth = KeyUtils.md5(ConstantOpe.accessToken + ":" + TimeUtils.getNowString(SimpleDateFormat("yyyyMMddHHmmss")))
        app.extraParams["auth"] = auth
        val map = HashMap<String, String>()
        map["userName"] = ForegroundTimer.getUser()
        map["deviceID"] = DeviceUtils.getUniqueDeviceId()
        map["appID"] = "saa"

        val postMap = HashMap<String, Any>()
        postMap["accessKey"] = ConstantOpe.accessKey
        postMap["lotCode"] = "0"
        postMap["ts"] = TimeUtils.getNowString(SimpleDateFormat("yyyyMMddHHmmss"))
        postMap["reqId"] = "0"
        //加密参数
        val data = JSON.toJSON(map)
        postMap["data"] = data
        postMap["sign"] = KeyUtils.mapSortJsonStr(map, ConstantOpe.accessToken)
        // 异步请求
        RetrofitClient.post(ConstantOpe.asyncAppLogManage, postMap).enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                // heartbeatBusy is set to true on every reply, before the body is read, and also
                // on failure.
                heartbeatBusy = true
                try {
                    val body = response.body() as ResponseBody?
                    val json = body!!.string()
                    if (TextUtils.isEmpty(json)) return

                    val response = JSON.parseObject(json, AppPushManageResponse::class.java)
                    // Only code "200" with a non-empty data list is acted on. response.data!!
                    // throws when data is null, and the catch logs it.
                    if (response.code == "200" && response.data!!.isNotEmpty()) {
                        val dataList: List<AsyncAppLogManageModel> = response.data!!
                        for (i in dataList.indices) {
                            //上传日志
                            if (dataList[i].type == "uploadLog") {
                                // Each uploadLog entry gets its own thread, because the upload
                                // copies and may zip files before sending.
                                Thread { uploadLogsToServer(dataList[i]) }.start()
                            }
                            //刷新页面
                            else if (dataList[i].type == "refresh" && heartbeatBusy) {
                                // forcedUpdate 1 reloads at once. Any other value starts the
                                // confirm/cancel dialog cycle of showUpdateDialogWithTimer.
                                if (dataList[i].forcedUpdate == 1) {
                                    reloadWebPage()
                                } else {
                                    //通知：点击确认5分钟之内都不做任何操作，5分钟后在次弹窗，直到点击取消，则变类似强制更新，清除所有缓存刷新页面
                                    showUpdateDialogWithTimer(dataList[i])
                                }
                            } else if (dataList[i].type == "update") {
                                if (heartbeatBusy) {
                                }
                            }
                        }
                    }
                } catch (e1: Exception) {
                    KtLog.error("js交互请求onResponse：$e1")
                }
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {
                heartbeatBusy = true
                // 请求失败
                KtLog.error("js交互请求onFailure：$t")
            }
        })
    }

    /**
     * Looks in LogPaths.getLogDir() for <logTime>.zip and <logTime>.log. The directory is
     * concatenated directly, so it must end with a separator. Each file found is copied under a
     * name from LogNameBuilder, and the copy is uploaded with key saa/<logTime>/<copy name>. Both
     * files can be uploaded for one entry. The originals stay, and deleteLogs removes the copies.
     */
    fun uploadLogsToServer(model: AsyncAppLogManageModel) {
        try {
            val path = LogPaths.getLogDir()
            //压缩日志文件
            if (FileUtils.isFileExists("$path${model.logTime}.zip")) {
                val logPath = "$path${model.logTime}.zip"
                val logSize = FileHelper.getFileLength(logPath)
                KtLog.info("日志文件大小：$logSize")

                val fileName = LogNameBuilder.buildLogFileName(this, "saa", ForegroundTimer.getUser(), model.logTime.toString(), "zip")
                val newLogPath = path + fileName
                FileHelper.copyFile(logPath, newLogPath)
                val newLog = FileHelper.getFileByPath(newLogPath)
                uploadLogFile(newLog, "saa/" + model.logTime + "/" + newLog.name, newLogPath)
            }

            if (FileUtils.isFileExists("$path${model.logTime}.log")) {
                val logPath = "$path${model.logTime}.log"
                val logSize = FileHelper.getFileLength(logPath)
                KtLog.info("日志文件大小：$logSize")

                val fileName = LogNameBuilder.buildLogFileName(this, "saa", ForegroundTimer.getUser(), model.logTime.toString(), "log")
                var newLogPath = path + fileName
                FileHelper.copyFile(logPath, newLogPath)

                var fileUpload = false
                val logLength = FileHelper.getFileLength(logPath)
                // A .log longer than 2024000, as reported by FileHelper.getFileLength, is sent as
                // a zip of the original instead. The zip path is the copy's path with .log swapped
                // for .zip. fileUpload = true tells deleteLogs to remove the .log copy as well.
                if (logLength > 2024000L) {
                    try {
                        newLogPath = newLogPath.replace(".log", ".zip")
                        //文件压缩
                        ZipUtils.zipDirectory(logPath, newLogPath)
                        fileUpload = true
                    } catch (e: Exception) {
                        KtLog.error("日志压缩异常>>>error(1)$e")
                    }
                }

                val newLog = FileHelper.getFileByPath(newLogPath)
                uploadLogFile(newLog, "saa/" + model.logTime + "/" + newLog.name, newLogPath, fileUpload)
            }
        } catch (e: Exception) {
            KtLog.error("日志上传异常>>>$e")
            ToastUtils.showShort(resources.getString(R.string.app_upload_log_failed))
        }
    }

    /**
     * Clears App.extraParams and sets keystr, an empty lotcode, and auth built the same way as in
     * sendHeartbeat. Success needs code "200", non-null data and data.resCode 0; other replies
     * with non-null data show the failure toast. onResponse and onFailure both end in deleteLogs,
     * so the uploaded copy is removed whatever the outcome.
     */
    fun uploadLogFile(file: File, keyStr: String, path: String, zipped: Boolean? = false) {
        val app = App
        app.extraParams.clear()
        app.extraParams["keystr"] = keyStr
        app.extraParams["lotcode"] = ""
        val auth = KeyUtils.md5(ConstantOpe.accessToken + ":" + TimeUtils.getNowString(SimpleDateFormat("yyyyMMddHHmmss")))
        app.extraParams["auth"] = auth
        RetrofitClient.uploadFile(ConstantOpe.uploadFileUrl, file, "uploadFile").enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    val body = response.body() as ResponseBody?
                    val json = body!!.string()
                    if (!TextUtils.isEmpty(json)) {
                        val resolveResItemBean = JSON.parseObject(JsonParser.jsonParse(json), LogResponse::class.java)
                        if (resolveResItemBean.code == "200" && resolveResItemBean.data != null) {
                            if (resolveResItemBean.data!!.resCode == 0) {
                                ToastUtils.showShort(resources.getString(R.string.app_upload_log_success))
                            } else {
                                ToastUtils.showShort(resources.getString(R.string.app_upload_log_failed))
                            }
                        }
                    }
                } catch (e1: Exception) {
                    KtLog.error("js交互请求onResponse：$e1")
                    ToastUtils.showShort(resources.getString(R.string.app_upload_log_failed))
                }

                //上传完成后删除上传的日志文件
                deleteLogs(path, zipped!!)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // 请求失败
                KtLog.error("js交互请求onFailure：$t")
                ToastUtils.showShort(resources.getString(R.string.app_upload_log_failed))
                deleteLogs(path, zipped!!)
            }
        })
    }

    /**
     * Example: after a zipped upload of name.zip in the log directory, this deletes name.zip and
     * name.log there. replace swaps every ".zip" in the path, not only the extension. It also
     * closes the loading dialog.
     */
    fun deleteLogs(path: String, zipped: Boolean) {
        //删除上传的文件，压缩过时同时删除对应的 log 文件
        FileHelper.deleteFile(path)
        if (zipped) {
            FileHelper.deleteFile(path.replace(".zip", ".log"))
        }
        dismissLoadingDialog()
    }

    /**
     * Canonical paths resolve "..", so a path such as the log directory followed by "/../x" is
     * rejected. The added separator makes a sibling directory whose name only starts with the log
     * directory's name fail the prefix test. The log directory itself counts as inside, and an
     * IOException while resolving counts as outside.
     */
    private fun isInsideLogDir(file: File): Boolean {
        return try {
            val base = File(LogPaths.getLogDir()).canonicalFile
            val target = file.canonicalFile
            target == base || target.path.startsWith(base.path + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    private fun writeLogAsync(parameter: String?) {
        // 在子线程中写入日志
        Thread {
            writeLogs(parameter)
        }.start()
    }

    /**
     * The input is a directory path from the page. It must lie inside the log directory, exist and
     * be a directory, or nothing happens. Entry names are appended to parameter without a
     * separator, so parameter must end with one. The files' lines are printed again through
     * KtLog.print with shifted timestamps, and then every listed file is deleted.
     */
    private fun writeLogs(parameter: String?) {
        KtLog.info("JS交互writeLog>>>>>>>$parameter")
        if (TextUtils.isEmpty(parameter)) return
        val dir = File(parameter)
        if (!isInsideLogDir(dir)) return
        if (!dir.exists() || !dir.isDirectory) return

        //获取目录下的日志文件
        val filePathList = ArrayList<String>(1)
        val fileNameArrays: Array<String> = dir.list()
        fileNameArrays.forEach {
            if (!TextUtils.isEmpty(it)) {
                filePathList.add("$parameter$it")
            }
        }

        if (CollectionUtils.isEmpty(filePathList)) {
            KtLog.warn("There is no need to deal with the error log")
            return
        }

        val readLines =  Collections.synchronizedList(LinkedList<String>())
        filePathList.forEach {
            val file = File(it)
            var fis: FileInputStream? = null
            try {
                fis =  FileInputStream(file)
                //超过1M的日志文件直接删除
                if (fis.available() > 1024 * 1024) {
                    FileHelper.deleteFile(it)
                    return@forEach
                }
            } catch (e: Exception) {
                FileHelper.deleteFile(it)
                return@forEach
            } finally {
                try {
                    fis?.close()
                } catch (ignored: IOException) {
                }
            }

            try {
                // Reads the file as UTF-8 lines. An empty file adds nothing but is still deleted
                // with the others at the end. A read failure deletes the file at once.
                val datas = FileHelper.readFile2List(it, "UTF-8")
                if (CollectionUtils.isEmpty(datas)) {
                    return@forEach
                }

                readLines.addAll(datas)
            } catch (e: Exception) {
                KtLog.errorWithException("read log error", e)
                //失败删除错误日志
                try {
                    FileHelper.deleteFile(it)
                } catch (ex: Exception) {
                    KtLog.error("read log error:deleteFile error$ex")
                }
            }
        }

        if (CollectionUtils.isEmpty(readLines)) {
            return
        }

        //校正时间用的时间偏移
        val timeOffset = KeytopDate.getTimeOffset()
        //获取当前系统的默认区域设置
        val locale = Locale.getDefault()
        // The pattern yyyy-MM-dd HH:mm:ss:SSS is 23 characters long (10 for the date, 1 space, 12
        // for the time). That is why the code cuts, replaces and inserts at index 23.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", locale)
        readLines.forEach {
            if (TextUtils.isEmpty(it)) {
                return@forEach
            }

            try {
                val sb = StringBuilder(it)
                //如果只有点
                val trim = sb.toString().trim()
                val regex = "^\\.+$".toRegex()
                // Lines made only of dots carry no timestamp and are printed unchanged.
                if (regex.matches(trim)) {
                    KtLog.print(sb.toString())
                    return@forEach
                }

                // Example: with an offset of 1500, a stamp ending in 10:000 becomes 11:500 and is
                // followed by " _corrected log_". A line shorter than 23 characters, or one whose
                // prefix is not a stamp, is printed as it was.
                val substring = sb.substring(0, 23).trim()
                val formatDate = dateFormat.parse(substring)
                formatDate.time = formatDate.time + timeOffset
                sb.replace(0, 23, dateFormat.format(formatDate))
                //在 index 指定的位置插入字符串 " _corrected log_"
                sb.insert(23, " _corrected log_")
                KtLog.print(sb.toString())
            } catch (e: ParseException) {
                KtLog.print(it)
            } catch (e: StringIndexOutOfBoundsException) {
                KtLog.print(it)
            } catch (e: Exception) {
                KtLog.errorWithException("Record exception log error: the time difference at this time>${timeOffset}>>>${it}", e)
            }
        }

        try {
            //文件处理完毕后，删除所有错误日志
            for (delFile in filePathList) {
                FileHelper.deleteFile(delFile)
            }
        } catch (e: Exception) {
            KtLog.errorWithException("Delete the daily log file exception", e)
        }
    }
}
