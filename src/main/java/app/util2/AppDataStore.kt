package app.util2

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import util.setDebouncedClickListener

private val Context.appPreferences: DataStore<Preferences> by preferencesDataStore(name = "settings")

object AppDataStore {
    @JvmStatic
    fun dataStore(context: Context): DataStore<Preferences> = context.applicationContext.appPreferences

    @JvmStatic
    fun getDataStore(context: Context?): DataStore<Preferences> = dataStore(context!!)

    /** Whether GPS or the network location provider is on. */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    @JvmStatic
    fun openLocationSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /** The title bar's back text: a tap runs the action. */
    @JvmStatic
    fun floatIfNoScrollAdjustment(view: View, action: () -> Unit) {
        view.setOnClickListener { action() }
    }

    /** The tenant's login page URL for a login type and phone number. */
    @JvmStatic
    fun buildParams(loginType: String, tel: String, loginUrl: String): String {
        val separator = if (loginUrl.contains("?")) "&" else "?"
        return loginUrl + separator + "loginType=" + loginType + "&tel=" + tel
    }

    /** A click listener that drops clicks coming too fast after the last one. */
    @JvmStatic
    fun setOnClick(view: View, action: () -> Unit) = view.setDebouncedClickListener { action() }
}
