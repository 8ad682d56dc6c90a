/*
 * Turns each UiState from the version check into toasts. When a version response is present, it
 * also opens UpdateActivity with an UpdateInfo.
 */
package com.lanrirex.saa.ui

import com.blankj.utilcode.util.ToastUtils
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.ui.version.UpdateActivity
import kotlinx.coroutines.flow.FlowCollector
import state.UiState
import updater.UpdateInfo

/**
 * 处理版本检查结果：提示信息，有新版本时打开更新页
 */
internal class VersionEventCollector(
    private val activity: MainActivity
) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        // The error and the plain message are checked separately, so both toasts show when both
        // are set.
        value.errorMessage?.let { ToastUtils.showShort(it) }
        value.message?.let { ToastUtils.showShort(it) }
        value.versionResponse?.let { response ->
            try {
                // An isForceUpdate of "1" maps to 1; any other value, including null, maps to 0.
                val updateInfo = UpdateInfo(
                    response.version,
                    response.updateContent,
                    response.downloadUrl,
                    if (response.isForceUpdate == "1") 1 else 0
                )
                activity.startActivity(UpdateActivity.createIntent(activity, updateInfo))
            } catch (e: Exception) {
                KtLog.error("版本更新异常>>>>>>$e")
            }
        }
    }
}
