/*
 * enqueue hands an APK URL to DownloadManager and returns the id it assigns; query later reads
 * that id's row back as a DownloadItem with status, local file URI and whole-percent progress.
 */
package updater

import android.app.DownloadManager
import android.content.Context
import android.net.Uri

/** The APK download through the system DownloadManager. */
class DownloadHelper {

    /** Where a download stands: its DownloadManager status, local file URI and percent done. */
    class DownloadItem(val status: Int, val localUrl: String, val progress: Int)

    fun enqueue(context: Context, url: String, title: String, description: String): Long {
        /**
         * The file is saved in the app's external files directory, named by the URL's last path
         * segment, or update.apk when the URL has none.
         */
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(title)
            .setDescription(description)
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, null, Uri.parse(url).lastPathSegment ?: "update.apk")
        return manager(context).enqueue(request)
    }

    fun query(context: Context, downId: Long): DownloadItem? {
        // A null cursor or a cursor with no row for the id gives null; use closes the cursor on
        // every return.
        manager(context).query(DownloadManager.Query().setFilterById(downId))?.use { cursor ->
            if (!cursor.moveToFirst()) return null
            val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            val done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
            // The local URI is null until a file exists, so it becomes an empty string.
            return DownloadItem(
                cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)),
                cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)) ?: "",
                if (total > 0) (done * 100 / total).toInt() else 0
            )
        }
        return null
    }

    private fun manager(context: Context) = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
}
