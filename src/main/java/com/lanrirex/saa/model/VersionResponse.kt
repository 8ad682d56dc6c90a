package com.lanrirex.saa.model

/**
 * The portal's latest app version. An empty version means the app is up to date; isForceUpdate
 * "1" means the update can't be put off.
 */
data class VersionResponse(
    val version: String?,
    val updateContent: String,
    val downloadUrl: String,
    val isForceUpdate: String
)
