package com.lanrirex.saa.api.interceptor

import com.lanrirex.saa.app.App
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the headers the current request was given (App.extraParams) and the signed-in phone. */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().header("tel", App.pushToken)
        App.extraParams.toMap().forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
