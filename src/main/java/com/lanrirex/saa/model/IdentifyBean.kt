/*
 * Pairs an optional license plate with an optional Base64 image, both null until assigned.
 */
package com.lanrirex.saa.model

import java.io.Serializable

class IdentifyBean : Serializable {
    var licensePlate: String? = null
    var imgBase64: String? = null
}
