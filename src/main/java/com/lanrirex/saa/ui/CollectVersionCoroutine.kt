/*
 * Sends each version UiState into a VersionEventCollector bound to this activity.
 */
package com.lanrirex.saa.ui

internal suspend fun MainActivity.collectVersionCoroutine() {
    versionViewModel.state.collect(VersionEventCollector(this))
}
