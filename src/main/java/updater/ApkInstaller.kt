/*
 * Opens the APK file with an ACTION_VIEW intent of the package-archive type, which the system
 * package installer handles.
 */
package updater

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/** Hands a downloaded APK to the system installer. */
object ApkInstaller {
    @JvmStatic
    fun install(context: Context, path: String, authority: String) {
        val file = File(path)
        val uri = if (Build.VERSION.SDK_INT >= 24) FileProvider.getUriForFile(context, authority, file) else Uri.fromFile(file)
        // NEW_TASK lets a non-activity context start it; the read grant lets the installer open
        // the content URI.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
