// Stand-in for the native licence plate recogniser (android.KTLPR, a JNI library that can't be had
// here, and no served package reads plates): it reads a plate whose characters are written in the
// frame as a QR code or barcode, decoded with ZXing's reader from the frame's ARGB pixels. A code
// found gives the plate's characters, read in full (reliability 1000), and where it lies; no code
// found reads no plate.
package android.KTLPR;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

public class JniLPR {
    private int width;
    private int height;

    /** 0: ready for frames of this size. */
    public int LPRInit(int width, int height, String province) {
        this.width = width;
        this.height = height;
        return width > 0 && height > 0 ? 0 : -1;
    }

    /** The number of plates read (0 or 1), -1 before LPRInit. */
    public int LPRMain(int[] pixels, LPRRECT rect, LPRRESULT result) {
        if (width <= 0 || height <= 0) return -1;
        Result code;
        try {
            code = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return 0;
        }
        result.plateCharacters = code.getText();
        result.plateReliability = 1000;
        rect.left = width;
        rect.top = height;
        for (ResultPoint point : code.getResultPoints()) {
            rect.left = Math.min(rect.left, (int) point.getX());
            rect.top = Math.min(rect.top, (int) point.getY());
            rect.right = Math.max(rect.right, (int) point.getX());
            rect.bottom = Math.max(rect.bottom, (int) point.getY());
        }
        return 1;
    }

    public int LPRRelease() {
        width = 0;
        height = 0;
        return 0;
    }
}
