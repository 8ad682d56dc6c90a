/*
 * Shows an available update from an UpdateInfo passed in the launching intent, and handles
 * downloading and installing it. initView fills in the version and release notes, then sets up
 * either a forced update, which downloads while staying on screen, or an optional one, which
 * queues the download and hands the info back to the caller. If the info already has a nonzero
 * downId, initView checks that download and either resumes tracking progress or offers
 * installation right away. Progress is polled every 200 ms on a background thread, which posts its
 * updates to the UI thread and keeps running while the volatile downloading flag is true.
 */
package com.lanrirex.saa.ui.version

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.lanrirex.saa.R
import com.lanrirex.saa.base.BaseActivity
import com.lanrirex.saa.databinding.ActivityUpdateBinding
import updater.ApkInstaller
import updater.DownloadHelper
import updater.UpdateInfo

class UpdateActivity : BaseActivity<ActivityUpdateBinding>() {

    /**
     * 更新数据类
     */
    private var versionInfo: UpdateInfo? = null

    /**
     * Created once in initView and shared by both button paths and the polling thread, each of
     * which uses it to queue or query downloads.
     */
    private var downloader: DownloadHelper? = null
    private var downloadThread: Thread? = null
    /**
     * Volatile because the polling thread reads this flag while the UI thread and onDestroy clear
     * it; the thread sees the change at its next loop check.
     */
    @Volatile
    private var downloading = false

    override fun initView(savedInstanceState: Bundle?) {
        val bar = ImmersionBar.with(this).transparentStatusBar()
        bar.statusBarDarkFont(false).fitsSystemWindows(false).init()
        //尝试提取更新数据
        try {
            // If the extra cannot be read, versionInfo stays null.
            versionInfo = this.intent.getParcelableExtra(KEY_BEAN)
        } catch (e: Exception) {
            //提取失败时忽略
        }

        downloader = DownloadHelper()

        binding.updateVersion.text = versionInfo!!.versionName
        val content = versionInfo!!.content
        // An empty content string is replaced with a default notice, so the text view is never
        // left blank.
        binding.updateContent.text = if (content.isEmpty()) "发现新版本" else content

        //更新按钮文字与监听器

        //强制更新
        if (versionInfo!!.strategy == 1) {
            setupForceUpdateButton()
        }
        //非强制更新
        else {
            setupOptionalUpdateButtons()
        }

        //无下载记录,显示更新按钮后就不再操作
        if (versionInfo!!.downId == 0L) return

        //有下载记录,查询下载情况
        val item = downloader!!.query(this, versionInfo!!.downId) ?: return
        // Only running and successful downloads change the screen here; any other status leaves
        // the update button as set above, so the user can start again.
        when (item.status) {
            //下载中,启动线程定时刷新进度
            DownloadManager.STATUS_RUNNING -> {
                startDownloadMonitor()
            }
            //下载完成,显示安装按钮,无需重新下载
            DownloadManager.STATUS_SUCCESSFUL -> {
                setupInstallButton(item.localUrl)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the flag ends the polling loop within about one 200 ms sleep, so the thread
        // stops querying once the screen is gone.
        downloading = false
    }

    override fun getViewBinding(): ActivityUpdateBinding {
        return ActivityUpdateBinding.inflate(layoutInflater)
    }

    private fun setupInstallButton(localUrl: String) {
        binding.updateBtnUpdate.isEnabled = true
        binding.updateBtnUpdate.text = getString(R.string.version_update_isinstall)
        binding.updateBtnUpdate.setOnClickListener {
            ApkInstaller.install(
                applicationContext,
                localUrl.replace("file://".toRegex(), ""),
                AppUtils.getAppPackageName() + ".fileProvider"
            )
        }
    }

    private fun startDownloadMonitor() {
        binding.updateBtnUpdate.isEnabled = false
        // Only one polling thread runs at a time; a failed download sets downloadThread back to
        // null so a later click can start a new monitor.
        if (downloadThread == null) {
            downloading = true
            downloadThread = object : Thread() {
                override fun run() {
                    super.run()
                    while (downloading) {
                        try {
                            sleep(200)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        // Each pass queries by the current downId, so it tracks the id stored by
                        // the most recent enqueue.
                        val downLoadResult = downloader!!.query(this@UpdateActivity, versionInfo!!.downId)
                        if (downLoadResult != null)
                            // The results are applied on the UI thread because the button must
                            // only be changed there; a null query result skips that pass.
                            runOnUiThread {
                                // The progress value is shown as a percentage label, for example
                                // 42 becomes "42%".
                                binding.updateBtnUpdate.text = downLoadResult.progress.toString() + "%"
                                if (downLoadResult.status == DownloadManager.STATUS_SUCCESSFUL) {
                                    // On success the button becomes the install button, and
                                    // downloadThread keeps its value, so no further monitor can be
                                    // started.
                                    setupInstallButton(downLoadResult.localUrl)
                                    downloading = false
                                } else if (downLoadResult.status == DownloadManager.STATUS_FAILED) {
                                    binding.updateBtnUpdate.isEnabled = true
                                    binding.updateBtnUpdate.text = getString(R.string.version_update_btnupdate)
                                    downloadThread = null
                                    downloading = false
                                }
                            }
                    }
                }
            }
            downloadThread!!.start()
        }
    }

    private fun setupForceUpdateButton() {
        binding.updateBtnUpdate.text = getString(R.string.version_update_btnupdate)
        binding.tvCancel.visibility = View.GONE
        binding.updateBtnUpdate.setOnClickListener {
            ToastUtils.showShort(getString(R.string.version_update_btnupdate))
            // The new download id replaces any earlier downId, and polling starts immediately
            // because a forced update keeps the user on this screen.
            versionInfo!!.downId = downloader!!.enqueue(
                this, versionInfo!!.packageUrl, versionInfo!!.title,
                versionInfo!!.content
            )
            startDownloadMonitor()
        }
    }

    private fun setupOptionalUpdateButtons() {
        binding.updateBtnUpdate.text = getString(R.string.version_update_update)
        binding.tvCancel.visibility = View.VISIBLE
        binding.tvCancel.setOnClickListener { //稍后再说

            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        binding.updateBtnUpdate.setOnClickListener {
            ToastUtils.showShort(getString(R.string.version_update_btnupdate))
            versionInfo!!.downId = downloader!!.enqueue(
                this, versionInfo!!.packageUrl, versionInfo!!.title,
                versionInfo!!.content
            )
            // The info, now carrying the new downId, is written back into this activity's intent
            // and returned with RESULT_OK, so the caller receives the download id.
            intent.putExtra(KEY_BEAN, versionInfo)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onBackPressed() {
        //屏蔽返回键
    }

    companion object {
        const val KEY_BEAN = "bean"

        /**
         * Stores the info under KEY_BEAN, the same key initView reads it back from.
         */
        fun createIntent(context: Context, bean: UpdateInfo): Intent {
            val intent = Intent(context, UpdateActivity::class.java)
            intent.putExtra(KEY_BEAN, bean)
            return intent
        }
    }
}
