package app.printer;

import app.protocol.PrinterDataExchange;
import app.util.PrintBitmapUtils;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

/**
 * Same page protocol as D11PrintTask2, with the print width doubled to 192.
 */
public class D11PrintTaskHighRes extends D11PrintTask2 {
	/**
	 * Uses the static instance field declared in D11PrintTask2. Whichever getInstance runs first
	 * creates the object that both methods return.
	 */
	public static D11PrintTask2 getInstance() {
		if (instance == null){
			synchronized(D11PrintTaskHighRes.class) {
				if (instance == null) {
					instance = new D11PrintTaskHighRes();
				}
			}
		}
		return instance;
	}

	@Override
	public void sendPageSize(JobParams pageData) {
		// Any non-zero reply aborts the page with 5642.
		if (PrinterDataExchange.sendPageDimensions(pageData.lineCount,pageData.lineWidth,outputStream,inputStream,callback) != 0) {
			throw new JCPrinter.PrinterException(5642);
		}
	}

	@Override
	public int getPrintWidth() {return 192;}

	@Override
	public int[] computeImageCrop(int printMode, int printDirection, double imgPrintPaperIndex, double imgPrintPaperRatio) {
		// The offset is computed against width 192. A positive offset fills entries 1 and 3;
		// otherwise all entries are zero.
		int xPadding = PrintBitmapUtils.computeCutOffset(printDirection, (int)imgPrintPaperIndex, (int)imgPrintPaperRatio, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
		if (xPadding > 0) {
			return new int[]{ 0, xPadding, 0, xPadding };
		} else {
			return new int[]{ 0, 0, 0, 0 };
		}
	}
}
