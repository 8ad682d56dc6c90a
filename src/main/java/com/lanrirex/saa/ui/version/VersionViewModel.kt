/*
 * Checks for a newer app version through UpdateRepository and publishes the result as a UiState on
 * a StateFlow, and saves a DataStore flag recording whether a newer version exists. checkUpdate
 * runs in viewModelScope: a success with resCode 0 publishes either the server message or the
 * version response, a nonzero code publishes the server message, and any other result publishes a
 * fixed failure text. uploadDeviceInfo and setNewVersionFlag are suspend functions, so callers
 * must run them inside a coroutine.
 */
package com.lanrirex.saa.ui.version

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.app.App
import com.lanrirex.saa.model.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.util2.AppDataStore
import app.util2.PreferenceKeys
import repository.UpdateRepository
import state.UiState

class VersionViewModel(private val repository: UpdateRepository) : ViewModel() {

    private val mutableState = MutableStateFlow(UiState())
    /**
     * Only the read-only view is exposed, so state can be changed only inside this ViewModel.
     */
    val state: StateFlow<UiState> = mutableState

    fun checkUpdate() {
        viewModelScope.launch {
            when (val resdata = repository.checkVersion()) {
                is Result.Success -> {
                    if (resdata.data.resCode == 0) {
                        // The child coroutine runs the state update and the suspending DataStore
                        // write without blocking the outer when.
                        launch {
                            // This is set whenever the response code is 0, whether or not a new
                            // version exists.
                            App.privacyAgreed = true
                            val ver = resdata.data.data.version

                            //如果提供的版本号为空 表示已经是最新版本
                            if (ver.isNullOrEmpty()) {
                                mutableState.value = UiState(resdata.data.message)
                                setNewVersionFlag(false)
                            } else {
                                // A non-empty version string means an update exists, so the whole
                                // response data is published for the UI to display.
                                mutableState.value = UiState(versionResponse = resdata.data.data)
                                setNewVersionFlag(true)
                            }
                        }
                    } else {
                        mutableState.value = UiState(message = resdata.data.message)
                    }
                }
                else -> {
                    mutableState.value = UiState(message = "检查更新失败")
                }
            }
        }
    }

    /** Tells the portal which device, system and app version this is. */
    suspend fun uploadDeviceInfo() {
        val info = mapOf<String, Any>(
            "deviceId" to DeviceUtils.getUniqueDeviceId(),
            "deviceModel" to DeviceUtils.getModel(),
            "systemVersion" to DeviceUtils.getSDKVersionName(),
            "appVersion" to AppUtils.getAppVersionName()
        )
        // Only a Result.Error is logged; any other result is ignored, and the failure is not
        // reported to the caller.
        if (repository.uploadDeviceInfo(info) is Result.Error) {
            KtLog.error("设备信息上传失败")
        }
    }

    suspend fun setNewVersionFlag(value: Boolean) {
        // DataStore edit suspends until the new value is saved under PreferenceKeys.versionUpdate,
        // so callers resume only after the flag is stored.
        AppDataStore.getDataStore(App.appContext).edit {
            it[PreferenceKeys.versionUpdate] = value
        }
    }

}
