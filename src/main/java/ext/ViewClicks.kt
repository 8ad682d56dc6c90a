package ext

import android.view.View
import app.util2.AppDataStore

/** A debounced click listener with no view argument. */
fun View.onClick(action: () -> Unit) = AppDataStore.setOnClick(this, action)
