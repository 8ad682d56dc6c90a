/*
 * Drives BluetoothActivity through the broadcasts a Bluetooth scan produces. It uses Robolectric's
 * adapter and devices, with the printer SDK's socket and clock replaced by PrinterSocketShadow and
 * PhoneClockShadow. The first test registers a LabelPrinterDevice in PrinterSocketShadow.DEVICES
 * under the printer's address and expects pairing, connecting, disconnecting and a result. The
 * second test leaves its address out and expects the failed state in the list. device builds named
 * classic devices, broadcast sends an intent and idles the main looper, and tearDown closes
 * JcPrintUtil and clears the static DEVICES map between tests.
 */
package com.lanrirex.saa.ui.print

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanrirex.saa.R
import com.lanrirex.saa.app.App
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.ui.print.b3s.JcPrintUtil
import com.melbebex.www.jcprintersdk.PhoneClockShadow
import com.melbebex.www.jcprintersdk.PrinterSocketShadow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import printerdevice.LabelPrinterDevice

/** The printer screen: discovery lists only the B3S printers, and the one picked is paired and connected. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PrinterSocketShadow::class, PhoneClockShadow::class])
class BluetoothScreenTest {
    private val printerMac = "AA:BB:CC:DD:EE:02"

    @After
    fun tearDown() {
        JcPrintUtil.close()
        PrinterSocketShadow.DEVICES.clear()
    }

    private fun device(mac: String, name: String): BluetoothDevice {
        // The adapter gives a device for the address, and its name and classic type are set
        // through the Robolectric shadow.
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
        shadowOf(device).setName(name)
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC)
        return device
    }

    private fun Activity.broadcast(action: String, device: BluetoothDevice? = null, bondState: Int? = null) {
        val intent = Intent(action)
        device?.let { intent.putExtra(BluetoothDevice.EXTRA_DEVICE, it) }
        bondState?.let { intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, it) }
        sendBroadcast(intent)
        // Idling lets the screen's receiver handle the intent before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aFoundB3sPrinterIsPairedConnectedNamedDisconnectedAndHandedBack() {
        val printer = LabelPrinterDevice(512)
        printer.protocolType = 2
        PrinterSocketShadow.DEVICES[printerMac] = printer
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val screen = Robolectric.buildActivity(BluetoothActivity::class.java).setup().get()
        // Idling runs the screen's start-up work, after which the adapter must be discovering.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("discovery started", BluetoothAdapter.getDefaultAdapter().isDiscovering)

        screen.broadcast(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        screen.broadcast(BluetoothDevice.ACTION_FOUND, device("11:22:33:44:55:66", "Phone of someone"))
        val found = device(printerMac, "B3S-P123456789")
        screen.broadcast(BluetoothDevice.ACTION_FOUND, found)
        val list = screen.findViewById<RecyclerView>(R.id.bt_dev_rv)
        // Two devices were found but only the printer appears in the list.
        assertEquals(1, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        // Measure and layout give the list its view holders so the row can be clicked.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // Pairing completes through this broadcast, and the screen shows the device name right
        // after it.
        screen.broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, found, BluetoothDevice.BOND_BONDED)
        assertEquals("B3S-P123456789", screen.findViewById<TextView>(R.id.tvDevName).text.toString())
        // App.deviceName is polled because it is set later than the bond broadcast; JcPrintUtil's
        // printer state must then read 0.
        idleUntil("the printer connection") { App.deviceName == "B3S-P123456789" }
        assertEquals(0, JcPrintUtil.getInstance().getPrinterState())

        // Disconnecting clears App.deviceName at once and starts discovery again.
        screen.findViewById<View>(R.id.tvBreakBt).performClick()
        assertEquals("", App.deviceName)
        assertTrue("searching again", BluetoothAdapter.getDefaultAdapter().isDiscovering)

        screen.findViewById<View>(R.id.imgBack).performClick()
        assertTrue(screen.isFinishing)
        // Back finishes the screen with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aPrinterThatFailsToConnectIsShownFailedInTheList() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val screen = Robolectric.buildActivity(BluetoothActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // This address is absent from DEVICES, so no printer answers the connection.
        val silent = device("AA:BB:CC:DD:EE:09", "B3S-P000000009")
        screen.broadcast(BluetoothDevice.ACTION_FOUND, silent)
        screen.broadcast(BluetoothDevice.ACTION_BOND_STATE_CHANGED, silent, BluetoothDevice.BOND_BONDED)
        // The row's connect_state text turns to dev_connect_fail; it is polled because the attempt
        // ends later than the broadcast.
        idleUntil("the failed connection") {
            screen.findViewById<TextView>(R.id.connect_state)?.text?.toString() == screen.getString(R.string.dev_connect_fail)
        }
    }
}
