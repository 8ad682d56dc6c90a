package repository

import com.blankj.utilcode.util.AppUtils
import com.lanrirex.saa.api.ApiService
import com.lanrirex.saa.api.RetrofitClient
import com.lanrirex.saa.model.ResponseWrapper
import com.lanrirex.saa.model.Result
import com.lanrirex.saa.model.VersionResponse

/** The portal's latest app version for this app and its installed version, and this device's details. */
class UpdateRepository {
    suspend fun checkVersion(): Result<ResponseWrapper<VersionResponse>> = try {
        val params = mapOf<String, Any>("appType" to "android", "version" to AppUtils.getAppVersionName())
        Result.Success(ApiService.instance(RetrofitClient.retrofit.baseUrl().toString()).getMobileAppLatestVersion(params))
    } catch (e: Exception) {
        Result.Error(e)
    }

    suspend fun uploadDeviceInfo(deviceInfo: Map<String, Any>): Result<ResponseWrapper<*>> = try {
        Result.Success(ApiService.instance(RetrofitClient.retrofit.baseUrl().toString()).uploadDeviceInfo(deviceInfo))
    } catch (e: Exception) {
        Result.Error(e)
    }
}
