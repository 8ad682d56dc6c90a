/*
 * Prints labels through JcPrinter to a LabelPrinterDevice registered in
 * PrinterSocketShadow.DEVICES. It checks both the dots the device received and the states posted
 * on the EventBus as BtPrintStateBean. connectedPrinter must run first in each test: it registers
 * the device, enables the adapter, names the remote device, initialises BluetoothUtils with a bare
 * activity, opens the printer and only then subscribes States. label draws the test image,
 * base64Png turns it into the base64 PNG text that startPrint takes, and waitForStates polls until
 * enough states arrive. tearDown unsubscribes, closes JcPrintUtil and clears DEVICES so that
 * nothing carries into the next test.
 */
package com.lanrirex.saa.ui.print.b3s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.lanrirex.saa.model.BtPrintStateBean;
import com.lanrirex.saa.ui.print.BluetoothUtils;
import com.melbebex.www.jcprintersdk.PrinterSocketShadow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import printerdevice.LabelPrinterDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrinterSocketShadow.class, com.melbebex.www.jcprintersdk.PhoneClockShadow.class})
public class JcPrinterTest {
    static final String MAC = "AA:BB:CC:DD:EE:02";

    public static class States {
        /**
         * A copy-on-write list lets the test thread read its size while events are being added.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onState(BtPrintStateBean bean) {
            seen.add(bean.getState());
        }
    }

    final States states = new States();

    LabelPrinterDevice connectedPrinter() {
        LabelPrinterDevice device = new LabelPrinterDevice(512);
        device.protocolType = 2;
        PrinterSocketShadow.DEVICES.put(MAC, device);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter.getRemoteDevice(MAC)).setName("B3S-P123456789");
        BluetoothUtils.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        // Subscribing only after openPrinter has returned 0 keeps any states posted while opening
        // out of seen.
        assertEquals(0, JcPrintUtil.openPrinter(MAC));
        EventBus.getDefault().register(states);
        return device;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(states);
        JcPrintUtil.close();
        PrinterSocketShadow.DEVICES.clear();
    }

    /** A 96 x 120 dot label: a black frame, a black block and white elsewhere. */
    static Bitmap label() {
        return label(96);
    }

    static Bitmap label(int width) {
        // Height is fixed at 120, the frame is 4 dots wide on every edge, and the block spans x 30
        // to 69 and y 30 to 89; with width 96 the right frame starts at x 92.
        Bitmap bitmap = Bitmap.createBitmap(width, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < width; x++) {
                boolean frame = x < 4 || y < 4 || x >= width - 4 || y >= 116;
                boolean block = x >= 30 && x < 70 && y >= 30 && y < 90;
                if (frame || block) bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        return bitmap;
    }

    static String base64Png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the base64 text on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    void waitForState() {
        waitForStates(1);
    }

    void waitForStates(int count) {
        // It gives up after 30 seconds without failing, and the caller's assertion then reports
        // whatever arrived.
        long deadline = System.currentTimeMillis() + 30000;
        while (states.seen.size() < count && System.currentTimeMillis() < deadline) {
            // runs what the SDK posts to the main thread; the phone's clock stays, as a print takes well under a heartbeat
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void printsEachLabelsRowsAndTellsThePage() {
        LabelPrinterDevice device = connectedPrinter();
        Bitmap image = label();

        new JcPrinter().startPrint(base64Png(image));
        waitForState();

        // A good print posts exactly one state, the empty string.
        assertEquals(List.of(""), states.seen);
        // the job ends with its page, so the next label prints too
        states.seen.clear();
        new JcPrinter().startPrint(base64Png(image));
        waitForState();
        assertEquals(List.of(""), states.seen);
        // Both jobs reached the device, one page each.
        assertEquals(2, device.pages.size());
        List<BitSet> rows = device.pages.get(0);
        // Each row is one BitSet in which a set bit is a dark dot, compared pixel by pixel against
        // the image.
        assertEquals(image.getHeight(), rows.size());
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                boolean dark = image.getPixel(x, y) == Color.BLACK;
                assertEquals("dot " + x + "," + y, dark, rows.get(y).get(x));
            }
        }
    }

    @Test
    public void usedUpRfidLabelIsReportedAndNothingPrints() {
        LabelPrinterDevice device = connectedPrinter();
        // Marking every RFID label as used makes the job end in errorinfo with no page printed.
        device.rfidUsedPaper = device.rfidAllPaper;

        new JcPrinter().startPrint(base64Png(label()));
        waitForState();

        assertEquals(List.of("errorinfo"), states.seen);
        assertEquals(0, device.pages.size());
    }

    @Test
    public void labelWiderThanThePrinterAndPrinterErrorAreReported() {
        LabelPrinterDevice device = connectedPrinter();

        // the error, then the cancel that follows it
        new JcPrinter().startPrint(base64Png(label(240)));
        // A 240-dot-wide label produces two errorinfo states, and the wait asks for both before
        // comparing.
        waitForStates(2);
        assertEquals(List.of("errorinfo", "errorinfo"), states.seen);

        states.seen.clear();
        // With errorMidJob set, the device raises an error during the job; again two errorinfo
        // states arrive and no page is stored.
        device.errorMidJob = 3;
        new JcPrinter().startPrint(base64Png(label()));
        waitForStates(2);
        assertEquals(List.of("errorinfo", "errorinfo"), states.seen);
        assertEquals(0, device.pages.size());
    }
}
