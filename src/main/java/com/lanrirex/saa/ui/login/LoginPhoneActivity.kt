/*
 * Hosts the phone-login screen. On first creation it puts a LoginPhoneFragment in the container,
 * and if launched with the isTokenExpired extra set, it shows an expiry dialog. The companion
 * keeps the latest instance as a ViewModelStoreOwner from initView until that same instance is
 * destroyed, and returns null outside that window. Version results flow from VersionViewModel's
 * state into toasts or a launch of UpdateActivity, and a loginType of "1" forwards straight to
 * LoginGroupActivity.
 */
package com.lanrirex.saa.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.just.agentweb.AgentWebConfig
import com.lanrirex.saa.R
import com.lanrirex.saa.app.App
import com.lanrirex.saa.base.BaseActivity
import com.lanrirex.saa.databinding.ActivityFragmentContainerBinding
import com.lanrirex.saa.ui.version.UpdateActivity
import com.lanrirex.saa.ui.version.VersionViewModel
import com.lanrirex.saa.utils.ViewModelFactory
import kotlinx.coroutines.launch
import updater.UpdateInfo
import app.util2.ActivityStack

class LoginPhoneActivity : BaseActivity<ActivityFragmentContainerBinding>() {

    companion object {
        // The currently shown instance, exposed as a ViewModelStoreOwner
        private var activeOwner: ViewModelStoreOwner? = null

        fun getActiveStoreOwner(): ViewModelStoreOwner? {
            return activeOwner
        }

        /**
         * initView reads the flag back under the same extra key and also defaults it to false.
         */
        fun createIntent(context: Context, isTokenExpired: Boolean = false): Intent {
            val intent = Intent(context, LoginPhoneActivity::class.java)
            intent.putExtra("isTokenExpired", isTokenExpired)
            return intent
        }
    }

    private lateinit var versionViewModel: VersionViewModel
    lateinit var loginViewModel: LoginViewModel

    override fun getViewBinding(): ActivityFragmentContainerBinding {
        return ActivityFragmentContainerBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        activeOwner = this

        AgentWebConfig.removeAllCookies()
        ActivityStack.addActivity(this)

        versionViewModel = ViewModelProvider(this, ViewModelFactory()).get(
                VersionViewModel::class.java)
        loginViewModel = ViewModelProvider(this, ViewModelFactory()).get(LoginViewModel::class.java)
        // A null bundle means a fresh start, so the fragment and the dialog are added only once;
        // after recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, LoginPhoneFragment.createFragment(false)).commitNow()

            val isTokenExpired = intent.getBooleanExtra("isTokenExpired", false)
            if (isTokenExpired) {
                AlertDialog.Builder(this).setMessage("用户信息已过期").setPositiveButton(
                        android.R.string.ok, null).create().show()
            }
        }

        // LoginGroupActivity is started on top, and this activity is not finished here.
        if (App.loginType == "1") { //集团时去除登录填手机号步骤
            startActivity(LoginGroupActivity.createIntent(this))
        }

        if (!App.privacyAgreed) {
            // The update check runs only while App.privacyAgreed is false.
            versionViewModel.checkUpdate()
        }
        // Collection runs in lifecycleScope, so it stops when the activity is destroyed. A single
        // state can show both toasts and also open the update screen.
        lifecycleScope.launch {
            launch {
                versionViewModel.state.collect { state ->
                    state.message?.let {
                        ToastUtils.showShort(it)
                    }
                    state.errorMessage?.let {
                        ToastUtils.showShort(it)
                    }
                    state.versionResponse?.let {
                        val context = this@LoginPhoneActivity
                        // An isForceUpdate of "1" maps to 1, and any other value, null included,
                        // maps to 0. Any exception from building UpdateInfo or starting
                        // UpdateActivity is caught and ignored, so no update screen appears.
                        try {
                            val info = UpdateInfo(
                                    it.version, it.updateContent, it.downloadUrl,
                                    if (it.isForceUpdate == "1") 1 else 0
                            )
                            context.startActivity(UpdateActivity.createIntent(context, info))
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // An identity check, so that destroying an older instance does not clear a newer instance
        // that has already replaced it.
        if (activeOwner === this) {
            activeOwner = null
        }
    }
}
