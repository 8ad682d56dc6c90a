/*
 * Drives the login screen's group lookup. selectGroup and queryGroupByTel call LoginRepository in
 * viewModelScope and publish each outcome as a new LoginUiState on uiState, so every emission
 * replaces the whole previous state. A successful alias lookup also persists the group through
 * saveGroup. Every save method does one DataStore edit and then assigns App fields, and must be
 * called from a coroutine.
 */
package com.lanrirex.saa.ui.login

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.app.App
import com.lanrirex.saa.model.GroupResponse
import com.lanrirex.saa.model.Result
import app.util2.AppDataStore
import app.util2.PreferenceKeys
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import repository.LoginRepository
import state.LoginUiState

class LoginViewModel(private val repository: LoginRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(LoginUiState())
    /**
     * Read-only view, so only this class can emit states.
     */
    val uiState: StateFlow<LoginUiState> = _uiState

    fun selectGroup(groupAlias: String) {
        viewModelScope.launch {
            // Any result other than Success falls to the else branch and gets a fixed failure
            // message.
            when (val result = repository.queryGroupByAlias(groupAlias)) {
                is Result.Success -> {
                    if (result.data.code == 200) {
                        // A 200 response with a null groupId counts as not found, and nothing is
                        // saved.
                        if (result.data.data.groupId == null) {
                            _uiState.value = LoginUiState(error = "未找到对应集团")
                        } else {
                            // The group is emitted before saving, so collectors see the selection
                            // even while the DataStore write is pending or if it throws.
                            launch {
                                _uiState.value = LoginUiState(group = result.data.data)
                                saveGroup(result.data.data)
                            }
                        }
                    } else {
                        _uiState.value = LoginUiState(error = result.data.message)
                    }
                }

                else -> {
                    _uiState.value = LoginUiState(error = "获取集团失败")
                }
            }
        }
    }

    fun queryGroupByTel(tel: String) {
        viewModelScope.launch {
            when (val result = repository.queryGroupByTel(tel)) {
                is Result.Success -> {
                    if (result.data.code == 200) {
                        launch {
                            // The new state keeps only the group list and the phone number,
                            // dropping any earlier group or error.
                            _uiState.value = LoginUiState(groups = result.data.data, tel = tel)
                        }
                    } else {
                        _uiState.value = LoginUiState(error = result.data.message)
                    }
                }

                else -> {
                    _uiState.value = LoginUiState(error = "获取集团失败")
                }
            }
        }
    }

    suspend fun saveGroup(model: GroupResponse) {
        val dataStore = AppDataStore.getDataStore(App.appContext)
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.groupId] = model.groupId
            preferences[PreferenceKeys.groupName] = model.groupName
            // A null or empty alias leaves any previously stored alias in place.
            if (!model.groupAlias.isNullOrEmpty()) {
                preferences[PreferenceKeys.groupAlias] = model.groupAlias
            }
            preferences[PreferenceKeys.baseGroupUrl] = model.domainUrl

            // A domainUrl of D is stored as D + "/app-login/".
            App.languageCode = model.domainUrl + "/app-login/"
            preferences[PreferenceKeys.loginUrl] = App.languageCode
        }

        // These assignments run only after edit returns, so a failed write skips them.
        App.serverUrl = model.domainUrl

        App.accessToken = model.groupId
        App.phoneNumber = model.groupName
        if (!model.groupAlias.isNullOrEmpty()) {
            App.tenantId = model.groupAlias
        }

        // These three values come from App.saasBaseUrl, not from the selected group's domainUrl.
        App.selectedGroupId = App.saasBaseUrl + "/msfront/Logout"
        App.userPhone = App.saasBaseUrl + "/msfront/PrintConfig"
        App.groupName = App.saasBaseUrl + "/msfront/AboutUs"
    }

    suspend fun saveLoginType(type: String) {
        val dataStore = AppDataStore.getDataStore(App.appContext)
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.loginType] = type
        }
        // Set only after the edit completes, so memory never runs ahead of storage.
        App.loginType = type

        KtLog.info("更新了登录方式>>>${App.loginType}")
    }

    suspend fun saveHomeUrl(url: String) {
        val dataStore = AppDataStore.getDataStore(App.appContext)
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.mainUrl] = url
        }
        App.groupAlias = url

        LogUtils.i("更新了首页url>>>$url")
    }

    suspend fun saveTel(tel: String) {
        val dataStore = AppDataStore.getDataStore(App.appContext)
        dataStore.edit { preferences ->
            preferences[PreferenceKeys.tel] = tel
        }
        App.pushToken = tel
    }
}
