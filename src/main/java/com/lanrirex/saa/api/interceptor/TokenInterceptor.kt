/*
 * Reads every response body as a ResponseWrapper. When its code marks an expired session, it sends
 * the user back to the login screen on the main thread. The body string is read once, parsed, and
 * then rebuilt into a new response so that outer interceptors and Retrofit can still read it. The
 * response is returned in both cases, so the redirect does not cancel the call.
 */
package com.lanrirex.saa.api.interceptor

import android.content.Intent
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.app.App
import com.lanrirex.saa.model.ResponseWrapper
import com.lanrirex.saa.ui.login.LoginPhoneActivity
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException

class TokenInterceptor : Interceptor {
    private val gson = Gson()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        val bodyStr = originalResponse.body?.string()

        // Gson returns null for a null string, and a non-JSON body throws JsonSyntaxException, a
        // subclass of JsonParseException. Both cases end as null and skip the check.
        val responseWrapper: ResponseWrapper<*>? = try {
            gson.fromJson(bodyStr, ResponseWrapper::class.java)
        } catch (e: JsonParseException) {
            null
        }

        if (responseWrapper != null && isTokenExpired(responseWrapper)) {

            // intercept runs on an OkHttp worker thread, so the activity is started through the
            // main executor.
            val mainExecutor = ContextCompat.getMainExecutor(App.BASE_CONTEXT)
            mainExecutor.execute {
                // Reopen the login screen in a fresh task
                val intent = LoginPhoneActivity.createIntent(App.BASE_CONTEXT, true)
                // An Application context can start an activity only with NEW_TASK; CLEAR_TASK
                // alongside it drops the existing back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                ContextCompat.startActivity(App.BASE_CONTEXT, intent, null)
            }
        }

        // The body was consumed above, so hand a rebuilt copy downstream
        return originalResponse.newBuilder()
            .body((bodyStr ?: "").toResponseBody(originalResponse.body?.contentType()))
            .build()
    }

    /**
     * Logs every parsed response, then treats a wrapper code of 3001 as expired.
     */
    private fun isTokenExpired(response: ResponseWrapper<*>): Boolean {
        KtLog.info("拦截器:$response")
        return response.code == 3001
    }
}
