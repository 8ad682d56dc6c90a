/*
 * Carries three optional login result strings, each defaulting to null when not given.
 */
package com.lanrirex.saa.model

data class JSLoginSuccessModel(
    val groupLoginType : String? = null,
    val homePageUrl : String? = null,
    val userPhone : String? = null
)
