package repository

import com.lanrirex.saa.api.ApiService
import com.lanrirex.saa.api.RetrofitClient
import com.lanrirex.saa.model.Result

/** A portal call on the base URL the app was started with; a failure comes back as Result.Error. */
internal suspend fun <T : Any> portalCall(call: suspend ApiService.() -> T): Result<T> = try {
    Result.Success(ApiService.instance(RetrofitClient.retrofit.baseUrl().toString()).call())
} catch (e: Exception) {
    Result.Error(e)
}
