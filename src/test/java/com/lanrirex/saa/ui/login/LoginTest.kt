/*
 * Exercises the three login routes against a local portal server that knows two groups. A phone
 * number is entered on LoginPhoneActivity, a group alias on LoginGroupActivity, and a QR code is
 * scanned or picked from the album through ScanActivity. Setup resets App's login type, tenant and
 * push token, then registers g1 (alias one) and g2 (alias two), so the phone numbers used below
 * belong to none, one or both groups. The helpers build each screen, type the input and click past
 * the debounce with the main looper idled, and started waits for and pops the next intent.
 * Assertions look at the next intent's component and url extra, the saved preferences, toasts, and
 * the request paths the portal received.
 */
package com.lanrirex.saa.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.barcode.BarcodeScannerTest
import app.util2.AppDataStore
import app.util2.DebouncedClickListener
import app.util2.PreferenceKeys
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lanrirex.saa.R
import com.lanrirex.saa.freshAppWithPortal
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.toastText
import com.lanrirex.saa.app.App
import com.lanrirex.saa.ui.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import portal.PortalServer
import java.io.File
import java.io.FileOutputStream

/** Login by phone, by group alias and by QR code, against the portal stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var portal: PortalServer

    @Before
    fun portalWithGroups() {
        // App's static fields keep their values across tests, so they are reset before the portal
        // and groups are set up.
        App.loginType = "0"
        App.tenantId = ""
        App.pushToken = ""
        portal = freshAppWithPortal()
        // 13800000003 is listed in both groups and 13800000001 only in g1; the single-group and
        // several-group tests depend on this split.
        portal.addGroup(PortalServer.Group("g1", "Group One", portal.url() + "one", "one", "13800000001", "13800000003"))
        portal.addGroup(PortalServer.Group("g2", "Group Two", portal.url() + "two", "two", "13800000003"))
    }

    @After
    fun stopPortal() = portal.stop()


    private fun click(activity: Activity, id: Int) {
        // Zeroing lastClickTime keeps the debounce from swallowing a second click within one test,
        // and idling the main looper then runs the posted work.
        DebouncedClickListener.lastClickTime = 0
        activity.findViewById<TextView>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun started(activity: Activity): Intent {
        // Peeking waits without consuming, and nextStartedActivity then removes the intent, so
        // successive calls return successive screens.
        idleUntil("the next screen") { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun phoneLogin(phone: String, privacy: Boolean = true): Activity {
        val activity = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.phone_edit_text).setText(phone)
        activity.findViewById<CheckBox>(R.id.privacy_check).isChecked = privacy
        click(activity, R.id.get_code_button)
        return activity
    }

    @Test
    fun invalidNumberAndUncheckedPrivacyAreRefusedBeforeAnyRequest() {
        val invalid = phoneLogin("1380000")
        assertEquals(invalid.getString(R.string.text_login_phone_invalid), toastText())
        // A seven-digit number is refused on the device, so no request reaches the group lookup
        // path.
        assertNull(portal.received["/user-center/api/login/getGroupInfoListByPhone"])

        phoneLogin("13800000001", privacy = false)
        // With privacy unchecked, a popup appears instead and still nothing is sent.
        assertNotNull("the privacy reminder", shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
        assertNull(portal.received["/user-center/api/login/getGroupInfoListByPhone"])
    }

    @Test
    fun phoneWithNoGroupOpensAliasLogin() {
        val activity = phoneLogin("13800000009")
        val next = started(activity)
        assertEquals(LoginGroupActivity::class.java.name, next.component!!.className)
        // The phone number travels to the alias login screen in the TEL extra.
        assertEquals("13800000009", next.getStringExtra("TEL"))
    }

    @Test
    fun phoneWithOneGroupSavesItAndOpensItsLoginPage() {
        val next = started(phoneLogin("13800000001"))
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // A single group opens its app-login page directly, with loginType 0 from setup and the
        // phone as query parameters.
        assertEquals(portal.url() + "one/app-login/?loginType=0&tel=13800000001", next.getStringExtra("url"))
        // The chosen group's id and base URL are saved in the DataStore for later starts.
        val prefs = runBlocking { AppDataStore.dataStore(RuntimeEnvironment.getApplication()).data.first() }
        assertEquals("g1", prefs[PreferenceKeys.groupId])
        assertEquals(portal.url() + "one", prefs[PreferenceKeys.baseGroupUrl])
    }

    @Test
    fun phoneWithSeveralGroupsListsThemAndThePickedOneOpens() {
        val login = phoneLogin("13800000003")
        val list = started(login)
        assertEquals(GroupListActivity::class.java.name, list.component!!.className)

        val groups = Robolectric.buildActivity(GroupListActivity::class.java, list).setup().get()
        val rows = groups.findViewById<RecyclerView>(R.id.recyclerViewGroup)
        // The list fills after the request returns; measure and layout then create the view
        // holders that findViewHolderForAdapterPosition needs.
        idleUntil("both groups") { rows.adapter?.itemCount == 2 }
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        // Row 1 is expected to be g2, which the text check on the next line confirms.
        val second = rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.cbGroup)
        assertEquals("Group Two", second.text)
        second.performClick()
        // The pick is confirmed with the same get_code_button id that the phone screen uses.
        click(groups, R.id.get_code_button)
        val next = started(groups)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Picking group two gives its own URL with the same phone and login type.
        assertEquals(portal.url() + "two/app-login/?loginType=0&tel=13800000003", next.getStringExtra("url"))
    }

    private fun aliasLogin(alias: String): Activity {
        // An empty second argument to createIntent starts the screen with no phone attached.
        val activity = Robolectric.buildActivity(LoginGroupActivity::class.java, LoginGroupActivity.createIntent(RuntimeEnvironment.getApplication(), "")).setup().get()
        activity.findViewById<EditText>(R.id.phone_edit_text).setText(alias)
        click(activity, R.id.get_code_button)
        return activity
    }

    @Test
    fun knownAliasOpensTheGroupsLoginPageAndAnUnknownOneShowsTheServersError() {
        val next = started(aliasLogin("two"))
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // An alias login opens the app-login page with no query parameters, unlike a phone login.
        assertEquals(portal.url() + "two/app-login/", next.getStringExtra("url"))

        val unknown = aliasLogin("nobody")
        // The toast shows the server's own message text.
        idleUntil("the server's error") { toastText() == "No group has the alias nobody" }
        val shown = ShadowToast.shownToastCount()
        // A second click must send the request again and show one more toast, so a failed alias
        // still allows retries.
        click(unknown, R.id.get_code_button)
        idleUntil("the same error again") { ShadowToast.shownToastCount() == shown + 1 }
    }

    @Test
    fun scannedGroupCodeOpensItsLoginPage() {
        val activity = Robolectric.buildActivity(LoginGroupActivity::class.java, LoginGroupActivity.createIntent(RuntimeEnvironment.getApplication(), "")).setup().get()
        click(activity, R.id.scan)
        val scan = shadowOf(activity).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, scan.component!!.className)
        val group = "{\"groupId\":\"g1\",\"groupName\":\"Group One\",\"domainUrl\":\"${portal.url()}one\",\"groupAlias\":\"one\"}"
        // 666 is the result code ScanActivity returns, as the album test asserts, and the result
        // extra holds the group JSON.
        shadowOf(activity).receiveResult(scan, 666, Intent().putExtra("result", group))
        val next = started(activity)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(portal.url() + "one/app-login/", next.getStringExtra("url"))
    }

    @Test
    fun albumPictureIsDecodedByTheBarcodeScannerAndReturned() {
        val size = 300
        // The code holds only an alias; the screen must return the decoded text exactly as
        // encoded.
        val matrix = QRCodeWriter().encode("{\"groupAlias\":\"one\"}", BarcodeFormat.QR_CODE, size, size)
        val picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // Every pixel is written, black or white, because a new ARGB_8888 bitmap starts
        // transparent.
        for (x in 0 until size) for (y in 0 until size) picture.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "code.png")
        // Saved as PNG in the cache directory so that a file Uri can be handed to the screen as
        // the picked image.
        FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // Installs the barcode providers the same way BarcodeScannerTest does, before the scan
        // screen is built.
        BarcodeScannerTest().installProviders()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val scan = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        click(scan, R.id.switch_photo)
        val picker = shadowOf(scan).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, picker.action)
        // The picker's answer is delivered by hand with RESULT_OK and the file's Uri as data.
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idleUntil("the decoded code") { scan.isFinishing }
        assertEquals(666, shadowOf(scan).resultCode)
        assertEquals("{\"groupAlias\":\"one\"}", shadowOf(scan).resultIntent.getStringExtra("result"))
    }
}
