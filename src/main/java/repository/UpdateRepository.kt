package repository

import com.blankj.utilcode.util.AppUtils
import com.lanrirex.saa.model.ResponseWrapper
import com.lanrirex.saa.model.Result
import com.lanrirex.saa.model.VersionResponse

/** The portal's latest app version for this app and its installed version, and this device's details. */
class UpdateRepository {
    suspend fun checkVersion(): Result<ResponseWrapper<VersionResponse>> =
        portalCall { getMobileAppLatestVersion(mapOf("appType" to "android", "version" to AppUtils.getAppVersionName())) }

    suspend fun uploadDeviceInfo(deviceInfo: Map<String, Any>): Result<ResponseWrapper<*>> =
        portalCall { uploadDeviceInfo(deviceInfo) }
}
