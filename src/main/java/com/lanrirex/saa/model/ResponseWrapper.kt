/*
 * Generic envelope that pairs a payload of type T with resultCode, resCode and resultMsg, all
 * mapped by Gson.
 */
package com.lanrirex.saa.model

import com.google.gson.annotations.SerializedName

data class ResponseWrapper<T>(

    @SerializedName("resultCode")
    val code : Int,

    @SerializedName("resCode")
    val resCode : Int = -1,

    @SerializedName("data")
    val data : T,

    @SerializedName("resultMsg")
    val message : String
)
