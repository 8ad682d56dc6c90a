package com.melbebex.www.jcprintersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.jingchen.jcimagesdk.JcImageSdkApi;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import printerdevice.LabelPrinterDevice;

/** Each family's print task, reached by the model code JCPrinter routes on, prints the same label. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrinterSocketShadow.class, PhoneClockShadow.class})
public class PrinterFamiliesTest {
    final Callback callback = new Callback() {
        public void onConnectSuccess(String address) { }
        public void onDisConnect() { }
        public void onHeartDisConnect() { }
        public void onPaperStatus(int status) { }
        public void onCoverStatus(int status) { }
        public void onElectricityChange(int level) { }
        public void onRfidReadStatus(int status) { }
        public void onPrinterIsFree(int state) { }
        public void onFirmErrors() { }
    };

    @After
    public void forgetDevices() {
        PrinterSocketShadow.DEVICES.clear();
    }

    /** A 12 x 15 mm label (96 x 120 dots): a black band on the left, a black bar across. */
    static Bitmap label() {
        Bitmap bitmap = Bitmap.createBitmap(96, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 96; x++) {
                if (x < 30 || (y >= 50 && y < 60)) bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        return bitmap;
    }

    int copies = 1;
    JCPrinter lastPrinter;
    List<String> lastSeen;

    /** model code, protocol type the printer reports, print mode, and the frame telling each label (0: none). */
    void printsTheLabel(int model, int protocolType, int printMode, int labelReport, String task) throws Exception {
        printsTheLabel("B3S-P123456789", model, protocolType, printMode, labelReport, task);
    }

    void printsTheLabel(String name, int model, int protocolType, int printMode, int labelReport, String task) throws Exception {
        String mac = String.format("AA:BB:CC:DD:%02X:%02X", model >> 8, model & 0xFF);
        LabelPrinterDevice device = new LabelPrinterDevice(model);
        device.protocolType = protocolType;
        device.labelReport = labelReport;
        PrinterSocketShadow.DEVICES.clear();
        // Robolectric hands out one RFCOMM socket per test; each family here opens its own
        org.robolectric.shadows.ShadowBluetoothDevice.reset();
        PrinterSocketShadow.DEVICES.put(mac, device);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getRemoteDevice(mac)).setName(name);
        JCPrinter printer = new JCPrinter(callback);
        assertEquals(0, printer.openPrinterByAddress(mac));
        assertEquals(task, printer.printer.getPrintTask().getClass().getSimpleName());

        Bitmap image = label();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        String info = "{\"printerImageProcessingInfo\":{\"orientation\":0,\"margin\":[0,0,0,0],\"printQuantity\":" + copies + ","
                + "\"width\":12.0,\"height\":15.0,\"printMultiple\":8,\"epc\":\"\"}}";
        List<String> seen = new CopyOnWriteArrayList<>();
        printer.setTotalQuantity(copies);
        printer.startPrint(3, 1, printMode, true, new PrintCallback() {
            public void onProgress(int page, int copy, HashMap<String, Object> custom) { seen.add("printed " + page + "," + copy); }
            public void onError(int code) { seen.add("error " + code); }
            public void onError(int code, int state) { seen.add("error " + code); }
            public void onCancelJob(boolean ok) { seen.add("cancelled"); }
            public void onBufferFree(int page, int size) {
                if (page > 1) return;
                JcImageSdkApi.InitDrawingBoard(12f, 15f, 0, "");
                JcImageSdkApi.DrawLableImage(data, 0f, 0f, 12f, 15f, 0, 1, 127f);
                String page1 = new String(JcImageSdkApi.GenerateLableJson());
                printer.commitPrintData(List.of(page1), List.of(info), List.of(""));
            }
        });
        long deadline = System.currentTimeMillis() + 20000;
        while (seen.size() < copies && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> whilePrinting = List.copyOf(seen);
        lastPrinter = printer;
        lastSeen = seen;
        if (copies > 1) {
            return;
        }
        printer.endPrintJob();
        printer.close();

        assertEquals(task, List.of("printed 1,1"), whilePrinting);
        assertEquals(task, 1, device.pages.size());
        List<BitSet> rows = device.pages.get(0);
        assertEquals(task, image.getHeight(), rows.size());
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                assertEquals(task + " dot " + x + "," + y, image.getPixel(x, y) == Color.BLACK, rows.get(y).get(x));
            }
        }
    }

    @Test
    public void eachFamilyPrintsTheLabel() throws Exception {
        printsTheLabel("T2S-0001", 775, 2, 1, 0, "XinbeiDriver");
        printsTheLabel("B3_1234", 256, 0, 1, 0, "BitmapPrintTask");
        printsTheLabel("B11-12345678", 256, 0, 1, 0, "DetongPrintTask");
        printsTheLabel(256, 0, 1, 0, "B3sPageTask");
        printsTheLabel(260, 2, 1, 0, "Printer203Dpi");
        printsTheLabel(512, 0, 1, 0xE0, "D11PrintTask2");
        printsTheLabel(512, 1, 1, 0, "FirmwareAwareTask");
        printsTheLabel(768, 0, 1, 0, "CachedPrintTask");
        printsTheLabel(771, 0, 1, 0, "DefaultPrinter");
        printsTheLabel(775, 2, 1, 0, "B21PrintTask");
        printsTheLabel(2049, 0, 1, 0xE0, "PrintJob");
        printsTheLabel(3584, 0, 2, 0, "ProgressWaitTask");
        printsTheLabel(4096, 2, 1, 0, "NewPrintTask");
        printsTheLabel(2816, 2, 1, 0, "StreamPrintTask");
        printsTheLabel(3840, 2, 1, 0, "DefaultPrintTask");
        printsTheLabel(4352, 2, 1, 0, "DataSendTask");
        printsTheLabel(4608, 2, 1, 0, "ErrorMappingTask");
        printsTheLabel(1025, 0, 2, 0xB3, "P1PrintTask");
        printsTheLabel(2049, 1, 1, 0, "RfidPrintTask");
        printsTheLabel(2049, 2, 1, 0, "B32V3PrintTask");
    }

    @Test
    public void copiesArePrintedAndAJobCanBeCancelled() throws Exception {
        copies = 2;
        printsTheLabel(512, 2, 1, 0, "CutPositionCalculator");
        assertEquals(List.of("printed 1,1", "printed 1,2"), lastSeen);
        LabelPrinterDevice device = PrinterSocketShadow.DEVICES.values().iterator().next();
        assertEquals(2, device.printed);

        // the job is still open: cancelling ends it on the printer
        lastSeen.clear();
        int ended = device.jobsEnded;
        assertTrue(lastPrinter.printQueue.cancelPrint());
        long deadline = System.currentTimeMillis() + 5000;
        while (lastSeen.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of("cancelled"), lastSeen);
        assertTrue(device.jobsEnded > ended);
        lastPrinter.close();
    }
}
