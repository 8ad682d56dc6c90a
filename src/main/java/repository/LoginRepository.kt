package repository

import com.lanrirex.saa.api.ApiService
import com.lanrirex.saa.api.RetrofitClient
import com.lanrirex.saa.model.GroupResponse
import com.lanrirex.saa.model.ResponseWrapper
import com.lanrirex.saa.model.Result

/** The portal's group lookups, on the base URL the app was started with. */
class LoginRepository {
    private val service get() = ApiService.instance(RetrofitClient.retrofit.baseUrl().toString())

    suspend fun queryGroupByAlias(groupAlias: String): Result<ResponseWrapper<GroupResponse>> = try {
        Result.Success(service.getGroupInfoByGroupAlias(mapOf("groupAlias" to groupAlias)))
    } catch (e: Exception) {
        Result.Error(e)
    }

    suspend fun queryGroupByTel(tel: String): Result<ResponseWrapper<List<GroupResponse>>> = try {
        Result.Success(service.getGroupInfoListByPhone(mapOf("phone" to tel)))
    } catch (e: Exception) {
        Result.Error(e)
    }
}
