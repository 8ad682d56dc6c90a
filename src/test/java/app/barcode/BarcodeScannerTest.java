/*
 * Tests the barcode client under Robolectric on pictures drawn with ZXing. Each test paints codes
 * into a bitmap with picture, runs it through scan, which waits for the ML Kit task while idling
 * the main looper, and checks decoded text and format. The logging test also forces an upload to
 * the CCT destination and parses each payload LoggingBackendFactory received as protobuf varint
 * fields to find the scan event. installProviders creates the manifest's content providers before
 * each test when ML Kit has no context yet.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import datatransport.LoggingBackendFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.List;
import java.util.Set;

import scan.CommandCodes;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    /** As Android does at process start: the manifest's content providers (ML Kit's init provider), once. */
    @Before
    public void installProviders() throws Exception {
        // getInstance throws IllegalStateException until the init provider has run, so success
        // means the providers already exist in this process and creating them again is skipped.
        try {
            com.google.mlkit.common.sdkinternal.MlKitContext.getInstance();
            return;
        } catch (IllegalStateException notYet) {
            // the process has just started
        }
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Each declared provider is instantiated by class name and created with its own
        // ProviderInfo, as the system does at process start.
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /** A white picture with each code drawn side by side, black where the code is dark. */
    private static Bitmap picture(Object... formatsAndTexts) throws Exception {
        // Each code gets a 260-pixel column plus 40 overall; two codes give 560 wide, with codes
        // at x 20–239 and 280–499, rows 40–259 of 300.
        int width = 40 + 260 * (formatsAndTexts.length / 2);
        Bitmap bitmap = Bitmap.createBitmap(width, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int i = 0; i < formatsAndTexts.length; i += 2) {
            // Arguments alternate format, then text; only dark cells are painted, so white margins
            // stay around each code.
            BitMatrix m = new MultiFormatWriter().encode((String) formatsAndTexts[i + 1], (BarcodeFormat) formatsAndTexts[i], 220, 220);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    if (m.get(x, y)) bitmap.setPixel(20 + 260 * (i / 2) + x, 40 + y, Color.BLACK);
                }
            }
        }
        return bitmap;
    }

    private static List<Barcode> scan(Bitmap bitmap) throws Exception {
        return scan(CommandCodes.getClient(), bitmap);
    }

    private static List<Barcode> scan(BarcodeScannerClient client, Bitmap bitmap) throws Exception {
        // Rotation 0: the bitmap is upright.
        Task<List<Barcode>> task = client.process(InputImage.fromBitmap(bitmap, 0));
        // waitFor idles the main looper between polls, so anything the task posts there can run.
        waitFor(task::isComplete);
        // getResult throws if the task failed, failing the test with its cause.
        return task.getResult();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // A 20-second ceiling polled every 10 ms; the final assert fails the test if time ran out.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The fields of a protobuf message of varints only, by field number; null for any other message. */
    private static Map<Integer, Long> protoFields(byte[] bytes) {
        Map<Integer, Long> fields = new HashMap<>();
        // Each field is a key varint (field number shifted left 3, wire type in the low 3 bits)
        // then its value; only wire type 0 is accepted. Example: bytes 08 96 01 give key 8, so
        // field 1 of type 0, with value 150. A repeated field number keeps its last value.
        int i = 0;
        while (i < bytes.length) {
            long[] key = {0};
            i = varint(bytes, i, key);
            if ((key[0] & 7) != 0) return null;
            long[] value = {0};
            i = varint(bytes, i, value);
            fields.put((int) (key[0] >>> 3), value[0]);
        }
        return fields;
    }

    private static int varint(byte[] bytes, int i, long[] out) {
        int shift = 0;
        while (true) {
            byte b = bytes[i++];
            // Each byte adds its low 7 bits, least significant group first; a clear top bit ends
            // the number. Example: 96 01 is 0x16 + (1 << 7) = 150.
            out[0] |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) return i;
            shift += 7;
        }
    }

    @Test
    public void qrCodeAndOneDimensionalCodeComeBackWithTextAndFormat() throws Exception {
        // The text must come back exactly, and three or more corner points show the location is
        // reported too.
        List<Barcode> qr = scan(picture(BarcodeFormat.QR_CODE, "{\"groupAlias\":\"north\"}"));
        assertEquals(1, qr.size());
        assertEquals("{\"groupAlias\":\"north\"}", qr.get(0).getRawValue());
        assertEquals(Barcode.FORMAT_QR_CODE, qr.get(0).getFormat());
        assertTrue(qr.get(0).getCornerPoints().length >= 3);

        List<Barcode> code128 = scan(picture(BarcodeFormat.CODE_128, "LOT-20261216-07"));
        assertEquals(1, code128.size());
        assertEquals("LOT-20261216-07", code128.get(0).getRawValue());
        assertEquals(Barcode.FORMAT_CODE_128, code128.get(0).getFormat());
    }

    @Test
    public void withLoggingOnEachDetectionReachesTheLoggingBackendEncoded() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // QR codes only, with logging on; this scan must succeed so a detection event exists to
        // upload.
        BarcodeScannerClient qrOnly = new BarcodeScannerClient(app, new ScanOptions(Barcode.FORMAT_QR_CODE, false), new DetectorOptions(true, 1));
        assertEquals("logged", scan(qrOnly, picture(BarcodeFormat.QR_CODE, "logged")).get(0).getRawValue());

        // The event is stored for upload; the test plays the OS running the scheduled upload of the destination.
        TransportContext destination = TransportContext.builder().setBackendName(CCTDestination.INSTANCE.getName())
                .setExtras(CCTDestination.INSTANCE.getExtras()).setPriority(Priority.DEFAULT).build();
        // An upload runs on every poll, so an event stored after one attempt is picked up by the
        // next.
        waitFor(() -> {
            TransportRuntime.getInstance().getUploader().upload(destination, 1, () -> { });
            // ML Kit's own image events travel the same way; the scan event is the one with only its fields.
            return LoggingBackendFactory.received.stream().map(BarcodeScannerTest::protoFields)
                    .anyMatch(f -> f != null && Long.valueOf(Barcode.FORMAT_QR_CODE).equals(f.get(1)) && !f.containsKey(3));
        });
    }

    @Test
    public void pictureWithoutCodeGivesNoneAndTwoCodesGiveBoth() throws Exception {
        // No arguments gives a plain white 40 by 300 picture.
        assertTrue(scan(picture()).isEmpty());

        // A set, so the order the two codes come back in does not matter.
        Set<String> both = new HashSet<>();
        for (Barcode b : scan(picture(BarcodeFormat.QR_CODE, "first", BarcodeFormat.QR_CODE, "second"))) {
            both.add(b.getRawValue());
        }
        assertEquals(Set.of("first", "second"), both);
    }
}
