package com.lanrirex.saa.utils

import android.os.Build

object DeviceUtils {
    @JvmStatic
    fun getDeviceModel(): String = Build.MANUFACTURER + " " + Build.MODEL
}
