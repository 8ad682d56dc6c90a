/*
 * A higher-resolution form of the D11 page task. It keeps its own singleton and reports a print
 * width of 192 instead of 96. It sends page dimensions from the job's line count and line width,
 * and computes the both-sides cut offset against the wider width.
 */
package app.printer;

import app.protocol.PrinterDataExchange;
import app.util.PrintBitmapUtils;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

public class D11PrintTaskHighRes extends D11PrintTask2 {
	private static volatile D11PrintTaskHighRes highResInstance;

	/**
	 * Uses its own static field, separate from the instance field declared in D11PrintTask2,
	 * so each getInstance returns an object of its own class.
	 */
	public static D11PrintTask2 getInstance() {
		if (highResInstance == null){
			synchronized(D11PrintTaskHighRes.class) {
				if (highResInstance == null) {
					highResInstance = new D11PrintTaskHighRes();
				}
			}
		}
		return highResInstance;
	}

	@Override
	public void sendPageSize(JobParams pageData) {
		// A non-zero result from the dimension exchange throws 5642. The exception reaches
		// printPage, which sets state 4 and handles it.
		if (PrinterDataExchange.sendPageDimensions(pageData.lineCount,pageData.lineWidth,outputStream,inputStream,callback) != 0) {
			throw new JCPrinter.PrinterException(5642);
		}
	}

	@Override
	public int getPrintWidth() {return 192;}

	@Override
	public int[] computeImageCrop(int printMode, int printDirection, double imgPrintPaperIndex, double imgPrintPaperRatio) {
		// Same crop rule as the parent, but computeCutOffset gets width 192 through getPrintWidth.
		int xPadding = PrintBitmapUtils.computeCutOffset(printDirection, (int)imgPrintPaperIndex, (int)imgPrintPaperRatio, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
		if (xPadding > 0) {
			return new int[]{ 0, xPadding, 0, xPadding };
		} else {
			return new int[]{ 0, 0, 0, 0 };
		}
	}
}
