/*
 * Settings screen that shows the cache size and app version, clears the cache, checks for updates
 * and dials a service number. initView binds the click handlers and starts two collectors on
 * lifecycleScope. One collector mirrors a stored update flag onto imgCanUpdate. The other turns
 * VersionViewModel state into toasts or opens UpdateActivity, and both write the same view, so the
 * latest emission wins. The call path runs through a CommonDialog and EasyPermissions, where
 * request code 2 ties the request to the granted and denied callbacks that share the dialog field.
 */
package com.lanrirex.saa.ui.setting

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.just.agentweb.AgentWebConfig
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.R
import com.lanrirex.saa.app.App
import com.lanrirex.saa.base.BaseActivity
import com.lanrirex.saa.databinding.ActivitySettingBinding
import com.lanrirex.saa.ui.MainActivity
import com.lanrirex.saa.ui.version.UpdateActivity
import com.lanrirex.saa.ui.version.VersionViewModel
import com.lanrirex.saa.utils.ViewModelFactory
import app.util2.AppDataStore
import app.util2.PreferenceKeys
import common.isSpecialDevice
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import updater.UpdateInfo
import widget.CommonDialog

/**
 *  设置界面
 */
class SettingActivity: BaseActivity<ActivitySettingBinding>(), View.OnClickListener,
    EasyPermissions.PermissionCallbacks {

    companion object {
        /**
         * Builds an explicit intent with no extras or flags and starts it with the given context.
         */
        fun start(context: Context) {
            Intent(context, SettingActivity::class.java).run {
                context.startActivity(this)
            }
        }
    }
    private lateinit var versionViewModel: VersionViewModel
    /**
     * Holds the call-phone dialog so the permission callbacks can dismiss it; it stays null until
     * showCallPhoneDialog runs.
     */
    private var dialog: CommonDialog? = null
    /**
     * Number shown in the call dialog and dialed both by callServicePhone and by
     * onPermissionsGranted.
     */
    private val servicePhone = "4001234567"
    /**
     * Internal cache directory, built as the data directory plus /data/, the package name and
     * /cache; refreshCacheSize measures it.
     */
    private var cachePath = Environment.getDataDirectory().absolutePath +
            "/data/" +
            AppUtils.getAppPackageName() + "/cache"


    override fun getViewBinding() = ActivitySettingBinding.inflate(layoutInflater)


    override fun initView(saveInstanceState: Bundle?) {
        val factory = ViewModelFactory()
        // The view model must exist before the state collector below starts collecting from it.
        versionViewModel = ViewModelProvider(this, factory)[VersionViewModel::class.java]

        // Fills tvCash before any tap, because onClick reads that text to decide whether there is
        // anything to clear.
        refreshCacheSize()
        binding.tvVersionName.setText("V" + AppUtils.getAppVersionName())
        // On a special device the version rows get no listener, so an update check can't be
        // started from this screen.
        if (isSpecialDevice) {
            binding.llVersion.setOnClickListener(null)
            binding.tvVersion.setOnClickListener(null)
        } else {
            binding.llVersion.setOnClickListener(this)
            binding.tvVersion.setOnClickListener(this)
        }
        binding.imgBack.setOnClickListener(this)
        binding.tvClearCash.setOnClickListener(this)
        binding.tvCash.setOnClickListener(this)
        binding.tvCloseAccount.setOnClickListener(this)
        binding.tvLogUpload.setOnClickListener(this)
        binding.tvAboutUs.setOnClickListener(this)
        binding.tvCallPhone.setOnClickListener(this)
        binding.tvPrintSet.setOnClickListener(this)
        binding.tvLanguage.setOnClickListener(this)


        // Collects for the life of the activity; in each preference snapshot the dot shows only
        // when versionUpdate is exactly true, so a missing key hides it.
        lifecycleScope.launch {
            AppDataStore.getDataStore(this@SettingActivity).data.collect { preferences ->
                binding.imgCanUpdate.visibility = if (preferences[PreferenceKeys.versionUpdate] == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        // Turns view model state into UI: message and errorMessage each hide the dot and show a
        // toast, and a versionResponse opens UpdateActivity.
        lifecycleScope.launch {
            launch {
                // 收集版本检查状态
                versionViewModel.state.collect { state ->
                    state.message?.let {
                        binding.imgCanUpdate.visibility = View.GONE
                        ToastUtils.showShort(it)
                    }

                    state.errorMessage?.let {
                        binding.imgCanUpdate.visibility = View.GONE
                        ToastUtils.showShort(it)
                    }

                   state.versionResponse?.let { versionInfo ->
                       try {
                           binding.imgCanUpdate.visibility = View.VISIBLE
                           // isForceUpdate "1" maps to strategy 1 and any other value maps to 0,
                           // so "0" gives 0.
                           val updateInfo = UpdateInfo(
                               versionName = versionInfo.version,
                               content = versionInfo.updateContent,
                               packageUrl = versionInfo.downloadUrl,
                               strategy = if (versionInfo.isForceUpdate == "1") 1 else 0
                           )
                           startActivity(UpdateActivity.createIntent(this@SettingActivity,updateInfo))
                       }catch (e: Exception) {

                       }
                   }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.imgBack -> {
                finish()
            }
            // Both cache views behave the same. The text "0M" written by refreshCacheSize means an
            // empty cache, so only a toast shows; any other text opens the confirm dialog.
            R.id.tvClearCash,R.id.tvCash -> {
                val value = binding.tvCash.text.toString().trim()
                if ("0M" == value) {
                    ToastUtils.showShort(getString(2131689731))
                } else {
                    showClearCacheDialog()
                }
            }
            // These ids reach here only when initView attached listeners, which it does only on a
            // device that is not special.
            R.id.llVersion,R.id.tvVersion -> {
                versionViewModel.checkUpdate()
            }
            R.id.tvAboutUs -> {
                startActivity(MainActivity.createIntent(this, App.groupName))
            }
            R.id.tvCallPhone -> {
                showCallPhoneDialog()
            }
            R.id.tvCloseAccount -> {
                startActivity(MainActivity.createIntent(this, App.selectedGroupId))
            }
            R.id.tvPrintSet -> {
                startActivity(MainActivity.createIntent(this, App.userPhone))
            }
            R.id.tvLogUpload -> {
                LogActivity.start(this)
            }
            R.id.tvLanguage -> {
                showLanguagePop(v)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (languagePop != null && languagePop!!.isShowing) languagePop!!.dismiss()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        dialog?.dismiss()
        // Only request code 2, the call permission, gets a rationale; any other code uses an empty
        // one. The settings dialog opens only when a permission is permanently denied, so any
        // other denial ends quietly.
        var tips = if (requestCode == 2) {
            getString(2131689738)
        } else ""
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).setTitle("").setRationale(tips).setPositiveButton(getString(2131689737)).build().show()
        }
    }


    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Granting request 2 completes the call that callServicePhone put off while waiting for
        // permission.
        if (requestCode == 2) {
            dialog?.dismiss()
            PhoneUtils.call(servicePhone)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        KtLog.info("onRequestPermissionsResult:" + requestCode)
        // Closes the dialog before EasyPermissions dispatches the result to onPermissionsGranted
        // or onPermissionsDenied on this activity.
        dialog?.dismiss()
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    fun showCallPhoneDialog() {
        // Each call replaces the dialog field with a new dialog, and its positive button starts
        // the permission-checked call.
        dialog = CommonDialog.Builder(this).setMessage(servicePhone)
            .setPositiveButton(getString(2131689638)) {
                    dialog, which ->
                callServicePhone()
            }
            .setTitleVisibility(View.GONE)
            .create()
        dialog!!.show()
    }

    fun callServicePhone() {
        // Dials at once when CALL_PHONE is held. Otherwise it requests the permission with code 2,
        // and the dialog stays open until the result callback closes it.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            dialog?.dismiss()
            PhoneUtils.call(servicePhone)
        } else {
            EasyPermissions.requestPermissions(this,
                getString(2131689738), 2, Manifest.permission.CALL_PHONE)
        }
    }

    fun refreshCacheSize() {
        var cashSize = FileUtils.getSize(cachePath)
        // FileUtils.getSize returns a formatted string. Its zero form "0.000B" is shown as "0M" so
        // onClick can spot an empty cache, and any other size is shown as returned.
        if ("0.000B" == cashSize) {
            binding.tvCash.setText("0M")
        } else {
            binding.tvCash.setText(FileUtils.getSize(cachePath))
        }
    }

    fun showClearCacheDialog() {
        CommonDialog.Builder(this).setTitle(resources.getString(2131689739))
            .setMessage(resources.getString(2131689752))
            .setPositiveListener { dialog, which ->
                dialog.dismiss()
                // Clears the web view disk cache and the internal cache, then measures again so
                // tvCash shows the new size before the toast.
                AgentWebConfig.clearDiskCache(App.instance)
                CleanUtils.cleanInternalCache()
                refreshCacheSize()
                ToastUtils.showShort(getString(2131689549))
            }.create().show()
    }

}
