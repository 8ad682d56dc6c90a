/*
 * Reads each preferences snapshot, copies its stored values into static fields on App, and then
 * decides whether the user must accept the agreement before leaving the splash screen. When no
 * stored true agreement exists, it shows a dialog whose message has two clickable links, each
 * opening MainActivity. The decline button stores false and kills the process. The agree button
 * stores true, starts the push and analytics SDKs, and moves on. When agreement is already stored,
 * it waits two seconds and then calls the activity's goToNextScreen.
 */
package com.lanrirex.saa.ui

import android.content.DialogInterface
import android.view.View
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.lifecycleScope
import app.util2.ColorCompat
import app.util2.ColorCompatHelper
import app.util2.PreferenceKeys
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SpanUtils
import com.lanrirex.saa.R
import com.lanrirex.saa.app.App
import com.lanrirex.saa.push.XGPushManage
import com.umeng.commonsdk.UMConfigure
import sdk.PushInit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import widget.CommonDialog

/**
 * Every callback acts through this activity: its strings, its lifecycle coroutine scope, and its
 * navigation and process helpers.
 */
class AgreementFlowCollector(val activity: SplashActivity) : FlowCollector<Preferences> {


    /**
     * Runs once for every snapshot the collected flow emits, so the whole load and branch repeat
     * each time.
     */
    override suspend fun emit(value: Preferences) {
        loadPreferences(value)
    }


    private suspend fun loadPreferences(pref: Preferences) {
        // A missing or empty value makes takeIf yield null, so App.openBaseUrl is used; a value
        // such as "a" is kept as is.
        App.serverUrl =
            pref[PreferenceKeys.baseGroupUrl].takeIf { !it.isNullOrEmpty() } ?: App.openBaseUrl
        App.accessToken = pref[PreferenceKeys.groupId] ?: ""
        // A missing key counts as true here, unlike the empty-string defaults around it.
        activity.agreed = pref[PreferenceKeys.firstRunning] ?: true
        App.phoneNumber = pref[PreferenceKeys.groupName] ?: ""
        App.tenantId = pref[PreferenceKeys.groupAlias] ?: ""
        App.groupAlias = pref[PreferenceKeys.mainUrl] ?: ""
        App.languageCode = pref[PreferenceKeys.loginUrl] ?: ""
        // A missing loginType becomes "0" rather than an empty string.
        App.loginType = pref[PreferenceKeys.loginType] ?: "0"
        App.pushToken = pref[PreferenceKeys.tel] ?: ""

        // These three values come from App.saasBaseUrl with a fixed path appended, not from stored
        // preferences, so a trailing slash on saasBaseUrl would give a double slash.
        App.selectedGroupId = App.saasBaseUrl + "/msfront/Logout"
        App.userPhone = App.saasBaseUrl + "/msfront/PrintConfig"
        App.groupName = App.saasBaseUrl + "/msfront/AboutUs"

        // Only a stored true skips the dialog, so both a missing key and a stored false show it.
        if (pref[PreferenceKeys.agreePrivacy] != true) {
            // Each setClickSpan applies to the text appended just before it, so only the two
            // policy names become clickable in the theme colour.
            val agreementText =
                SpanUtils().append(activity.getString(R.string.str_password_error_two))
                    .append(AppUtils.getAppName())
                    .append(activity.getString(R.string.str_the_app))
                    .append(activity.getString(R.string.str_play_privacy_policy))
                    .setClickSpan(
                        ColorCompatHelper.getColorCompat(R.color.theme),
                        true,
                        View.OnClickListener { openUserAgreement(activity, it) })
                    .append(activity.getString(R.string.str_play_and)).append(activity.getString(R.string.str_political_classes))
                    .setClickSpan(
                        ColorCompatHelper.getColorCompat(R.color.theme),
                        true,
                        View.OnClickListener { openPrivacyPolicy(activity, it) })
                    .create()

            // The positive button is wired to the decline handler and the negative button to the
            // agree handler.
            val dialogHolder = CommonDialog.Builder(activity)
                .setMessage(agreementText)
                .setPositiveButton(
                    activity.getString(R.string.kt_privacy_nor_agreed),
                    handler = { dialog, which ->
                        onDisagreeClick(
                            activity,
                            dialog,
                            which
                        )
                    }
                )
                .setNegativeButton(
                    activity.getString(R.string.kt_privacy_agreed),
                    handler = { dialog, which ->
                        onAgreeClick(
                            activity,
                            dialog,
                            which
                        )
                    }
                )
                .create()

            dialogHolder.show()
        } else {
            // The delay runs in the collecting coroutine, so it is dropped if the activity's
            // lifecycle scope is cancelled first.
            delay(2000)
            activity.goToNextScreen()
        }
    }

    /**
     * Opens MainActivity with App.privacyPolicyUrl and true, leaving the splash and its dialog
     * underneath.
     */
    private fun openUserAgreement(activity: SplashActivity, view: View) {
        activity.startActivity(
            MainActivity.createIntent(
                activity,
                App.privacyPolicyUrl,
                true
            )
        )
    }

    private fun openPrivacyPolicy(activity: SplashActivity, view: View) {
        activity.startActivity(
            MainActivity.createIntent(
                activity,
                App.userAgreementUrl,
                true
            )
        )
    }

    /**
     * Stores false before ending the process, so the next launch shows the dialog again.
     */
    private fun onDisagreeClick(activity: SplashActivity, dialog: DialogInterface, id: Int) {
        activity.lifecycleScope.launch {
            activity.saveAgreementPreference(false)
            activity.killAppProcess()
        }
    }

    /**
     * The SDKs start only after agreement is saved: push init, then push registration, then
     * UMConfigure with empty channel and push secret.
     */
    private fun onAgreeClick(activity: SplashActivity, dialog: DialogInterface, id: Int) {
        activity.lifecycleScope.launch {
            activity.saveAgreementPreference(true)
            PushInit.init(activity.applicationContext)
            XGPushManage.getInstance(activity.applicationContext).registerPush()
            UMConfigure.init(
                activity.applicationContext,
                activity.getString(R.string.um_key),
                "",
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            )

            // Dismissed before navigation, because goToNextScreen finishes the activity that owns
            // the dialog.
            dialog.dismiss()

            activity.goToNextScreen()
        }
    }


}
