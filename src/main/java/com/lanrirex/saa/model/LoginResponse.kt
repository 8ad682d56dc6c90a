/*
 * Maps the userId and token JSON keys of a login reply through Gson annotations.
 */
package com.lanrirex.saa.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("userId")
    val userId : String,
    @SerializedName("token")
    val token : String
)
