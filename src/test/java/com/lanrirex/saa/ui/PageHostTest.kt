/*
 * Tests MainActivity hosting a tenant page: how the WebView is set up, what the page's bridge
 * calls start, the HTTP requests it relays, and the log, push and location work around it. Each
 * test starts a fresh app pointed at the local portal server with group "g1", alias "one",
 * registered. Tests drive the bridge through web.page() and check the started activities,
 * evaluated JavaScript, requests the portal recorded, toasts and lines in today's log. Answers
 * that arrive later are waited for with idleUntil or calledBack, which keep idling the main looper
 * until the condition holds.
 */
package com.lanrirex.saa.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.android.apphelper.utils.LogPaths
import com.lanrirex.saa.R
import com.lanrirex.saa.app.App
import com.lanrirex.saa.freshAppWithPortal
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.page
import com.lanrirex.saa.homePage
import com.lanrirex.saa.calledBack
import com.lanrirex.saa.interfac.AndroidInterface
import com.lanrirex.saa.push.XGPushManage
import com.tencent.android.tpush.NotificationAction
import com.lanrirex.saa.toastText
import com.lanrirex.saa.ui.setting.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import portal.PortalServer
import java.io.File
import java.net.ServerSocket
import java.net.URLDecoder

/** MainActivity hosting the tenant's page: the WebView, the bridge's navigation and its HTTP calls. */
@RunWith(RobolectricTestRunner::class)
class PageHostTest {
    private lateinit var portal: PortalServer

    @Before
    fun start() {
        portal = freshAppWithPortal()
        // This group is what the request test later expects back by its alias and by its phone
        // number.
        portal.addGroup(PortalServer.Group("g1", "Group One", portal.url() + "one", "one", "13800000001"))
    }

    @After
    fun stop() = portal.stop()

    @Test
    fun thePageIsLoadedWithTheSessionCookiesTheAppsUserAgentAndTheBridge() {
        // serverUrl and accessToken are set before the activity starts, so the cookie for that URL
        // carries topGroupId=g1.
        App.serverUrl = portal.url() + "one"
        App.accessToken = "g1"
        val (_, web) = homePage(portal.url() + "one/app-login/")
        assertEquals(portal.url() + "one/app-login/", shadowOf(web).lastLoadedUrl)
        assertTrue(CookieManager.getInstance().getCookie(portal.url() + "one").contains("topGroupId=g1"))
        assertTrue(web.settings.userAgentString.startsWith("SAA-Android(v"))
        assertTrue(web.page() is AndroidInterface)
    }

    @Test
    fun newPagesSettingsAndPaymentsOpenWhereTheCodeSends() {
        val (main, web) = homePage(portal.url() + "one/home")
        web.page().openNewWebView(portal.url() + "one/order")
        web.page().setting()
        val started = mutableListOf<Intent>()
        idleUntil("the new page and the settings") {
            // generateSequence pulls recorded starts until none is left, and the list keeps
            // growing across loop turns until both have arrived.
            generateSequence { shadowOf(main).nextStartedActivity }.forEach { started += it }
            started.size >= 2
        }
        // the latest start comes first
        assertEquals(SettingActivity::class.java.name, started[0].component!!.className)
        assertEquals(portal.url() + "one/order", started[1].getStringExtra("url"))

        // A true return means the WebView does not load the weixin: address itself; the app starts
        // an ACTION_VIEW intent for that Uri instead.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"))
        val pay = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pay.action)
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=1"), pay.data)
    }

    @Test
    fun backTwiceOnTheHomePageLeavesTheApp() {
        // groupAlias is the same URL the page loads, which makes this the home page, where Back
        // leads toward leaving.
        App.groupAlias = portal.url() + "one/home"
        val (main, _) = homePage(App.groupAlias)
        // The first Back only shows the exit prompt; the second, sent with no time passing,
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(main.isFinishing)
        assertTrue(toastText()!!.startsWith(main.getString(R.string.app_exit_prompt)))
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun thePagesGoBackLeavesOnePageOfItsHistory() {
        val (_, web) = homePage(portal.url() + "one/home")
        // The history is home, list, item with item current, so one step back must land on list.
        listOf("home", "list", "item").forEach { shadowOf(web).pushEntryToHistory(portal.url() + "one/" + it) }
        web.page().goBack()
        // The step back is only checked after the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(portal.url() + "one/list", web.url)
    }

    @Test
    fun thePagesGetPostAndUploadRequestsAnswerItsCallbacks() {
        val (_, web) = homePage(portal.url() + "one/home")
        web.page().httpRequest("{\"url\":\"${portal.url()}user-center/api/login/getGroupInfoByGroupAlias\",\"type\":\"get\"," +
            "\"params\":{\"groupAlias\":\"one\"},\"headers\":{\"token\":\"t1\"},\"callback\":\"onGroup\"}")
        // A GET sends params in the query string along with the given token header, and the JSON
        // answer is handed to the named callback.
        assertTrue(web.calledBack("onGroup").contains("\"groupName\":\"Group One\""))
        // a text with a space and numbers of both kinds go out as the page wrote them
        web.page().httpRequest("{\"url\":\"${portal.url()}one/api/fee\",\"type\":\"get\"," +
            "\"params\":{\"plate\":\"MA 7712\",\"minutes\":125,\"rate\":4.5},\"headers\":{},\"callback\":\"onFee\"}")
        // The portal has no such endpoint, and its error text still reaches onFee, so an
        // unsuccessful answer is passed to the page as well.
        assertTrue(web.calledBack("onFee").contains("No such endpoint /one/api/fee"))
        // The recorded query is URL-decoded and split on '&' into a set, so parameter order does
        // not matter: 125 stays whole, 4.5 keeps its decimal and "MA 7712" keeps its space.
        assertEquals(setOf("plate=MA 7712", "minutes=125", "rate=4.5"),
            URLDecoder.decode(portal.received["/one/api/fee"], "UTF-8").split("&").toSet())

        web.page().httpRequest("{\"url\":\"${portal.url()}user-center/api/login/getGroupInfoListByPhone\",\"type\":\"post\"," +
            "\"params\":{\"phone\":\"13800000001\",\"page\":1},\"headers\":{},\"callback\":\"onGroups\"}")
        assertTrue(web.calledBack("onGroups").contains("\"groupAlias\":\"one\""))
        // A POST sends params as a JSON body, and "page":1} shows the number kept as an integer at
        // the end of the object.
        assertTrue(portal.received["/user-center/api/login/getGroupInfoListByPhone"]!!.contains("\"page\":1}"))

        // 300 bytes counting up and wrapping past 127; NO_WRAP keeps line breaks out of the JSON
        // string.
        val photo = Base64.encodeToString(ByteArray(300) { it.toByte() }, Base64.NO_WRAP)
        web.page().uploadImageRequest("{\"url\":\"${portal.url()}file/upload\",\"headers\":{}," +
            "\"params\":{\"file\":\"$photo\",\"fileName\":\"photo.jpg\",\"lotId\":\"7\"},\"callback\":\"onUpload\"}")
        assertTrue(web.calledBack("onUpload").contains("\"resultCode\":200"))
        // The uploaded part is named after fileName in its multipart header.
        assertTrue(portal.received["/file/upload"]!!.contains("filename=\"photo.jpg\""))
    }

    @Test
    fun aRequestThatCannotReachItsServerIsLoggedAndLeavesThePageUnanswered() {
        val (_, web) = homePage(portal.url() + "one/home")
        // ServerSocket(0) takes a free port and use closes it at once, so the request goes to a
        // port where nothing listens.
        val closedPort = ServerSocket(0).use { it.localPort }
        web.page().httpRequest("{\"url\":\"http://127.0.0.1:$closedPort/api\",\"type\":\"post\"," +
            "\"params\":{},\"headers\":{},\"callback\":\"onAnswer\"}")
        idleUntil("the logged failure") { dayLog().readText().contains("js交互请求onFailure") }
        // orEmpty covers the case where nothing at all was evaluated on the page.
        assertFalse(shadowOf(web).lastEvaluatedJavascript.orEmpty().contains("onAnswer"))
    }

    @Test
    fun pushRegistrationKeepsTheTokenItIsGiven() {
        val app = RuntimeEnvironment.getApplication()
        XGPushManage.getInstance(app).registerPush()
        val token = SPUtils.getInstance().getString(app.getString(R.string.cacheDeviceToken))
        // Only the length is checked, so any 32-character token stored under that key passes.
        assertEquals(32, token.length)
    }

    private fun dayLog() = File(LogPaths.getLogDir(), KtLog.getCurrentDate() + ".log")

    @Test
    fun logsThePageWritesInTheLogFolderAreReloggedWithTheClockOffsetAndRemoved() {
        val (_, web) = homePage(portal.url() + "one/home")
        // The page folder sits inside the log folder, and the second one has the same layout under
        // the cache folder.
        val inside = File(LogPaths.getLogDir(), "page/").apply { mkdirs() }
        val pageLog = File(inside, "a.log").apply { writeText("2026-12-16 10:00:00:000 page crashed\n") }
        val outside = File(RuntimeEnvironment.getApplication().cacheDir, "page/").apply { mkdirs() }
        val kept = File(outside, "b.log").apply { writeText("2026-12-16 10:00:00:000 not ours\n") }

        // The outside path is written first: its file must stay and its line must stay out of the
        // day log, while the inside file is removed once its line is relogged with the "_corrected
        // log_" mark.
        web.page().writeLog(outside.path + "/")
        web.page().writeLog(inside.path + "/")
        idleUntil("the page's log") { !pageLog.exists() && dayLog().readText().contains("_corrected log_ page crashed") }
        assertTrue(kept.exists())
        assertFalse(dayLog().readText().contains("not ours"))
    }

    @Test
    fun pushMessagesAndNotificationClicksReachTheAppsReceiver() {
        val app = RuntimeEnvironment.getApplication()
        // This FEEDBACK broadcast with actionType clicked carries a notification click whose
        // custom content holds a URL; setPackage keeps it to the app's own receivers.
        app.sendBroadcast(Intent("com.tencent.android.xg.vip.action.FEEDBACK").setPackage(app.packageName)
            .putExtra("feedback", "action").putExtra("actionType", NotificationAction.clicked.type)
            .putExtra("customContent", "{\"url\":\"${portal.url()}one/notice/9\"}"))
        app.sendBroadcast(Intent("com.tencent.android.xg.vip.action.PUSH_MESSAGE").setPackage(app.packageName)
            .putExtra("title", "Orders").putExtra("content", "Lot 7 is ready"))
        idleUntil("the logged url and message") {
            // Both the click's URL and the push message's content must end up as lines in today's
            // log.
            dayLog().readText().let { it.contains("getCustomContent()=${portal.url()}one/notice/9") && it.contains("content=Lot 7 is ready") }
        }
    }

    @Test
    fun thePagesLocationPromptShowsTheAppsTipWithoutThePermissionAndIsGrantedWithIt() {
        val (main, web) = homePage(portal.url() + "one/home")
        val answers = mutableListOf<Boolean>()
        val prompt = GeolocationPermissions.Callback { _, allow, _ -> answers += allow }
        // Without the permission, the prompt shows the location tip popup and answers false; after
        // fine location is granted, the same prompt answers true, giving the false, true order.
        shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt(portal.url(), prompt)
        val tip = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals(main.getString(R.string.kt_permission_tip_location), tip.findViewById<TextView>(R.id.tvPermissionContent).text)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt(portal.url(), prompt)
        assertEquals(listOf(false, true), answers)
    }

    @Test
    fun theLocationAskedForReachesThePage() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The GPS provider is enabled and its last known fix set, so the app has a location to
        // read without waiting for updates.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 26.08
            longitude = 119.3
            // The address travels as an extra of the fix and comes back as the third part of the
            // semicolon-joined answer.
            extras = Bundle().apply { putString("address", "Gulou, Fuzhou") }
        }
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val (_, web) = homePage(portal.url() + "one/home")
        web.page().locationTrigger()
        // The answer is latitude;longitude;address, with 26.08 and 119.3 written as Kotlin prints
        // those doubles.
        assertEquals("javascript:callByLocation('26.08;119.3;Gulou, Fuzhou')", web.calledBack("callByLocation"))
    }
}
