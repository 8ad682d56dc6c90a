/*
 * A singleton error handler that rewrites one error code before passing the exception to the
 * inherited handleException. Page info goes straight to the parent.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printer.JCPrinter;

public class D11ErrorHandler extends CutPositionCalculator {
	public static D11ErrorHandler getInstance()
	{
		if (instance == null) {
			synchronized (D11ErrorHandler.class){
				if (instance == null) {
					instance = new D11ErrorHandler();
				}
			}
		}
		return instance;
	}

	public static volatile D11ErrorHandler instance;

	@Override
	public void reportError(JCPrinter.PrinterException e)
	{
		int code = e.errorCode;
		// Only 4352 is changed, to 3840, in the exception itself, so the parent handler sees 3840.
		if (code == 4352) {
			e.errorCode = 3840;
		}
		super.handleException(e);
	}

	@Override
	public void sendPageInfo(PrintTask2 task)
	{
		super.sendPageInfo(task);
	}
}
