// Stand-in for the MN ML Kit scanner (not served): the scan page. It shows the app's custom view
// and decodes a picture from the album with ZXing's reader; there is no camera preview.
package com.maning.mlkitscanner.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows only the app's custom view and reads at most one code from an album picture with ZXing,
 * where the real scanner shows a camera preview and detects with ML Kit.
 */
public class ScanPreviewActivity extends Activity {
    private static final int REQUEST_ALBUM = 0x3A1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MNScanManager.page = this;
        if (MNScanManager.config != null && MNScanManager.config.getCustomShadeViewLayoutID() != 0) {
            View custom = getLayoutInflater().inflate(MNScanManager.config.getCustomShadeViewLayoutID(), null);
            setContentView(custom);
            if (MNScanManager.config.getOnCustomViewBindListener() != null) {
                MNScanManager.config.getOnCustomViewBindListener().onBindView(custom);
            }
        }
    }

    void openAlbum() {
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        ArrayList<String> codes = new ArrayList<>();
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // A single decode per picture puts at most one code in the list, though ML Kit's
            // detector can report several.
            codes.add(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
        } catch (Exception e) {
            // no code in the picture: an empty list
        }
        if (MNScanManager.callback != null) {
            MNScanManager.callback.onActivityResult(0,
                    new Intent().putStringArrayListExtra(MNScanManager.INTENT_KEY_RESULT_SUCCESS, codes));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MNScanManager.page == this) MNScanManager.page = null;
    }
}
