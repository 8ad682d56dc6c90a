/*
 * Clears the saved home URL by storing an empty string.
 */
package com.lanrirex.saa.ui

internal suspend fun MainActivity.loginEmptyCoroutine() {
    loginViewModel.saveHomeUrl("")
}
