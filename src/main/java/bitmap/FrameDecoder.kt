/*
 * Decodes the picture at a URI into a Bitmap and closes the stream afterwards; a null URI, no
 * stream or any exception gives null.
 */
package bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/** Decodes a picture the user picked. */
object FrameDecoder {
    @JvmStatic
    fun decodeBitmap(context: Context, uri: Uri?): Bitmap? {
        if (uri == null) return null
        return try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
    }
}
