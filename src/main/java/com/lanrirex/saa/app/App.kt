/*
 * Sets up the process at launch and keeps session state in companion fields that other code reads
 * and writes directly. onCreate stores the application context first, because BASE_CONTEXT and the
 * language list depend on it. It then starts analytics and logging and reads the stored privacy
 * consent. Push and full analytics start only when consent was given and this is the main process.
 * It also builds the selectable language list, supplies Coil's image loader and adds up foreground
 * time by counting started activities.
 */
package com.lanrirex.saa.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.BuildConfig
import com.lanrirex.saa.R
import com.lanrirex.saa.api.RetrofitClient
import com.lanrirex.saa.model.BtDeviceInfo
import com.lanrirex.saa.model.LanguageListEntity
import com.lanrirex.saa.push.XGPushManage
import com.lanrirex.saa.utils.DeviceUtils
import com.tencent.tpns.baseapi.base.util.Util
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import app.util2.AppDataStore
import app.util2.LocaleManager
import app.util2.PreferenceKeys
import sdk.PushInit
import app.ModuleInit
import stats.AnalyticsInit
import stats.ForegroundTimer

class App : Application(), ImageLoaderFactory {

    /**
     * Parallel to languageCodes: entry i of each array describes the same language.
     * initLanguageList walks the indices of the names, so both arrays need the same length.
     */
    private val languageNames = arrayOf("简体中文", "English(us)", "español")
    private val languageCodes = arrayOf("zh-CN", "en-US", "es-ES")

    companion object {
        var activityCount = 0
        var foregroundStartTime = 0L

        var appContext: Context? = null

        // Application context; only valid once onCreate has run
        val BASE_CONTEXT: Context
            get() = appContext!!

        val privacyPolicyUrl = "https://app-portal.example/agreement/privacyPolicy.html"
        val userAgreementUrl = "https://app-portal.example/agreement/userAgreement.html"
        val saasBaseUrl = "https://app-portal.example/"
        var serverUrl = ""
        val openBaseUrl = "http://gateway.example/"
        var accessToken = ""
        var phoneNumber = ""

        var tenantId = ""

        var groupAlias = ""

        var languageCode = ""

        var loginType = "0"

        var selectedGroupId = ""
        var userPhone = ""

        var groupName = ""

        var privacyAgreed = false

        var pushToken = ""
        var uploadUrl = ""

        // Set in onCreate. The getter is synchronized on the companion object.
        var instance: App? = null
            @Synchronized get
            private set

        // Filled by initLanguageList with one entry per language. The codes are distinct, so at
        // most one entry is marked selected.
        val languageList: MutableList<LanguageListEntity> = ArrayList()

        var deviceName = ""

        var userName = ""

        // JvmStatic lets Java callers invoke these setters as static methods on App without going
        // through Companion.
        @JvmStatic
        fun applyUserName(userName: String) {
            this.userName = userName
        }

        @JvmStatic
        fun applyDeviceName(deviceName: String) {
            this.deviceName = deviceName
        }

        var btDeviceInfo: BtDeviceInfo?=null

        var extraParams: MutableMap<String, String> = HashMap()

        var deviceId = ""

        @JvmStatic
        fun applyBtDeviceInfo(info: BtDeviceInfo?) {
            btDeviceInfo =info;
        }

    }

    private fun initLog() {
        // Logs are kept for seven days; the detailed format and the caller class appear only in
        // debug builds.
        KtLog.setRetentionDays(7)
        KtLog.setDetailedFormat(BuildConfig.DEBUG)
        KtLog.setShowCallerClass(BuildConfig.DEBUG)
        KtLog.info("saa:application begin>>>Ver：" + AppUtils.getAppVersionName() + "is release-->" + !BuildConfig.DEBUG)
        KtLog.info("设备型号：" + DeviceUtils.getDeviceModel())
    }

    private fun initLanguageList() {
        // Clearing first keeps a second call from adding duplicate entries.
        languageList.clear()
        languageNames.indices.forEach {
            val languageListEntity = LanguageListEntity()
            languageListEntity.languageName = languageNames[it]
            languageListEntity.languageCode = languageCodes[it]
            // Without a saved language, the system language is the selected one
            if (LocaleManager.getSavedLanguageTag(appContext) == "") {
                languageListEntity.select = LocaleManager.getSystemLanguageTag() == languageCodes[it]
            } else {
                languageListEntity.select = LocaleManager.getSavedLanguageTag(appContext) == languageCodes[it]
            }
            languageList.add(languageListEntity)
        }
    }


    /**
     * Coil calls this to create its shared image loader, which gets one animated-image decoder
     * chosen by API level.
     */
    override fun newImageLoader(): ImageLoader {
        val builder = ImageLoader.Builder(this)
        val registry = ComponentRegistry.Builder()
        // Animated images: ImageDecoder from API 28, GifDecoder below
        if (Build.VERSION.SDK_INT >= 28) {
            registry.add(ImageDecoderDecoder.Factory())
        } else {
            registry.add(GifDecoder.Factory())
        }
        return builder.components(registry.build()).build()
    }

    override fun onCreate() {
        super.onCreate()
        // Must run before anything that reads BASE_CONTEXT or appContext, such as initLanguageList
        // and TokenInterceptor.
        appContext = applicationContext
        instance = this

        AnalyticsInit.getInstance().init(this)
        Utils.init(this)
        ModuleInit.init(this)
        initLog()
        // Blocks the main thread on an IO dispatcher until DataStore emits its first snapshot; a
        // missing consent key counts as not agreed.
        val privacyAgreed = runBlocking(Dispatchers.IO) {
            appContext!!.run {
                AppDataStore.dataStore(this).data
                    .map {
                        it[PreferenceKeys.agreePrivacy] ?: false
                    }
                    .first()
            }
        }
        // Pre-initialization runs whatever the consent. The full init and push registration below
        // run only after consent and only in the main process.
        UMConfigure.preInit(applicationContext, getString(R.string.um_key), null)
        if (privacyAgreed && Util.isMainProcess(applicationContext)) {
            //注册信鸽推送
            KtLog.info("同意协议，注册推送~")
            XGPushManage.getInstance(applicationContext).registerPush()
            PushInit.init(applicationContext)
            UMConfigure.init(
                applicationContext, getString(R.string.um_key), "", UMConfigure.DEVICE_TYPE_PHONE, ""
            )
        }

        RetrofitClient.init(saasBaseUrl)
        initLanguageList()

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            // activityCount is the number of started activities minus the stopped ones; going from
            // 0 to 1 marks the start of a foreground stretch.
            override fun onActivityStarted(activity: Activity) {
                activityCount++
                if (activityCount == 1) {
                    KtLog.info("应用进入前台~")
                    foregroundStartTime = System.currentTimeMillis()
                }
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                activityCount--
                if (activityCount == 0) {
                    KtLog.info("应用进入后台~")
                    val elapsed = System.currentTimeMillis() - foregroundStartTime
                    val duration = ForegroundTimer.getForegroundDuration() + elapsed
                    ForegroundTimer.setForegroundDuration(duration)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
