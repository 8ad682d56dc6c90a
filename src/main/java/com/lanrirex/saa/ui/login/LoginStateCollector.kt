/*
 * Turns each LoginUiState into UI actions for LoginPhoneFragment. If the error contains "60002",
 * it returns early without a toast. Other errors and messages are shown as toasts and closes the
 * loading dialog. A non-null groups list then chooses where to go: the group-login screen when
 * empty, straight into MainActivity after saving the group when there is exactly one, and the
 * group list when there are several.
 */
package com.lanrirex.saa.ui.login

import com.blankj.utilcode.util.ToastUtils
import com.lanrirex.saa.app.App
import com.lanrirex.saa.ui.MainActivity
import app.util2.AppDataStore
import kotlinx.coroutines.flow.FlowCollector
import state.LoginUiState

internal class LoginStateCollector(private val fragment: LoginPhoneFragment) :
    FlowCollector<LoginUiState> {

    override suspend fun emit(value: LoginUiState) {
        if (value.error != null) {
            fragment.dismissLoadingDialog()
            // This early return also skips the message and groups handling below.
            if (value.error.contains("60002")) {
                return
            } else {
                ToastUtils.showShort(value.error)
            }
        }
        if (value.message != null) {
            fragment.dismissLoadingDialog()
            ToastUtils.showShort(value.message)
        }
        // No group result yet, so there is nothing to navigate to.
        if (value.groups == null) {
            return
        }
        fragment.dismissLoadingDialog()
        if (value.groups.isEmpty()) {
            // When groups is non-null, tel is taken to be set; a null value throws here.
            val tel = value.tel!!
            val intent = LoginGroupActivity.createIntent(fragment.requireContext(), tel)
            fragment.startActivity(intent)
        } else if (value.groups.size == 1) {
            val group = value.groups[0]
            // The single group is saved before MainActivity opens, with params built from "0", the
            // phone number and the app language code.
            fragment.loginViewModel.saveGroup(group)
            val tel = value.tel!!
            val intent =
                MainActivity.createIntent(fragment.requireContext(), AppDataStore.buildParams("0", tel, App.languageCode))
            fragment.startActivity(intent)
        } else {
            val tel = value.tel!!
            val intent = GroupListActivity.createIntent(fragment.requireContext(), tel)
            fragment.startActivity(intent)
        }
    }
}
