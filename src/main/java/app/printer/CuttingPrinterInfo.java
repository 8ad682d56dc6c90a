/*
 * Supplies one shared V3 printer description with a fixed 96-wide print area at 8.0 dpi, and asks
 * PrintBitmapUtils.computeCutOffset how many rows to crop when the cut falls on both sides.
 */
package app.printer;

import app.util.PrintBitmapUtils;

/**
 * V3协议切纸类型打印机信息提供者
 * 负责获取切纸机相关的参数信息
 */
public class CuttingPrinterInfo extends ProtocolV3PrinterTask {

    public static volatile CuttingPrinterInfo instance;

    public static CuttingPrinterInfo getInstance() {
        if (instance == null) {
            synchronized (CuttingPrinterInfo.class) {
                if (instance == null) {
                    instance = new CuttingPrinterInfo();
                }
            }
        }
        return instance;
    }

    @Override
    public int getPrintWidth() {
        return 96;
    }

    @Override
    public float getDpi() {
        return 8.0f;
    }

    @Override
    public int[] computeImageCrop(int width, int height, double paperSpacing, double labelDepth) {
        // Spacing and depth are truncated to whole numbers, so 2.9 becomes 2; a positive offset is
        // placed at indexes 1 and 3 of the result, otherwise nothing is cropped.
        int res = PrintBitmapUtils.computeCutOffset(height, (int)paperSpacing, (int)labelDepth, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        if (res > 0){
            return new int[]{0, res, 0, res};
        }
        return new int[]{0, 0, 0, 0};
    }
}
