package com.lanrirex.saa.opecenter

/**
 * The operations center: its address (a setting, changed only by the app's start-up or a run)
 * and the app's credentials there.
 */
object ConstantOpe {
    var baseUrl = "https://ops.example/"

    const val accessKey = "saa"

    /** The secret the heartbeat is signed with. */
    const val accessToken = "saa-ops-secret"

    val asyncAppLogManage: String get() = baseUrl + "opsApi/asyncAppLogManage"

    val uploadFileUrl: String get() = baseUrl + "opsApi/uploadFile"
}
