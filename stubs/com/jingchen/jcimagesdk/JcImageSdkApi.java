// Stand-in for the label image SDK (com.jingchen.jcimagesdk, not served). It does the work its
// callers ask of it: a drawing board that images are placed on (in millimetres), the label JSON
// of that board, and the print data of a label - the board drawn at the printer's dots per
// millimetre and thresholded to black and white - plus the margin, crop and threshold steps on
// base64 images.
package com.jingchen.jcimagesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class JcImageSdkApi {
    private static float boardWidth;
    private static float boardHeight;
    private static JSONArray elements = new JSONArray();

    /** Ready at once: labels reach it as images, so no font is loaded. */
    public static int initImageProcessingDefault(String fontFamilyKey, String path) {
        return 0;
    }

    /** A new, empty board of the given size (mm). */
    public static synchronized void InitDrawingBoard(float width, float height, int rotate, String fontPath) {
        boardWidth = width;
        boardHeight = height;
        elements = new JSONArray();
    }

    /** Places a base64 image on the board at x, y with the given size (mm); threshold decides black. */
    public static synchronized void DrawLableImage(String imageData, float x, float y, float width, float height,
                                                   int rotate, int imageProcessingType, float threshold) {
        try {
            elements.put(new JSONObject().put("type", "image").put("imageData", imageData)
                    .put("x", x).put("y", y).put("width", width).put("height", height)
                    .put("rotate", rotate).put("threshold", threshold));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The board and what was drawn on it, as label JSON; the next label starts empty. */
    public static synchronized byte[] GenerateLableJson() {
        try {
            JSONObject label = new JSONObject().put("width", boardWidth).put("height", boardHeight)
                    .put("elements", elements);
            elements = new JSONArray();
            return label.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The label drawn at printMultiple dots per mm, one grey byte per dot (0x00 black, 0xFF white). */
    public static ImageParam generatePrintData(String labelJson, String processingInfo) {
        try {
            JSONObject label = new JSONObject(labelJson);
            JSONObject info = new JSONObject(processingInfo);
            double dots = info.optDouble("printMultiple", 8);
            int width = (int) Math.round(label.getDouble("width") * dots);
            int height = (int) Math.round(label.getDouble("height") * dots);
            if (width <= 0 || height <= 0) {
                return null;
            }
            byte[] data = new byte[width * height];
            java.util.Arrays.fill(data, (byte) 0xFF);
            JSONArray items = label.optJSONArray("elements");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                Bitmap image = decode(item.getString("imageData"));
                if (image == null) {
                    continue;
                }
                int left = (int) Math.round(item.getDouble("x") * dots);
                int top = (int) Math.round(item.getDouble("y") * dots);
                int w = (int) Math.round(item.getDouble("width") * dots);
                int h = (int) Math.round(item.getDouble("height") * dots);
                int threshold = (int) item.optDouble("threshold", 127);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int px = left + x;
                        int py = top + y;
                        if (px < 0 || py < 0 || px >= width || py >= height) {
                            continue;
                        }
                        int color = image.getPixel(x * image.getWidth() / w, y * image.getHeight() / h);
                        if (gray(color) <= threshold) {
                            data[py * width + px] = 0;
                        }
                    }
                }
            }
            ImageParam param = new ImageParam();
            param.data = data;
            param.width = width;
            param.height = height;
            param.channels = 1;
            return param;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The image in black and white: grey at or below threshold becomes black. Base64 PNG bytes. */
    public static byte[] thresholdImageProcess(String base64, boolean invert, double scale, int threshold, boolean keepAlpha) {
        Bitmap image = decode(base64);
        if (image == null) {
            return new byte[0];
        }
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                boolean dark = gray(image.getPixel(x, y)) <= threshold;
                out.setPixel(x, y, dark != invert ? Color.BLACK : Color.WHITE);
            }
        }
        return encode(out);
    }

    /** The image with white margins of the given pixels added. Base64 PNG bytes. */
    public static byte[] imageMarginPro(String base64, int top, int bottom, int left, int right) {
        Bitmap image = decode(base64);
        if (image == null) {
            return null;
        }
        int w = image.getWidth() + Math.max(0, left) + Math.max(0, right);
        int h = image.getHeight() + Math.max(0, top) + Math.max(0, bottom);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.eraseColor(Color.WHITE);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                out.setPixel(x + Math.max(0, left), y + Math.max(0, top), image.getPixel(x, y));
            }
        }
        return encode(out);
    }

    /** The image less the given pixels at each side. Base64 PNG bytes; null if nothing is left. */
    public static byte[] imageCrop(String base64, int top, int left, int bottom, int right) {
        Bitmap image = decode(base64);
        if (image == null) {
            return null;
        }
        int w = image.getWidth() - left - right;
        int h = image.getHeight() - top - bottom;
        if (w <= 0 || h <= 0) {
            return null;
        }
        return encode(Bitmap.createBitmap(image, left, top, w, h));
    }

    private static int gray(int color) {
        if (Color.alpha(color) < 128) {
            return 255;
        }
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    private static Bitmap decode(String base64) {
        if (base64 == null) {
            return null;
        }
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encode(out.toByteArray(), Base64.NO_WRAP);
    }
}
