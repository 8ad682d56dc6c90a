/*
 * Tests SplashActivity's start, from the security alert through consent to login or the home page.
 * A plain start stops at the alert, as the first test shows. splashBehindTheGate builds the
 * activity and then collects the data store into AgreementFlowCollector itself, as initView does
 * once the gate passes, so the later steps can run. The preferences store is emptied before and
 * after each test, tests that need saved values write them first, and prefs reads one snapshot
 * back.
 */
package com.lanrirex.saa.ui

import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import app.util2.AppDataStore
import app.util2.PreferenceKeys
import com.lanrirex.saa.R
import com.lanrirex.saa.exitStatus
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.app.App
import com.lanrirex.saa.ui.login.LoginPhoneActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import widget.CommonDialog
import java.time.Duration

/** The start: the signature gate, then (behind it) consent and the way to login or the home page. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    @After
    fun noSavedPreferences() = runBlocking<Unit> {
        AppDataStore.dataStore(RuntimeEnvironment.getApplication()).edit { it.clear() }
    }

    /**
     * first() takes the current preferences and stops collecting.
     */
    private fun prefs() = runBlocking { AppDataStore.dataStore(RuntimeEnvironment.getApplication()).data.first() }

    /** SplashActivity with the preferences collected as initView does once the gate passes. */
    private fun splashBehindTheGate(): SplashActivity {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The collection runs in the activity's lifecycle scope and gets each new value, including
        // the one written by agreeing or refusing.
        activity.lifecycleScope.launch {
            AppDataStore.dataStore(activity).data.collect(AgreementFlowCollector(activity))
        }
        return activity
    }

    @Test
    fun unsignedAppShowsOnlyTheSecurityAlertAndExitEndsIt() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Security Alert", shadowOf(dialog).title)
        val exit = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Exit", exit.text)
        // Three seconds pass on the main looper with no start recorded, longer than the two-second
        // delay before the home page in the last test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("no preference is read behind the gate", null, shadowOf(controller.get()).peekNextStartedActivity())

        // exitStatus turns the exit call into a returned status; 0 is expected, and the activity
        // must be finishing too.
        assertEquals(0, exitStatus { exit.performClick() })
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun consentIsAskedWithBothLinksAndAgreeingSavesItAndOpensLogin() {
        val activity = splashBehindTheGate()
        idleUntil("the consent dialog") { ShadowDialog.getLatestDialog() is CommonDialog }
        val dialog = ShadowDialog.getLatestDialog()
        val message = dialog.findViewById<TextView>(R.id.tvMessage).text as Spanned
        // each link's words name the page it opens
        val opened = message.getSpans(0, message.length, ClickableSpan::class.java).associate { link ->
            link.onClick(dialog.findViewById(R.id.tvMessage))
            message.substring(message.getSpanStart(link), message.getSpanEnd(link)) to
                shadowOf(activity).nextStartedActivity.getStringExtra("url")
        }
        assertEquals(mapOf("Privacy Policy" to App.privacyPolicyUrl, "User Agreement" to App.userAgreementUrl), opened)

        // Agreeing is the tvNegative view, as its text check shows; the refusal test clicks
        // tvPositive.
        val agree = dialog.findViewById<TextView>(R.id.tvNegative)
        assertEquals(activity.getString(R.string.kt_privacy_agreed), agree.text.toString())
        agree.performClick()
        idleUntil("login") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(LoginPhoneActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The saved value is the Boolean true, read back from a fresh snapshot.
        assertEquals(true, prefs()[PreferenceKeys.agreePrivacy])
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusingConsentSavesItAndEndsTheProcess() {
        splashBehindTheGate()
        idleUntil("the consent dialog") { ShadowDialog.getLatestDialog() is CommonDialog }
        // Refusing saves false and ends the app's own process, which ShadowProcess records for the
        // wait below.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvPositive).performClick()
        idleUntil("the process to end") { ShadowProcess.wasKilled(android.os.Process.myPid()) }
        assertEquals(false, prefs()[PreferenceKeys.agreePrivacy])
    }

    @Test
    fun withConsentAndAHomePageTheSavedGroupIsLoadedAndTheHomePageOpensAfterTwoSeconds() {
        // Consent plus a saved group and home page make the splash take the home-page route.
        runBlocking {
            AppDataStore.dataStore(RuntimeEnvironment.getApplication()).edit {
                it[PreferenceKeys.agreePrivacy] = true
                it[PreferenceKeys.groupId] = "g1"
                it[PreferenceKeys.groupName] = "Group One"
                it[PreferenceKeys.groupAlias] = "one"
                it[PreferenceKeys.baseGroupUrl] = "http://127.0.0.1/one"
                it[PreferenceKeys.loginUrl] = "http://127.0.0.1/one/app-login/"
                it[PreferenceKeys.mainUrl] = "http://127.0.0.1/one/home"
                it[PreferenceKeys.tel] = "13800000001"
            }
        }
        val activity = splashBehindTheGate()
        // The wait ends once groupAlias has been filled from the store.
        idleUntil("the saved group") { App.groupAlias.isNotEmpty() }
        // Saved values land in the App fields as asserted: baseGroupUrl in serverUrl, groupAlias
        // in tenantId, loginUrl in languageCode and tel in pushToken.
        assertEquals("http://127.0.0.1/one", App.serverUrl)
        assertEquals("one", App.tenantId)
        assertEquals("http://127.0.0.1/one/app-login/", App.languageCode)
        assertEquals("13800000001", App.pushToken)
        // Nothing is started before the delay has passed.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())

        // Two seconds of looper time run the delayed start of MainActivity with the saved mainUrl
        // as its url extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("http://127.0.0.1/one/home", next.getStringExtra("url"))
    }
}
