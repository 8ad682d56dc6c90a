package app.util2

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.appPreferences: DataStore<Preferences> by preferencesDataStore(name = "settings")

object AppDataStore {
    @JvmStatic
    fun dataStore(context: Context): DataStore<Preferences> = context.applicationContext.appPreferences

    @JvmStatic
    fun getDataStore(context: Context?): DataStore<Preferences> = dataStore(context!!)
}
