/*
 * Acts as the splash screen: it first checks the app signature, and on failure shows a dialog that
 * cannot be cancelled and whose only button ends the process. On success it collects the
 * preferences DataStore with an AgreementFlowCollector, which sets agreed and calls back into
 * goToNextScreen, saveAgreementPreference and killAppProcess.
 */
package com.lanrirex.saa.ui

import android.app.AlertDialog
import android.os.Bundle
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import app.util2.PreferenceKeys
import util.dataStore
import util.isSignatureValid
import com.lanrirex.saa.app.App
import com.lanrirex.saa.base.BaseActivity
import com.lanrirex.saa.databinding.ActivitySplashBinding
import com.lanrirex.saa.ui.login.LoginPhoneActivity
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

class SplashActivity : BaseActivity<ActivitySplashBinding>() {

    /**
     * Overwritten by the collector on every emission from the stored firstRunning value.
     */
    var agreed: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        if (!isSignatureValid(this)) {
            AlertDialog.Builder(this)
                .setTitle("Security Alert")
                .setMessage("This application is not genuine. Please uninstall and download from a trusted source.")
                .setPositiveButton("Exit") { _, _ -> 
                    finishAffinity() 
                    // Called after finishAffinity so the process itself ends, not only the
                    // activity task.
                    exitProcess(0) 
                }
                .setCancelable(false)
                .show()
        } else {
            // collect keeps suspending while the scope lives, so later writes to the store reach
            // the collector again.
            lifecycleScope.launch {
                dataStore.data.collect(AgreementFlowCollector(this@SplashActivity))
            }
        }
    }

    override fun getViewBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    fun goToNextScreen() {
        val groupAlias = App.groupAlias
        // A null or blank groupAlias sends the user to phone login; any other value opens
        // MainActivity with it.
        val intent = if (groupAlias.isNullOrBlank()) {
            LoginPhoneActivity.createIntent(this)
        } else {
            MainActivity.createIntent(this, App.groupAlias)
        }
        startActivity(intent)
        // Finishing keeps the splash out of the back stack.
        finish()
    }

    /**
     * Suspends until App.instance's store has committed the edit.
     */
    suspend fun saveAgreementPreference(isAgree: Boolean) {
        App.instance.dataStore.edit {
            it[PreferenceKeys.agreePrivacy] = isAgree
        }
    }

    // Lets the preference collector reach the inherited killProcess()
    fun killAppProcess() {
        killProcess()
    }
}
