/*
 * Adds a "version" header carrying the app's version name to each request passing through, then
 * sends the request on.
 */
package com.lanrirex.saa.api.interceptor

import com.blankj.utilcode.util.AppUtils
import okhttp3.Interceptor
import okhttp3.Response

/** Tells the gateway which app version asks. */
class VersionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("version", AppUtils.getAppVersionName()).build())
}
