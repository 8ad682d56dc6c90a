/*
 * Tests JCPrinter against a LabelPrinterDevice served by PrinterSocketShadow for the test MAC,
 * with PhoneClockShadow standing in for the phone's clock. pairedPrinter enables the Bluetooth
 * adapter and names the remote device, and connected opens the printer and asserts success. Each
 * test then drives JCPrinter, or the info getter and setter of its printer field, over JCPrinter's
 * own streams. It checks both the return codes and what the device recorded. The callback logs
 * connection, battery and error events into a list, and forgetDevices empties DEVICES after every
 * test.
 */
package com.melbebex.www.jcprintersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.printer.LegacyPrinterFactory;
import printerdevice.LabelPrinterDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrinterSocketShadow.class, PhoneClockShadow.class})
public class JCPrinterConnectTest {
    static final String MAC = "AA:BB:CC:DD:EE:01";

    // The callback appends events while the test reads them; a copy-on-write list allows both at
    // once without ConcurrentModificationException.
    final List<String> events = new CopyOnWriteArrayList<>();
    final Callback callback = new Callback() {
        public void onConnectSuccess(String address) { events.add("connected " + address); }
        public void onDisConnect() { events.add("disconnected"); }
        public void onHeartDisConnect() { events.add("heart lost"); }
        // Paper, cover, RFID and idle reports add nothing to events, so the index checks in the
        // tests stay stable.
        public void onPaperStatus(int status) { }
        public void onCoverStatus(int status) { }
        public void onElectricityChange(int level) { events.add("battery " + level); }
        public void onRfidReadStatus(int status) { }
        public void onPrinterIsFree(int state) { }
        public void onFirmErrors() { events.add("firmware error"); }
    };

    static void pairedPrinter(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        // The device name is what deviceWithoutNameOrAnswerFailsToConnect varies: empty on the
        // first attempt, then a model-style name.
        shadowOf(device).setName(name);
    }

    @After
    public void forgetDevices() {
        PrinterSocketShadow.DEVICES.clear();
    }

    @Test
    public void connectsToTheModelTheStandInReportsKeepsAHeartbeatAndCloses() {
        // The device is built with type 256, and opening it should copy that value into the static
        // JCPrinter.printerType.
        LabelPrinterDevice device = new LabelPrinterDevice(256);
        PrinterSocketShadow.DEVICES.put(MAC, device);
        pairedPrinter("B3S-P123456789");
        JCPrinter printer = new JCPrinter(callback);

        assertEquals(0, printer.openPrinterByAddress(MAC));
        assertEquals(256, JCPrinter.printerType);
        // For this type the printer field holds a LegacyPrinterFactory.
        assertTrue(printer.printer instanceof LegacyPrinterFactory);
        // With the ignored callbacks adding nothing, the first recorded event must be the
        // connection to this MAC.
        assertEquals("connected " + MAC, events.get(0));
        int beforeHeartbeat = device.heartbeats;
        long deadline = System.currentTimeMillis() + 10000;
        // Each pass moves the main looper's clock 500 ms forward so the heartbeat's sleep can end;
        // the loop stops at the first new beat or after 10 seconds of wall time.
        while (device.heartbeats == beforeHeartbeat && System.currentTimeMillis() < deadline) {
            // the heartbeat sleeps on the phone's clock between beats
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            android.os.SystemClock.sleep(0);
        }
        assertTrue("heartbeat reaches the printer", device.heartbeats > beforeHeartbeat);

        printer.close();
        // close must report onDisConnect as the last event.
        assertEquals("disconnected", events.get(events.size() - 1));
    }

    @Test
    public void deviceWithoutNameOrAnswerFailsToConnect() {
        LabelPrinterDevice silent = new LabelPrinterDevice(256);
        // The first attempt has an empty name and protocolType -1; the second names the device but
        // keeps -1, and both must return -1.
        silent.protocolType = -1;
        PrinterSocketShadow.DEVICES.put(MAC, silent);
        pairedPrinter("");
        JCPrinter printer = new JCPrinter(callback);
        assertEquals(-1, printer.openPrinterByAddress(MAC));
        // The failed open still reports a disconnect, and nothing else.
        assertEquals(List.of("disconnected"), events);

        pairedPrinter("B3S-P123456789");
        assertEquals(-1, printer.openPrinterByAddress(MAC));
        // Exact events are not checked here, only that no connection was ever reported.
        assertTrue(events.stream().noneMatch(e -> e.startsWith("connected")));
    }

    JCPrinter connected(LabelPrinterDevice device) {
        PrinterSocketShadow.DEVICES.put(MAC, device);
        pairedPrinter("B3S-P123456789");
        JCPrinter printer = new JCPrinter(callback);
        assertEquals(0, printer.openPrinterByAddress(MAC));
        return printer;
    }

    @Test
    public void driverInformationIsWhatThePrinterHolds() {
        LabelPrinterDevice device = new LabelPrinterDevice(256);
        JCPrinter printer = connected(device);
        PrinterInfoGetter info = printer.printer.getInfoGetter();
        // The getter and setter take the streams explicitly, so each call writes its request and
        // reads the reply on the open connection.
        java.io.OutputStream out = printer.getOutputStream();
        java.io.InputStream in = printer.getInputStream();

        // These are the answers the device gives by default; the versions stay text, trailing zero
        // included.
        assertEquals("4.20", printer.getHardwareVersion());
        assertEquals("5.10", printer.getSoftwareVersion());
        assertEquals("123456789A", info.getPrinterSn(out, in, callback));
        assertEquals(4, info.getPrinterElectricity(out, in, callback));
        assertEquals(3, info.getPrinterDensity(out, in, callback));
        assertEquals(1, info.getLabelType(out, in, callback));
        assertEquals(1, info.getPrinterLanguage(out, in, callback));
        assertEquals(2, info.getAutoShutDownTime(out, in, callback));
        assertEquals(86, info.getAreaCode(out, in, callback));
        assertEquals("11:22:33:44:55:66", info.getPrinterBluetoothAddress(out, in, callback));
        // what this family's driver does not ask the printer for
        assertEquals(-3, info.getPrinterSpeed(out, in, callback));
        assertEquals(-3, info.getVolumeLevel(out, in, callback));
        // The RFID parameters also come back as a map whose default state is -3.
        assertEquals(-3, info.getPrinterRfidParameter(out, in, callback, "1").get("RfidDefaultState"));
    }

    @Test
    public void settingsChangeThePrinterAndARefusedValueIsAnError() {
        LabelPrinterDevice device = new LabelPrinterDevice(256);
        // maxima caps DENSITY at 4, so below a value of 4 is accepted and 5 is refused.
        device.maxima.put(LabelPrinterDevice.DENSITY, 4);
        JCPrinter printer = connected(device);
        printer.getSoftwareVersion();
        PrinterInfoSetter settings = printer.printer.getInfoSetter();
        java.io.OutputStream out = printer.getOutputStream();
        java.io.InputStream in = printer.getInputStream();

        // 0 means the printer accepted the value, and the next line proves the device now holds
        // it.
        assertEquals(0, settings.setPrinterDensity("", 4, out, in, callback));
        assertEquals(4, device.value(LabelPrinterDevice.DENSITY));
        assertEquals(0, settings.setLabelType(2, "3.0", out, in, callback));
        assertEquals(2, device.value(LabelPrinterDevice.LABEL_TYPE));
        assertEquals(0, settings.setPrinterLanguage(2, out, in, callback));
        assertEquals(2, device.value(LabelPrinterDevice.LANGUAGE));
        assertEquals(0, settings.setPrinterAutoShutDownTime(4, out, in, callback));
        assertEquals(4, device.value(LabelPrinterDevice.AUTO_SHUTDOWN));
        assertEquals(0, settings.setPositioningCalibration(1, out, in, callback));
        assertEquals(1, device.calibrations);
        assertEquals(0, settings.setPrinterReset(out, in, callback));
        assertEquals(1, device.resets);
        assertEquals(0, settings.setPrintMode(1, out, in, callback));

        // 5 is over the cap of 4, so the call returns -1 and the density stays 4.
        assertEquals(-1, settings.setPrinterDensity("", 5, out, in, callback));
        assertEquals(4, device.value(LabelPrinterDevice.DENSITY));
        // This driver returns -3 for speed and volume settings, the same code its getter gives for
        // them.
        assertEquals(-3, settings.setPrinterSpeed(2, out, in, callback));
        assertEquals(-3, settings.setVolumeLevel(2, out, in, callback));
    }

    @Test
    public void speedSettingChangesTheSpeedAndLeavesTheDensity() {
        // Type 775 instead of 256 gives a driver whose speed setting reaches the device.
        LabelPrinterDevice device = new LabelPrinterDevice(775);
        JCPrinter printer = connected(device);
        PrinterInfoSetter settings = printer.printer.getInfoSetter();

        assertEquals(0, settings.setPrinterSpeed(1, printer.getOutputStream(), printer.getInputStream(), callback));
        assertEquals(1, device.value(LabelPrinterDevice.SPEED));
        // Density stays at 3, the device's default seen in the getter test, so the speed write
        // touched nothing else.
        assertEquals(3, device.value(LabelPrinterDevice.DENSITY));
    }
}
