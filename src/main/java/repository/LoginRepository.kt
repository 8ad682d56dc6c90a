/*
 * Both lookups go through portalCall, so each returns Result.Success with the portal's response,
 * or Result.Error holding any exception the call throws.
 */
package repository

import com.lanrirex.saa.model.GroupResponse
import com.lanrirex.saa.model.ResponseWrapper
import com.lanrirex.saa.model.Result

/** The portal's group lookups. */
class LoginRepository {
    suspend fun queryGroupByAlias(groupAlias: String): Result<ResponseWrapper<GroupResponse>> =
        portalCall { getGroupInfoByGroupAlias(mapOf("groupAlias" to groupAlias)) }

    /**
     * A phone number can match several groups, so this lookup returns a list.
     */
    suspend fun queryGroupByTel(tel: String): Result<ResponseWrapper<List<GroupResponse>>> =
        portalCall { getGroupInfoListByPhone(mapOf("phone" to tel)) }
}
