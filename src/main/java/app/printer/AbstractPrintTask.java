/*
 * Base class for print tasks that turns a job's image-processing settings into pixel units and
 * then renders the page bitmap. generatePageData calls buildJobInfo, and buildJobInfo calls
 * applyMargin, which checks the margins and rewrites them in pixels. buildJobInfo then adds a crop
 * rectangle and the print multiple before the JSON goes to PrintBitmapUtils. Subclasses supply
 * mm2Pix, getPrintMultiple and computeCropRect. startJob stores the callback that buildJobInfo
 * reports margin errors to, so it must run first.
 */
package app.printer;

import android.os.Handler;
import android.os.Looper;

import app.util.PrintBitmapUtils;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractPrintTask implements PrintTask {
    /**
     * 打印用户主动取消
     */
    public boolean aborted = false;
    public PrintCallback callback;
    public int copies = 0;
    public Handler handler;
    public final Object lock = new Object();
    public int multiple = 1;

    public AbstractPrintTask() {
        // Bound to the main looper, so anything posted through it runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public abstract int[] computeCropRect(int i, int i2, int i3, int i4);

    public abstract int getPrintMultiple();

    @Override
    public abstract int mm2Pix(double mm);

    /**
     * Checks the optional four-entry "margin" array and converts it from mm to pixels in place. It
     * throws PrinterException 5376 if there are not exactly four entries, if any entry is
     * negative, or if the margins do not fit the page.
     */
    public void applyMargin(JSONObject printerImageProcessingInfo, int imageWidth, int imageHeight) throws JSONException {
        if (printerImageProcessingInfo.has("margin")) {
            JSONArray margin = printerImageProcessingInfo.getJSONArray("margin");
            // Unlike buildJobInfo, this read has no default, so a missing "orientation" throws
            // JSONException; buildJobInfo turns that into PrinterException 1540.
            int rotate = printerImageProcessingInfo.getInt("orientation");
            if (margin.length() != 4) {
                throw new JCPrinter.PrinterException(5376);
            }
            float realMargin[] = new float[4];
            for (int j = 0; j < margin.length(); j++) {
                double current = margin.getDouble(j);
                if (current < 0) {
                    throw new JCPrinter.PrinterException(5376);
                } else {
                    realMargin[j] = mm2Pix(current);
                }
            }
            // The page size is scaled by the print multiple before the comparison, while the
            // margins are already in pixels.
            imageHeight *= this.getPrintMultiple();
            imageWidth *= this.getPrintMultiple();
            // At 0 or 180 degrees, entries 0 and 2 are checked against the height and entries 1
            // and 3 against the width; any other orientation swaps them. For example, pixel
            // margins 8,0,8,0 need the scaled height to be above 16.
            if (rotate == 0 || rotate == 180) {
                if (imageHeight <= (realMargin[0] + realMargin[2])
                        || imageWidth <= (realMargin[1] + realMargin[3])
                ) {
                    throw new JCPrinter.PrinterException(5376);
                }
            } else {
                if (imageWidth <= (realMargin[0] + realMargin[2])
                        || imageHeight <= (realMargin[1] + realMargin[3])) {
                    throw new JCPrinter.PrinterException(5376);
                }
            }

            // After this write-back, the JSON holds pixel values, not millimetres.
            for (int i = 0; i < margin.length(); i++) {
                margin.put(i, realMargin[i]);
            }
        } else {
            // With no "margin" key, a four-zero array is added so later steps always find one.
            JSONArray margin = new JSONArray();
            margin.put(0).put(0).put(0).put(0);
            printerImageProcessingInfo.put("margin", margin);

        }
    }

    /**
     * Only sets the flag; nothing is stopped here and the result is always true.
     */
    public boolean abort() {
        aborted = true;
        return true;
    }

    @Override
    public Object generatePageData(String printInfo, String jobSource, int imageSourceType) {
        JSONObject printerImageProcessingInfo = buildJobInfo(printInfo, jobSource);
        // A null here means buildJobInfo has already reported a margin error through the callback.
        if (printerImageProcessingInfo == null) {
            return null;
        }
        return PrintBitmapUtils.generatePrintBitmap(printInfo, printerImageProcessingInfo.toString());
    }

    @Override
    public void setTotalQuantityOfPrints(int copies) {
    }

    @Override
    public void startJob(PrintCallback callback1) {
        callback = callback1;
        aborted = false;
    }

    public void notifyError(int i) {
        if (callback != null) {
            callback.onError(i);
        }
    }

    /**
     * Returns the whole parsed job object, with its nested "printerImageProcessingInfo" changed in
     * place; "orientation" defaults to 0 when absent.
     */
    public JSONObject buildJobInfo(String printInfo, String jobSource) {
        try {
            JSONObject jsonObject = new JSONObject(jobSource);
            JSONObject printerImageProcessingInfo = jsonObject.getJSONObject("printerImageProcessingInfo");

            int pageWidth = printerImageProcessingInfo.getInt("width");
            int pageHeight = printerImageProcessingInfo.getInt("height");
            int orientation = printerImageProcessingInfo.has("orientation") ? printerImageProcessingInfo.getInt("orientation") : 0;
            this.applyMargin(printerImageProcessingInfo, pageWidth, pageHeight);
            int widthPix = mm2Pix(pageWidth);
            int heightPix = mm2Pix(pageHeight);
            // Uses the multiple field, which starts at 1, not getPrintMultiple().
            int[] imageCrop = computeCropRect(orientation, widthPix, heightPix, multiple);
            printerImageProcessingInfo.put("imageCrop", new JSONArray(imageCrop));
            printerImageProcessingInfo.put("printMultiple", getPrintMultiple());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new JCPrinter.PrinterException(1540);
        } catch (JCPrinter.PrinterException e) {
            callback.onError(e.errorCode);
        }
        return null;
    }
}
