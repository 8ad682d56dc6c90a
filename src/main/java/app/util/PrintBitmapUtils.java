/*
 * Prepares label images for printing through the JcImageSdkApi library. generatePrintBitmap
 * renders print content into a grayscale bitmap, and cropPrintBitmap applies margins with
 * imageMarginPro, trims the result to a width limit with imageCrop and then thresholds it. Images
 * go to the library as Base64 text from Base64Bitmaps, and the returned bytes are read back as
 * Base64 text. computeCutOffset decides how many pixels to remove, measuring width or height
 * depending on the rotation angle.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jingchen.jcimagesdk.ImageParam;
import com.jingchen.jcimagesdk.JcImageSdkApi;

public class PrintBitmapUtils {

    /**
     * Cutting position codes compared by computeCutOffset and cropPrintBitmap.
     */
    public  static int CUTTING_POSITION_LEFT = 1;
    public  static int CUTTING_POSITION_RIGHT = 2;
    public  static int CUTTING_POSITION_BOTH_SIDES = 3;

    public  static int MAX_LABEL_WIDTH_D11 = 12;
    /**
     * 标签打印最大宽度
     */
    public  static int MAX_LABEL_WIDTH_B3 = 74;
    public  static int MAX_LABEL_WIDTH_B11_B50 = 48;
    public  static int MAX_LABEL_WIDTH_B3S = 72;

    public  static int MAX_LABEL_WIDTH_B21 = 48;
    public  static int MAX_LABEL_WIDTH_P1 = 56;

    /**
     * 将打印数据转换成Bitmap
     */
    public static Bitmap generatePrintBitmap(String content,String format){
        ImageParam imageParam = JcImageSdkApi.generatePrintData(content,format);
        if(imageParam!=null&&imageParam.data!=null&&imageParam.channels>0&&imageParam.width>0&&imageParam.height>0){
            // Only the first channel of each pixel is read and copied into red, green and blue:
            // with 4 channels and 40 data bytes, 10 gray pixels come from bytes 0, 4, 8 and so on.
            // createBitmap throws if width times height exceeds that pixel count.
            int[] colors = new int[imageParam.data.length/imageParam.channels];
            int color = 0;
            for (int i = 0; i < colors.length; i++) {
                color = ByteUtils.toUnsignedInt(imageParam.data[i*imageParam.channels]);
                colors[i] = Color.rgb(color, color, color);
            }
            return Bitmap.createBitmap(colors, imageParam.width, imageParam.height, Bitmap.Config.ARGB_8888);
        }else {
            PrintLogger.logError("BitmapFileUtils","图像库生成打印数据不合法");
            return null;
        }
    }

    public static Bitmap applyThreshold(Bitmap bitmap, String encode) {
        byte[] bytesPrintBitmap = JcImageSdkApi.thresholdImageProcess(encode,false,1.0d,127,true);
        // The thresholded image comes only from the Base64 text in encode; the bitmap argument is
        // just the fallback returned when that result does not decode.
        Bitmap printBitmap = Base64Bitmaps.decodeBase64Bitmap(new String(bytesPrintBitmap));
        if(printBitmap!=null){
            return printBitmap;
        }else {
            return bitmap;
        }
    }
    /**
     * For angles 90 and 270 the height is measured against min, otherwise the width. Both sides
     * get half the excess rounded up each, so width 600 with min 577 gives ceil(23 / 2) = 12; any
     * other position code gets the whole excess, 23. Sizes not above min give 0.
     */
    public static int computeCutOffset(int angle, int bitmapWidth, int bitmapHeight, int cuttingPosition,int min)
    {

        if (cuttingPosition == CUTTING_POSITION_BOTH_SIDES)
        {
            if ((angle != 90) && (angle != 270))
            {
                if (bitmapWidth <= min) {
                    return 0;
                }
                return (int)Math.ceil((bitmapWidth - min) / 2.0F);
            }
            if (bitmapHeight <= min) {
                return 0;
            }
            return (int)Math.ceil((bitmapHeight - min) / 2.0F);
        }
        if ((angle != 90) && (angle != 270))
        {
            int i = bitmapWidth > min ? bitmapWidth - min : 0;
            return i;
        }
        int i = bitmapHeight > min ? bitmapHeight - min : 0;
        return i;
    }

    public static Bitmap cropPrintBitmap(int angle, int bitmapWidth, int bitmapHeight,
                                         Bitmap bitmap,int top, int bottom, int left, int right,
                                         float maxLabelWidth, int resolutionX, int cuttingPosition){
        if(bitmap==null){
            return null;
        }
        byte[] imgMarginProRet = JcImageSdkApi.imageMarginPro(Base64Bitmaps.encodeBase64Jpeg(bitmap),top,bottom,left,right);
        String imgBase64 = new String(imgMarginProRet);
        // The limit is (maxLabelWidth truncated + 1) * resolutionX pixels, so 48.5 with
        // resolutionX 8 gives 49 * 8 = 392.
        int offset = computeCutOffset(angle,bitmapWidth,bitmapHeight,cuttingPosition,((int)maxLabelWidth+1)*resolutionX);
        // An offset of 0 means nothing exceeds the limit, so only the margin-adjusted image is
        // thresholded.
        if(offset==0){
            return applyThreshold(bitmap,imgBase64);
        }
        byte[] tempBytes = null;
        if(cuttingPosition==CUTTING_POSITION_RIGHT){
            // The offset goes in the fifth argument for a right cut and in the second for a left
            // cut, and both sides fill both positions.
            tempBytes  = JcImageSdkApi.imageCrop(imgBase64,0,0,0,offset);
        }else if(cuttingPosition==CUTTING_POSITION_LEFT){
            tempBytes = JcImageSdkApi.imageCrop(imgBase64,0,offset,0,0);
        }else if(cuttingPosition==CUTTING_POSITION_BOTH_SIDES){
            tempBytes = JcImageSdkApi.imageCrop(imgBase64,0,offset,0,offset);
        }else {
            // An unknown position code skips cropping.
            return applyThreshold(bitmap,imgBase64);
        }
        // If the cropped result does not decode, the fallback is the original bitmap, not the
        // margin-adjusted one.
        return applyThreshold(bitmap,new String(tempBytes));
    }
}
