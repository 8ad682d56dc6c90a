/*
 * Converts between Android bitmaps and Base64 text. Decoding turns Base64 into bytes and then into
 * a Bitmap, and encoding compresses a bitmap as a full-quality JPEG and then Base64-encodes the
 * bytes.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64Bitmaps {
    public static Bitmap decodeBase64Bitmap(String base64Image) {
        byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image, and Base64.decode
        // throws IllegalArgumentException on malformed input.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }
    public static String encodeBase64Jpeg(Bitmap bitmap) {
        // Stays null for a null bitmap or when compression output fails, so callers must handle a
        // null result.
        String base64Image = null;
        if (bitmap != null) {
            ByteArrayOutputStream outByteStream = null;
            try {
                outByteStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outByteStream);
                outByteStream.flush();
                outByteStream.close();
                // Reading the bytes after close still works, because closing a
                // ByteArrayOutputStream has no effect.
                base64Image = Base64.encodeToString(outByteStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outByteStream != null) {
                    try {
                        outByteStream.flush();
                        outByteStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return base64Image;
    }
}
