/*
 * Tests the heartbeat to a local ops-center server, the commands it brings back and the upload of
 * log files. Each test starts from cleared preferences with the portal and ops servers on local
 * ports, a user name set and one line appended to today's log file. Commands are queued on the ops
 * server before the home page starts, and the tests then watch the files and heartbeats the server
 * recorded or what the app shows. homeWithHeartbeat builds MainActivity, checks that it asked for
 * HeartbeatService and creates that service itself. Each home controller built is kept so stop can
 * tear it down before both servers stop.
 */
package com.lanrirex.saa.opecenter

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.android.apphelper.utils.LogPaths
import com.lanrirex.saa.R
import com.lanrirex.saa.app.App
import com.lanrirex.saa.freshAppWithPortal
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.opecenter.service.HeartbeatService
import com.lanrirex.saa.toastText
import com.lanrirex.saa.ui.MainActivity
import com.lanrirex.saa.ui.setting.LogActivity
import opscenter.OpsCenterServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import portal.PortalServer
import java.io.File

/** The heartbeat to the ops center stand-in, its commands, and log uploads. */
@RunWith(RobolectricTestRunner::class)
class OpsCenterTest {
    private lateinit var portal: PortalServer
    private lateinit var ops: OpsCenterServer
    /**
     * The date comes from the same function the app uses, so the log file written in start, the
     * logTime sent and the expected upload name all agree.
     */
    private val today = KtLog.getCurrentDate()

    @Before
    fun start() {
        portal = freshAppWithPortal()
        // The server takes the app's own access token, and the app's ops base URL points at it
        // before any activity starts.
        ops = OpsCenterServer(ConstantOpe.accessToken)
        ConstantOpe.baseUrl = ops.url()
        // This user name appears in the uploaded file name, as in "saa_13800000001_<day>.log".
        App.applyUserName("13800000001")
        // appendText creates the file when it is absent, so the day's log exists for both the
        // heartbeat upload and the log screen.
        File(LogPaths.getLogDir(), "$today.log").appendText("2026-12-16 10:00:00:000 a day's work\n")
    }

    private val homes = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    @After
    fun stop() {
        // Each controller goes through pause, stop and destroy in that order, so no home activity
        // stays alive into the next test.
        homes.forEach { it.pause().stop().destroy() }
        portal.stop()
        ops.stop()
    }

    /** The home page, with the heartbeat service it starts running as Android would run it. */
    private fun homeWithHeartbeat(): Pair<MainActivity, WebView> {
        App.groupAlias = portal.url() + "one/home"
        val home = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(RuntimeEnvironment.getApplication(), App.groupAlias)).setup()
        homes += home
        val main = home.get()
        // nextStartedService consumes the recorded start; if no service was started the
        // component!! throws.
        assertEquals(HeartbeatService::class.java.name, shadowOf(main).nextStartedService.component!!.className)
        // Only the service's create step is run here; what the heartbeat then sends depends on
        // that step alone.
        Robolectric.buildService(HeartbeatService::class.java).create()
        return main to main.binding.linearLayout.getChildAt(0) as WebView
    }

    @Test
    fun aSignedHeartbeatGetsTheUploadLogCommandAndTheDaysLogIsUploaded() {
        ops.queue("uploadLog", mapOf("logTime" to today))
        homeWithHeartbeat()
        idleUntil("the uploaded log") { ops.files.isNotEmpty() }
        // A count of one means the upload followed the reply to the first heartbeat.
        assertEquals(1, ops.heartbeats)
        val (name, content) = ops.files.entries.first()
        assertEquals("saa_13800000001_$today.log", name)
        assertTrue(String(content).contains("a day's work"))
        // The uploaded name is looked up in the log folder, and the wait ends once no file by that
        // name is left there.
        idleUntil("the uploaded copy removed") { !File(LogPaths.getLogDir(), name).exists() }
    }

    @Test
    fun aForcedRefreshReloadsTheHomePageAndAnotherOneAsksFirst() {
        // With forcedUpdate 1 the page is reloaded without asking; moving it to about:blank first
        // means the wait can only end on a fresh load of App.groupAlias.
        ops.queue("refresh", mapOf("forcedUpdate" to 1))
        val (_, web) = homeWithHeartbeat()
        web.loadUrl("about:blank")
        idleUntil("the reload") { shadowOf(web).lastLoadedUrl == App.groupAlias }

        // With forcedUpdate 0 the description is shown for the user to confirm instead; a second
        // home activity is built so a new heartbeat fetches this command.
        ops.queue("refresh", mapOf("forcedUpdate" to 0, "updateDescription" to "New labels"))
        homeWithHeartbeat()
        idleUntil("the refresh question") {
            org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvMessage)?.text?.toString() == "New labels"
        }
    }

    @Test
    fun theLogScreenUploadsThePickedLogAndToldTheResult() {
        val screen = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerViewLog)
        // Measuring and laying out the list at a fixed size binds its view holders, without which
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tvLog).text.toString() == today }
        row.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil("the upload") { toastText() == screen.getString(R.string.keytop_log_upload_success) }
        assertTrue(ops.files.keys.single().endsWith(".log"))

        // With the ops server stopped, the same upload of the same row fails, and the failure
        // toast is expected instead.
        ops.stop()
        row.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil("the failure") { toastText() == screen.getString(R.string.keytop_log_upload_fail) }
    }
}
