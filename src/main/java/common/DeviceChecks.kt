package common

import android.os.Build
import com.lanrirex.saa.app.App

/** A device that may not install the app's updates itself (installs from unknown sources refused). */
val isSpecialDevice: Boolean
    get() = Build.VERSION.SDK_INT >= 26 && !App.BASE_CONTEXT.packageManager.canRequestPackageInstalls()
