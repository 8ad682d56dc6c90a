package com.lanrirex.saa.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanrirex.saa.ui.login.LoginViewModel
import com.lanrirex.saa.ui.version.VersionViewModel
import repository.LoginRepository
import repository.UpdateRepository

/** Builds the app's view models with their repositories. */
class ViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        modelClass.isAssignableFrom(LoginViewModel::class.java) -> LoginViewModel(LoginRepository()) as T
        modelClass.isAssignableFrom(VersionViewModel::class.java) -> VersionViewModel(UpdateRepository()) as T
        else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }
}
