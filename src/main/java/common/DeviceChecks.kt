package common

import android.content.Context
import android.os.UserManager
import com.lanrirex.saa.app.App

/** A managed device on which the app may not install its own updates (installs from unknown sources forbidden). */
val isSpecialDevice: Boolean
    get() = (App.BASE_CONTEXT.getSystemService(Context.USER_SERVICE) as UserManager)
        .hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES)
