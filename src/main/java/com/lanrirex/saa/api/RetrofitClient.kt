package com.lanrirex.saa.api

import com.lanrirex.saa.api.interceptor.HeaderInterceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Url
import ui.MainHandler
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Retrofit for the page's own requests (full URLs) and the app's uploads, on the base URL given at
 * start, with the headers each request was given; the answers come back as raw bodies.
 */
object RetrofitClient {
    lateinit var retrofit: Retrofit
        private set

    private interface RawService {
        @GET
        fun get(@Url url: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any?>): Call<ResponseBody>

        @POST
        fun post(@Url url: String, @Body body: Any): Call<ResponseBody>

        @Multipart
        @POST
        fun upload(
            @Url url: String,
            @Part file: MultipartBody.Part,
            @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>
        ): Call<ResponseBody>
    }

    private lateinit var service: RawService

    fun init(baseUrl: String) {
        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            // the answers come on the main thread, as Retrofit hands them over on Android
            .callbackExecutor { MainHandler.get().post(it) }
            .build()
        service = retrofit.create(RawService::class.java)
    }

    @Suppress("UNCHECKED_CAST")
    fun get(url: String, params: Map<String, Any?>): Call<Any?> = service.get(url, params) as Call<Any?>

    @Suppress("UNCHECKED_CAST")
    fun post(url: String, body: Any): Call<Any?> = service.post(url, body) as Call<Any?>

    /** The file as part "file" with the other fields as text parts. */
    @Suppress("UNCHECKED_CAST")
    fun uploadFile(url: String, file: File, params: MutableMap<String, Any>): Call<Any?> =
        service.upload(url, filePart("file", file), params.mapValues { it.value.toString().toRequestBody() }) as Call<Any?>

    /** The file as the named part. */
    fun uploadFile(url: String, file: File, partName: String): Call<ResponseBody> =
        service.upload(url, filePart(partName, file), emptyMap())

    private fun filePart(name: String, file: File) =
        MultipartBody.Part.createFormData(name, file.name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
}
