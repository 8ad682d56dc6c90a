package com.lanrirex.saa.opecenter.model

/** The ops center's answer to a file upload: resCode 0 is success. */
class LogResponse {
    var code: String = ""
    var data: Data? = null

    class Data {
        var resCode: Int = -1
    }
}
