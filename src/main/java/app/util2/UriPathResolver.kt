/*
 * Finds the file path of a picked picture. A file URI gives its own path; any other URI is queried
 * for the MediaStore DATA column of its first row. A null URI, no row, a null value or a failing
 * query all give "".
 */
package app.util2

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** The file path behind a picked picture's URI ("" when it has none). */
object UriPathResolver {
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == "file") return uri.path ?: ""
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) ?: "" else ""
            } ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
