package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import scan.CommandCodes;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    /** As Android does at process start: the manifest's content providers (ML Kit's init provider), once. */
    @Before
    public void installProviders() throws Exception {
        try {
            com.google.mlkit.common.sdkinternal.MlKitContext.getInstance();
            return;
        } catch (IllegalStateException notYet) {
            // the process has just started
        }
        android.content.Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
        }
    }

    /** A white picture with each code drawn side by side, black where the code is dark. */
    private static Bitmap picture(Object... formatsAndTexts) throws Exception {
        int width = 40 + 260 * (formatsAndTexts.length / 2);
        Bitmap bitmap = Bitmap.createBitmap(width, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int i = 0; i < formatsAndTexts.length; i += 2) {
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
        Task<List<Barcode>> task = CommandCodes.getClient().process(InputImage.fromBitmap(bitmap, 0));
        long deadline = System.currentTimeMillis() + 20000;
        while (!task.isComplete() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return task.getResult();
    }

    @Test
    public void qrCodeAndOneDimensionalCodeComeBackWithTextAndFormat() throws Exception {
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
    public void pictureWithoutCodeGivesNoneAndTwoCodesGiveBoth() throws Exception {
        assertTrue(scan(picture()).isEmpty());

        Set<String> both = new HashSet<>();
        for (Barcode b : scan(picture(BarcodeFormat.QR_CODE, "first", BarcodeFormat.QR_CODE, "second"))) {
            both.add(b.getRawValue());
        }
        assertEquals(Set.of("first", "second"), both);
    }
}
