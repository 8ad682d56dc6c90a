/*
 * Extends PrintJobManager with a lazily created shared instance, an RFID paper check before each
 * print, and drawing calls forwarded unchanged to static functions of the image SDK. printLabel
 * runs checkRfidState first and passes its possibly replaced count to startJob.
 */
package app.printer;

import android.os.SystemClock;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import java.util.HashMap;

public final class LabelPrinter extends PrintJobManager {

    /**
     * volatile so a thread that sees a non-null reference in the unlocked check also sees a fully
     * built object.
     */
    public static volatile LabelPrinter instance;

    public LabelPrinter(Callback callback) {
        super(callback);
    }

    /**
     * Double-checked creation: only the first call's callback is used, and later calls return the
     * existing instance and ignore their argument.
     */
    public static LabelPrinter getInstance(Callback callback) {
        if (instance == null) {
            synchronized (LabelPrinter.class) {
                if (instance == null) {
                    instance = new LabelPrinter(callback);
                }
            }
        }
        return instance;
    }

    /**
     * Returns usedCount as given unless the printer is ready and, after the retries,
     * RfidDefaultState is still -1, -2 or -3, or RfidUsedPaperMetres has reached
     * RfidAllPaperMetres; in those cases it returns -2. Any exception, such as a missing key
     * failing to unbox, also leaves the given value.
     */
    public final int checkRfidState(int usedCount) {
        if (isPrinterReady()) {
            try {
                HashMap printerInfo = getPrinterInfo();
                int rfidDefaultState = (int) printerInfo.get("RfidDefaultState");
                int callCount = 0;
                // Retry up to three times while the RFID state is not yet valid
                while (
                    (rfidDefaultState == -1 || rfidDefaultState == -3 || rfidDefaultState == -2) &&
                        callCount < 3
                ) {
                    // The sleeps alone can block the calling thread for 1.5 seconds across three
                    // retries.
                    SystemClock.sleep(500);
                    printerInfo = getPrinterInfo();
                    rfidDefaultState = (int) printerInfo.get("RfidDefaultState");
                    callCount++;
                }
                // Example: 120 used of 120 total metres gives -2 even when the state is valid.
                if (
                    rfidDefaultState == -1 ||
                        rfidDefaultState == -3 ||
                        rfidDefaultState == -2 ||
                        (int) printerInfo.get("RfidUsedPaperMetres") >=
                            (int) printerInfo.get("RfidAllPaperMetres")
                ) {
                    usedCount = -2;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return usedCount;
    }

    public void initDrawingBoard(
        float paperWidth,
        float paperHeight,
        int hGap,
        String fontPath
    ) {
        JcImageSdkApi.InitDrawingBoard(
            paperWidth,
            paperHeight,
            hGap,
            fontPath
        );
    }

    public void drawLabelImage(
        String content,
        float intervalX,
        float intervalY,
        float fontSizePx,
        float lineSpacing,
        int horizontalAlignment,
        int verticalAlignment,
        float rotationDegrees
    ) {
        JcImageSdkApi.DrawLableImage(
            content,
            intervalX,
            intervalY,
            fontSizePx,
            lineSpacing,
            horizontalAlignment,
            verticalAlignment,
            rotationDegrees
        );
    }

    public byte[] generateLabelJson() {
        return JcImageSdkApi.GenerateLableJson();
    }

    /**
     * startJob receives -2 in place of the caller's count whenever the RFID check fails.
     */
    public void printLabel(int usedCount, int printCount, int skipCount, PrintCallback callback) {
        usedCount = checkRfidState(usedCount);
        startJob(usedCount, printCount, skipCount, callback);
    }

}
