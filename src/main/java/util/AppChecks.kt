@file:JvmName("AppChecks")
package util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.util2.AppDataStore
import app.util2.DebouncedClickListener
import java.security.MessageDigest

/** The app's one preferences store. */
val Context?.dataStore: DataStore<Preferences>
    get() = AppDataStore.dataStore(this!!)

/**
 * SHA-256 fingerprint of the release signing certificate. It is not in this source, so no
 * certificate matches it.
 */
private const val RELEASE_CERT_SHA256 = ""

/** Whether the installed package is signed with the release certificate. */
fun isSignatureValid(context: Context): Boolean {
    val signatures = try {
        val pm = context.packageManager
        if (Build.VERSION.SDK_INT >= 28) {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    } ?: return false
    val digest = MessageDigest.getInstance("SHA-256")
    return signatures.any { signature ->
        digest.digest(signature.toByteArray()).joinToString("") { "%02X".format(it) } == RELEASE_CERT_SHA256
    }
}

/** A click listener that drops clicks coming too fast after the last one. */
fun View.setDebouncedClickListener(action: (View) -> Unit) {
    setOnClickListener(object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View) = action(v)
    })
}
