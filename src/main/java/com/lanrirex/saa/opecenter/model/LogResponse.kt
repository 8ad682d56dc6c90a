package com.lanrirex.saa.opecenter.model

/** The ops center's answer to a file upload: resCode 0 is success. */
class LogResponse(val code: String, val data: Data?) {
    class Data(val resCode: Int)
}
