/*
 * Converts and resizes bitmaps. It can encode a bitmap as JPEG and then Base64, scale to a given
 * width keeping the proportions, decode from a content Uri or a file path subsampled to the screen
 * size, rotate by a quarter turn into a new bitmap, or stretch to a fixed 400 by 400 square. Every
 * method is static and independent, and none recycles its input, so the caller owns both the
 * source and the returned bitmaps. The decoding methods read the image bounds first and then
 * decode again with a sample size, so the source must be readable twice.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.lanrirex.android.apphelper.log.KtLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Returns null when bitmap is null or an IOException occurs; otherwise returns the Base64 text
     * of a quality-100 JPEG, with line breaks inserted because Base64.DEFAULT is used.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // toByteArray still works after close, since closing a ByteArrayOutputStream
                // leaves its buffer intact.
                byte[] bitmapBytes = baos.toByteArray();
                KtLog.info("bitmapToBase64图片宽="+bitmap.getWidth()+"，高="+bitmap.getHeight());
                result = Base64.encodeToString(bitmapBytes,Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 等比例压缩图片尺寸--返回宽度=wPX，高度按原图比例计算
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int wPX) {
        int srcW = bitmap.getWidth();
        // Multiplying before dividing keeps integer precision: a 1000x600 bitmap scaled to wPX 500
        // gets height 600*500/1000 = 300; a source width of zero throws ArithmeticException.
        int srcH = bitmap.getHeight() * wPX / srcW;
        Bitmap result = Bitmap.createScaledBitmap(bitmap, wPX, srcH, true);
        KtLog.info("等比压缩图片宽="+wPX+"，高="+srcH);
        return result;
    }

    /**
     * 按照合适的尺寸读取图片
     */
    public static Bitmap decodeSampledUri(Context ctx, Uri uri) {
        int reqWidth;
        int reqHeight;
        Bitmap bm = null;
        InputStream stream = null;
            InputStream in=null;
        try {

            // The bounds-only decode consumes this stream, so a second stream is opened below for
            // the real decode.
            stream = ctx.getContentResolver().openInputStream(uri);

            // 获取尺寸信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth
            // and outHeight.
            BitmapFactory.decodeStream(stream, null, options);
            // 获得合适的压缩尺寸
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            reqHeight = dm.heightPixels;
            reqWidth = dm.widthPixels;
            // Ratios round up against the screen size: a 4000x3000 image on a 1080x2340 screen
            // gives ceil(3000/2340)=2 and ceil(4000/1080)=4, so inSampleSize is 4; the decoder
            // rounds sample sizes down to a power of two.
            int heightRatio = (int) Math.ceil(options.outHeight / (float) reqHeight);
            int widthRatio = (int) Math.ceil(options.outWidth / (float) reqWidth);

            // 如果大于合适的压缩尺寸就进行压缩
            if (heightRatio > 1 || widthRatio > 1) {
                //两个值比较 哪个高取哪个
                options.inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            }

            // 压缩读取图片
            options.inJustDecodeBounds = false;
            in = ctx.getContentResolver().openInputStream(uri);
            bm = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) stream.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return bm;
    }

    /**
     * 按照合适的尺寸读取文件
     */
    public static Bitmap decodeSampledFile(Context ctx, String imagePath) {
        int reqWidth;
        int reqHeight;
        Bitmap bm = null;

        // 获得合适的压缩尺寸
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        reqHeight = displayMetrics.heightPixels;
        reqWidth = displayMetrics.widthPixels;

        // 获取图片尺寸信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only decode returns null and bm is reassigned below; for an unreadable path
        // outWidth and outHeight are -1, both ratios become 0, no sample size is set and the final
        // decode returns null.
        bm = BitmapFactory.decodeFile(imagePath, options);
        int heightRatio = (int) Math.ceil(options.outHeight / (float) reqHeight);
        int widthRatio = (int) Math.ceil(options.outWidth / (float) reqWidth);

        // 如果大于合适的压缩尺寸就进行压缩
        if (heightRatio > 1 || widthRatio > 1) {
            //两个值比较 哪个高取哪个
            options.inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }

        // 压缩读取图片
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(imagePath, options);

        return bm;
    }
    /**
     * 获取旋转后的图像
     *
     * @param degree
     *            旋转的角度
     * @param mBitmap 原图
     * @return 宽高互换的新图
     */
    public static Bitmap rotateBitmap(int degree,Bitmap mBitmap) {

        // 原图
        Bitmap sourceBitmap = mBitmap;

        // 生成新图（宽高互换）
        Bitmap newBM = null;
        // The new bitmap has width and height swapped and uses RGB_565, so the source's alpha is
        // dropped; a 90 or 270 degree turn fills it exactly, while other angles are drawn into the
        // same swapped canvas.
        newBM = Bitmap.createBitmap(mBitmap.getHeight(), mBitmap.getWidth(),
                Bitmap.Config.RGB_565);

        // 生成对应像素的画布
        Canvas cv = new Canvas(newBM);
        // 把原图画上去，其实就是相当于Copy原图到一个新的空白图片上，只是这里坐标取反了，注意这里参数
        Matrix matrix = new Matrix();
        float[] f = new float[9];
        // Rotation pivots on the source centre; the translation set below then moves the rotated
        // image into the new bitmap.
        matrix.setRotate(degree, mBitmap.getWidth() / 2.0F,
                mBitmap.getHeight() / 2.0F);
        // 旋转后图像应平移到的坐标
        float x1 = sourceBitmap.getHeight(), y1 = 0;
        if (degree != 90) {
            y1 = sourceBitmap.getWidth();
        }
        if (degree == 270) {
            x1 = 0;
        }

        // 把矩阵的平移量改为 (x1, y1)，最后一个参数为画笔
        matrix.getValues(f);
        float x2 = f[2], y2 = f[5];
        // Subtracting the current translation puts the source origin exactly at (x1, y1) whatever
        // the pivot. For 90 degrees that is (height, 0), the top-right corner of the new bitmap;
        // for 270 degrees it is (0, width), the bottom-left corner; any other degree uses
        // (height, width).
        matrix.postTranslate(x1 - x2, y1 - y2);
        Paint p = new Paint();
        cv.drawBitmap(sourceBitmap, matrix, p);

        return newBM;
    }
    /**
     * Stretches to exactly 400 by 400 without keeping the aspect ratio, so an 800x400 source gets
     * scale factors 0.5 and 1.0; any exception, such as from a null source, is caught and yields
     * null.
     */
    public static Bitmap scaleToSquare(Bitmap sourceBitmap) {


        Bitmap bitmap;
        int w = 0, h = 0;
        int toW = 400, toH = 400;
        try{
            w = sourceBitmap.getWidth();
            h = sourceBitmap.getHeight();
            float sw = toW;
            float sh = toH;
            Matrix matrix = new Matrix();
            matrix.postScale(sw / w, sh / h);// 长和宽放大缩小的比例
            bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, w, h, matrix, true);
        }catch (Exception e){
            bitmap=null;
        }
        return bitmap;
    }
}
