/*
 * Keeps one country string in the companion object, shared process-wide rather than per instance.
 */
package com.lanrirex.saa.model

import java.io.Serializable

class CountryBean : Serializable {
    companion object {
        var country: String = ""
    }
}
