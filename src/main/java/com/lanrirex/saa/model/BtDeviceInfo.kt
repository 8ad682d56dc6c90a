/*
 * Holds a device's name and address plus a mutable connection state.
 */
package com.lanrirex.saa.model

data class BtDeviceInfo(
    val deviceName : String,
    val address : String,
    var connectState : Int = 12
)
