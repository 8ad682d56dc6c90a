/*
 * Stores the given home URL through the login view model.
 */
package com.lanrirex.saa.ui

internal suspend fun MainActivity.loginWithParamCoroutine(homeUrl: String) {
    loginViewModel.saveHomeUrl(homeUrl)
}
