package app.util2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.lanrirex.saa.app.App
import java.io.File

/** Base64 data and JSON handed over by the page. */
object Base64Helper {
    /** A picture from base64 (a data URL prefix is allowed). */
    fun base64ToBitmap(data: String): Bitmap {
        val bytes = decode(data)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** A base64 file from the page written to the app's cache under its name. */
    fun base64ToFile(data: String, fileName: String): File {
        val file = File(App.BASE_CONTEXT.cacheDir, File(fileName).name)
        file.writeBytes(decode(data))
        return file
    }

    private fun decode(data: String): ByteArray = Base64.decode(data.substringAfter(','), Base64.DEFAULT)

    /** A JSON object from the page as a map ("null" or blank gives an empty map); nested objects print as JSON again. */
    fun jsonStr2map(json: String): Map<String, Any?> = JSON.parseObject(json) ?: emptyMap()

    /** Keeps the signed-in user's phone from the session cookies (its "userPhone" cookie). */
    fun saveUserPhone(cookies: String?) {
        val phone = cookies?.split(";")?.map { it.trim() }
            ?.firstOrNull { it.startsWith("userPhone=") }?.substringAfter("=")
        if (!phone.isNullOrEmpty()) App.applyUserName(phone)
    }
}
