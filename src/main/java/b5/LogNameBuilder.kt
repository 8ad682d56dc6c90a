package b5

import android.content.Context

/** The name a log file is uploaded under: app, user and the log's date or time. */
object LogNameBuilder {
    @JvmStatic
    fun buildLogFileName(context: Context, app: String, user: String, time: String, extension: String): String =
        app + "_" + user + "_" + time + "." + extension
}
