package com.lanrirex.saa.api.interceptor

import com.lanrirex.android.apphelper.log.KtLog
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each portal request and the code of its answer. */
class HttpLogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        KtLog.info("请求>>>" + request.method + " " + request.url)
        val response = chain.proceed(request)
        KtLog.info("响应>>>" + response.code + " " + request.url)
        return response
    }
}
