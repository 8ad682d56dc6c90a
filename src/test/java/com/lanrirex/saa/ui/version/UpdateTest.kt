/*
 * Exercises the update flow against a PortalServer created for each test. Tapping the settings
 * screen's version row asks the portal for the latest version, and a newer one opens
 * UpdateActivity with an UpdateInfo extra. UpdateActivity downloads through the system
 * DownloadManager and offers the APK to the installer. freshAppWithPortal clears the saved
 * preferences and points RetrofitClient at the server before any screen is built, and stop shuts
 * the server afterwards. Download progress is driven by setting fields on the requests the shadow
 * DownloadManager recorded.
 */
package com.lanrirex.saa.ui.version

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.lanrirex.saa.R
import com.lanrirex.saa.freshAppWithPortal
import com.lanrirex.saa.homePage
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.toastText
import com.lanrirex.saa.ui.setting.SettingActivity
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
import portal.PortalServer
import updater.UpdateInfo

/** The version check against the portal stand-in, the update screen and its download. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private lateinit var portal: PortalServer

    @Before
    fun start() {
        portal = freshAppWithPortal()
        // FileProvider keeps the folders it resolved in a static cache; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stop() = portal.stop()

    private fun checkFromSettings(): SettingActivity {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The click only starts the check; its result arrives later, so callers wait with
        // idleUntil.
        settings.findViewById<View>(R.id.llVersion).performClick()
        return settings
    }

    @Test
    fun aNewerVersionOpensTheUpdateScreenAndSetsTheDotTheSameVersionDoesNot() {
        // When the portal reports 1.0.0, the check is expected to end in the up-to-date toast and
        // no update screen.
        portal.setLatestVersion("1.0.0", "", "", false)
        checkFromSettings()
        idleUntil("the up-to-date message") { toastText() == "The app is up to date" }

        // Reporting 9.9.9 makes the same click open UpdateActivity, and the package URL points at
        // this test's server.
        portal.setLatestVersion("9.9.9", "Faster printing", portal.url() + "saa-9.9.9.apk", false)
        val settings = checkFromSettings()
        idleUntil("the update screen") { shadowOf(settings).peekNextStartedActivity() != null }
        val update = shadowOf(settings).nextStartedActivity
        assertEquals(UpdateActivity::class.java.name, update.component!!.className)
        val info = update.getParcelableExtra<UpdateInfo>(UpdateActivity.KEY_BEAN)!!
        assertEquals("9.9.9", info.versionName)
        assertEquals("Faster printing", info.content)
        // The red dot on the version row is awaited separately from the started screen.
        idleUntil("the red dot") { settings.findViewById<View>(R.id.imgCanUpdate).visibility == View.VISIBLE }
    }

    @Test
    fun aForcedUpdateCantBeLeftAndHandsTheDownloadedApkToTheInstaller() {
        val info = UpdateInfo("9.9.9", "Faster printing", portal.url() + "saa-9.9.9.apk", 1)
        val controller = Robolectric.buildActivity(UpdateActivity::class.java,
            UpdateActivity.createIntent(RuntimeEnvironment.getApplication(), info)).setup()
        val screen = controller.get()
        assertEquals("9.9.9", screen.findViewById<TextView>(R.id.updateVersion).text.toString())
        // The cancel button is hidden, and back is ignored, so the forced update screen stays
        // open.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_cancel).visibility)
        screen.onBackPressed()
        assertFalse(screen.isFinishing)

        screen.findViewById<View>(R.id.updateBtnUpdate).performClick()
        val manager = screen.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloads = shadowOf(manager)
        // The download is queued after the click, so the test waits until the shadow manager holds
        // a request.
        idleUntil("the download") { downloads.requestCount > 0 }
        var id = 0L
        // Queries every download and keeps the id of the last row the cursor returns.
        manager.query(DownloadManager.Query()).use { while (it.moveToNext()) id = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        var request = shadowOf(downloads.getRequest(id))
        assertEquals(portal.url() + "saa-9.9.9.apk", request.uri.toString())
        // a failed download gives the button back for another try
        request.status = DownloadManager.STATUS_FAILED
        val button = screen.findViewById<TextView>(R.id.updateBtnUpdate)
        // The screen watches the request's status and re-enables the button once it reads FAILED.
        idleUntil("the button back") { button.isEnabled }
        button.performClick()
        idleUntil("the second download") { downloads.requestCount > 1 }
        manager.query(DownloadManager.Query()).use { while (it.moveToNext()) id = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        request = shadowOf(downloads.getRequest(id))
        // bytesSoFar equal to totalSize, 1000 of 1000, together with STATUS_SUCCESSFUL marks the
        // download complete.
        request.totalSize = 1000
        request.bytesSoFar = 1000
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // Completion shows as the button's text switching to the install string.
        idleUntil("the install button") { button.text == screen.getString(R.string.version_update_isinstall) }

        button.performClick()
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(install.data.toString(), install.data.toString().startsWith("content://com.lanrirex.saa.fileProvider/"))
    }

    @Test
    fun anOptionalUpdateCanBePutOff() {
        val info = UpdateInfo("9.9.9", "", portal.url() + "saa-9.9.9.apk", 0)
        val screen = Robolectric.buildActivity(UpdateActivity::class.java,
            UpdateActivity.createIntent(RuntimeEnvironment.getApplication(), info)).setup().get()
        // An optional update, strategy 0, keeps the plain update label and a usable cancel button.
        assertEquals(screen.getString(R.string.version_update_update), screen.findViewById<TextView>(R.id.updateBtnUpdate).text.toString())
        screen.findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(screen.isFinishing)
        // Cancelling finishes the screen with RESULT_CANCELED.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test
    fun theHomePageSendsThisDevicesDetailsToThePortal() {
        // Opening the home page is expected to send the device details on its own, with no click.
        homePage(portal.url() + "one/home")
        val path = "/unite-api/opsApi/ops/uploadDeviceInfo"
        idleUntil("the device details") { portal.received[path] != null }
        // Only the presence of the deviceModel key in the recorded body is checked, not its value;
        // the body also serves as the failure message.
        assertTrue(portal.received[path]!!, portal.received[path]!!.contains("\"deviceModel\""))
    }
}
