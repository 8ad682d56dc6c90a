/*
 * Models a group entry parsed by Gson, with its id, name, domain URL and alias mapped from
 * matching JSON keys.
 */
package com.lanrirex.saa.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isCheck has no annotation and is a var, so it can be flipped after parsing; Serializable lets
 * instances go through Java serialization.
 */
data class GroupResponse(
    @SerializedName("groupId")
    val groupId : String,
    @SerializedName("groupName")
    val groupName : String,
    @SerializedName("domainUrl")
    val domainUrl : String,
    @SerializedName("groupAlias")
    val groupAlias : String,
    var isCheck : Boolean = false
) : Serializable {
    /**
     * Lists all five fields, quoting the string ones.
     */
    override fun toString(): String {
        return "GroupResponse(groupId='$groupId', groupName='$groupName', domainUrl='$domainUrl', groupAlias='$groupAlias', isCheck=$isCheck)"
    }
}
