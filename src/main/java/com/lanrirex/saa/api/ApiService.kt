/*
 * Declares the app's Retrofit endpoints and a companion that builds a client for them. A call to
 * instance stores its url in baseUrl, and newInstance then reads that field to configure a fresh
 * OkHttp client and Retrofit proxy, so the url must be set before building. Every request passes
 * through the header, logging and token interceptors. Clients built for openBaseUrl also get the
 * version interceptor.
 */
package com.lanrirex.saa.api

import com.lanrirex.saa.api.interceptor.HeaderInterceptor
import com.lanrirex.saa.api.interceptor.HttpLogInterceptor
import com.lanrirex.saa.api.interceptor.TokenInterceptor
import com.lanrirex.saa.api.interceptor.VersionInterceptor
import com.lanrirex.saa.app.App
import com.lanrirex.saa.model.GroupResponse
import com.lanrirex.saa.model.LoginResponse
import com.lanrirex.saa.model.ResponseWrapper
import com.lanrirex.saa.model.VersionResponse
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import java.util.concurrent.TimeUnit

interface ApiService {

    companion object {
        //连接超时时间
        private const val SOCKET_TIMEOUT = (60 * 1000).toLong()
        /**
         * Holds the most recently built service; newInstance overwrites it on every call.
         */
        private var service: ApiService? = null
        private var baseUrl: String = App.saasBaseUrl

        private fun newInstance(): ApiService {
            var builder: OkHttpClient.Builder
            // OkHttp runs application interceptors in the order they are added, so
            // HeaderInterceptor wraps the others and sees the rebuilt response from
            // TokenInterceptor last.
            builder = OkHttpClient.Builder()
                .connectTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(HttpLogInterceptor())
                .addInterceptor(TokenInterceptor())

            // This is an exact string match, so a url that differs only by its trailing slash does
            // not get VersionInterceptor.
            if (baseUrl == App.openBaseUrl) {
                builder.addInterceptor(VersionInterceptor())
            }
            service = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build()
                .create(ApiService::class.java)
            return service!!
        }

        fun instance(url: String? = App.saasBaseUrl): ApiService {
            // Passing null explicitly throws a NullPointerException here; omitting the argument
            // uses the SaaS url.
            baseUrl = url!!
            return newInstance()
        }
    }

    /**
     * The map parameters carry JvmSuppressWildcards so that Retrofit sees Map<String, Object> and
     * not a wildcard type. Gson serializes Body maps to JSON, and each QueryMap entry becomes a
     * query parameter.
     */
    @POST("user-center/api/login/getGroupInfoListByPhone")
    suspend fun getGroupInfoListByPhone(
        @Body paramsMap: Map<String, @JvmSuppressWildcards Any>
    ): ResponseWrapper<List<GroupResponse>>

    @GET("user-center/api/login/getGroupInfoByGroupAlias")
    suspend fun getGroupInfoByGroupAlias(
        @QueryMap paramsMap: Map<String, @JvmSuppressWildcards Any>
    ): ResponseWrapper<GroupResponse>

    @GET("user-center/api/login/sendMessage")
    suspend fun getSMSCode(
        @QueryMap paramsMap: Map<String, @JvmSuppressWildcards Any>
    ): ResponseWrapper<*>

    @GET("user-center/api/login/getTopGroupInfoListByPhone")
    suspend fun getTopGroupInfoListByPhone(
        @QueryMap paramsMap: Map<String, @JvmSuppressWildcards Any>
    ): ResponseWrapper<List<GroupResponse>>

    @POST("user-center/api/login/appLogin")
    suspend fun loginBySMSCode(
        @Body smsCodeVO: Map<String, @JvmSuppressWildcards Any>
    ): ResponseWrapper<LoginResponse>

    @POST("unite-api/opsApi/ops/getMobileAppLatestVersion")
    suspend fun getMobileAppLatestVersion(@Body smsCodeVO: Map<String, @JvmSuppressWildcards Any>): ResponseWrapper<VersionResponse>

    @POST("unite-api/opsApi/ops/uploadDeviceInfo")
    suspend fun uploadDeviceInfo(@Body deviceInfo: Map<String, @JvmSuppressWildcards Any>): ResponseWrapper<*>

    @POST("user-center/api/login/loginOut")
    suspend fun logout(): ResponseWrapper<*>
}
