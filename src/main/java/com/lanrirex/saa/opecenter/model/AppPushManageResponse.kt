package com.lanrirex.saa.opecenter.model

/** The ops center's answer to a heartbeat: the commands queued for this app. */
class AppPushManageResponse {
    var code: String = ""
    var data: List<AsyncAppLogManageModel>? = null
}
