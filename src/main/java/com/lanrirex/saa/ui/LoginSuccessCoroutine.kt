/*
 * Saves the login type and phone from a JS login result; a null in either field throws.
 */
package com.lanrirex.saa.ui

import com.lanrirex.saa.model.JSLoginSuccessModel

internal suspend fun MainActivity.loginSuccessCoroutine(success: JSLoginSuccessModel) {
    loginViewModel.saveLoginType(success.groupLoginType!!)
    loginViewModel.saveTel(success.userPhone!!)
}
