/*
 * Holds an optional text and an optional Base64 string, both null until assigned.
 */
package com.lanrirex.saa.model

import java.io.Serializable

class ScanIdentifyBean : Serializable {
    var text : String? = null
    var base64 : String? = null
}
