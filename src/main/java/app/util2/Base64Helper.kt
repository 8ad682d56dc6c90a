package app.util2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/** Base64 data handed over by the page. */
object Base64Helper {
    /** A picture from base64 (a data URL prefix is allowed). */
    fun base64ToBitmap(data: String): Bitmap {
        val bytes = Base64.decode(data.substringAfter(','), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
