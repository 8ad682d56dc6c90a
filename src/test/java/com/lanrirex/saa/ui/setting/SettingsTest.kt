/*
 * Checks the settings screen's buttons with Robolectric. Each test builds SettingActivity, clicks
 * a view by id and idles the main looper. It then reads the result from the latest dialog, toast,
 * popup window or started activity. The cache button should confirm in a dialog and delete a
 * cached file. The page buttons should open MainActivity with a url extra. The call button should
 * dial once CALL_PHONE is granted. The language list should save a tag and restart the app.
 */
package com.lanrirex.saa.ui.setting

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.LocaleManager
import com.lanrirex.saa.R
import com.lanrirex.saa.app.App
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.toastText
import com.lanrirex.saa.ui.MainActivity
import com.lanrirex.saa.ui.SplashActivity
import com.blankj.utilcode.util.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /** The saved language outlives the test in SPUtils' cached store, so it is dropped after each. */
    @After
    fun forgetTheLanguage() {
        SPUtils.getInstance().clear(true)
    }

    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun click(activity: SettingActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Clicks can post their work to the main looper, so idling lets dialogs, popups and
        // started activities appear before the test looks for them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun clearingTheCacheEmptiesItAfterConfirming() {
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "page.bin")
        // A 4096-byte file makes the cache non-empty, so its deletion can be observed.
        cached.writeBytes(ByteArray(4096))
        val activity = settings()
        click(activity, R.id.tvClearCash)
        val dialog = ShadowDialog.getLatestDialog()
        // Matching the message proves the dialog is the clear-cache confirmation and not some
        // other dialog.
        assertEquals(activity.getString(R.string.sureClearCache), dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
        dialog.findViewById<View>(R.id.tvPositive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(cached.exists())
        assertEquals(activity.getString(R.string.clearCacheSuccess), toastText())
    }

    @Test
    fun aboutPrintSettingsAndCloseAccountOpenTheirOwnPagesAndLogUploadOpensTheLogScreen() {
        // The three App fields hold the same strings the loop below expects as the url extras of
        // the started MainActivity.
        App.groupName = "http://127.0.0.1/msfront/AboutUs"
        App.userPhone = "http://127.0.0.1/msfront/PrintConfig"
        App.selectedGroupId = "http://127.0.0.1/msfront/Logout"
        val activity = settings()
        val opened = mapOf(R.id.tvAboutUs to "AboutUs", R.id.tvPrintSet to "PrintConfig", R.id.tvCloseAccount to "Logout")
        for ((button, page) in opened) {
            click(activity, button)
            // nextStartedActivity removes each intent it returns, so every pass of the loop sees
            // only the activity its own click started.
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(MainActivity::class.java.name, next.component!!.className)
            assertEquals("http://127.0.0.1/msfront/$page", next.getStringExtra("url"))
        }
        click(activity, R.id.tvLogUpload)
        assertEquals(LogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun callingTheServiceLineDialsItOnceCallsAreAllowed() {
        // ACTION_CALL needs the CALL_PHONE permission on Android, so it is granted before the
        // screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val activity = settings()
        click(activity, R.id.tvCallPhone)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("4001234567", dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
        dialog.findViewById<View>(R.id.tvPositive).performClick()
        val call = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals(Uri.parse("tel:4001234567"), call.data)
        // After dialing, the dialog closes itself.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun choosingALanguageSavesItAndRestartsTheApp() {
        val activity = settings()
        click(activity, R.id.tvLanguage)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = popup.contentView.findViewById<RecyclerView>(R.id.recyclerViewPopu)
        // Nothing attaches the popup's list to a real window, so it is measured and laid out by
        // hand; without that it has no view holders and the !! below would fail.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // Position 2 is the entry that this test expects to save es-ES.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("es-ES", LocaleManager.getSavedLanguageTag(activity))
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK makes the restart replace the whole task, not only the settings
        // screen.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The restart also kills the process, which ShadowProcess records by pid; idleUntil waits
        // because the kill can come after the restart intent.
        idleUntil("the old process to end") { ShadowProcess.wasKilled(android.os.Process.myPid()) }
    }
}
