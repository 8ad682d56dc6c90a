/*
 * Drives the web page's bridge calls from a home page served by a local portal server and checks
 * what the app does with them. A login saves the home URL, login type and phone in the preferences
 * DataStore and sets App.groupAlias. A logout opens the phone login screen, empties the saved URL
 * and finishes the main activity, and exitApp finishes it with exit status 0. Each test gets its
 * own server from freshAppWithPortal in start, and stop shuts it down. Saved values are polled
 * through idleUntil because they appear only after queued work runs.
 */
package com.lanrirex.saa.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util2.AppDataStore
import app.util2.DebouncedClickListener
import app.util2.PreferenceKeys
import com.lanrirex.saa.R
import com.lanrirex.saa.exitStatus
import com.lanrirex.saa.freshAppWithPortal
import com.lanrirex.saa.homePage
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.page
import com.lanrirex.saa.app.App
import com.lanrirex.saa.ui.login.LoginGroupActivity
import com.lanrirex.saa.ui.login.LoginPhoneActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import portal.PortalServer

/** The page's login and session calls on the bridge, as the tenant's page makes them. */
@RunWith(RobolectricTestRunner::class)
class WebLoginTest {
    private lateinit var portal: PortalServer

    @Before
    fun start() {
        portal = freshAppWithPortal()
    }

    @After
    fun stop() = portal.stop()


    /**
     * Blocks the test thread for one snapshot of the preferences DataStore; each call reads again,
     * so the polling loops below see later writes.
     */
    private fun prefs() = runBlocking { AppDataStore.dataStore(RuntimeEnvironment.getApplication()).data.first() }

    @Test
    fun loginSavesTheSessionForTheNextStartAndLogoutClearsIt() {
        val (main, web) = homePage(portal.url() + "one/app-login/")
        // The JSON object carries the login type and phone, the plain loginSuccess after it gives
        // the home URL, and the assertions expect all three saved together.
        web.page().loginSuccessWithObject("{\"groupLoginType\":\"1\",\"homePageUrl\":\"${portal.url()}one/home\",\"userPhone\":\"13800000001\"}")
        web.page().loginSuccess(portal.url() + "one/home")
        // Waits on both the URL and the phone keys, as either may be written first; reading once
        // straight away could find the store still empty.
        idleUntil("the saved session") { prefs()[PreferenceKeys.mainUrl] != null && prefs()[PreferenceKeys.tel] != null }
        assertEquals(portal.url() + "one/home", prefs()[PreferenceKeys.mainUrl])
        assertEquals("1", prefs()[PreferenceKeys.loginType])
        assertEquals("13800000001", prefs()[PreferenceKeys.tel])
        // App.groupAlias ends up holding the home URL passed in, not a short alias word.
        assertEquals(portal.url() + "one/home", App.groupAlias)

        web.page().logout()
        // Logout must start a new screen from the main activity; peek waits without consuming the
        // intent so the next line can still read it.
        idleUntil("the login screen") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(LoginPhoneActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // After logout the URL key holds an empty string rather than being removed, so the poll
        // compares with "" and not with null.
        idleUntil("the cleared home page") { prefs()[PreferenceKeys.mainUrl] == "" }
        assertEquals(true, main.isFinishing)
    }

    @Test
    fun exitAppEndsTheApp() {
        val (main, web) = homePage(portal.url() + "one/home")
        // The bridge's exitApp must give exit status 0 as captured by exitStatus and leave the
        // main activity finishing.
        assertEquals(0, exitStatus { web.page().exitApp() })
        assertEquals(true, main.isFinishing)
    }

    @Test
    fun anAnswerWithCode3001SendsTheAppToLogin() {
        // The portal ends the session before any request, so the alias lookup below gets the code
        // 3001 answer.
        portal.endSession()
        val login = Robolectric.buildActivity(LoginGroupActivity::class.java,
            LoginGroupActivity.createIntent(RuntimeEnvironment.getApplication(), "")).setup().get()
        login.findViewById<EditText>(R.id.phone_edit_text).setText("one")
        // Zeroing the debounce timestamp lets this click through even if another click ran moments
        // earlier in the same process.
        DebouncedClickListener.lastClickTime = 0
        login.findViewById<View>(R.id.get_code_button).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        idleUntil("the login screen") { app.peekNextStartedActivity() != null }
        val next = app.nextStartedActivity
        assertEquals(LoginPhoneActivity::class.java.name, next.component!!.className)
        // Masking keeps only CLEAR_TASK in the comparison, since other flags may be set on the
        // same intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // the login screen it opens says why; an ordinary start says nothing
        Robolectric.buildActivity(LoginPhoneActivity::class.java, next).setup()
        // A login screen started from that intent shows a dialog with exactly this message.
        assertEquals("用户信息已过期", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // Clears the recorded dialogs so the ordinary start below is judged only by what it shows
        // itself.
        ShadowDialog.reset()
        Robolectric.buildActivity(LoginPhoneActivity::class.java, LoginPhoneActivity.createIntent(RuntimeEnvironment.getApplication())).setup()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }
}
