/*
 * Prints pages on one printer over the task's streams. printPage holds lock2 while it checks
 * status and sends page start, size, settings and bitmap data. It then waits for the end-of-page
 * ack and polls progress frames until the page task finishes or state leaves 1. The shared state
 * value steers every loop: 0 makes printPage call markJobStarted, cancelJob sets 3, and failures
 * set 4, which also ends waitAvailable. The 10 ms waits on lock2 release the monitor, so
 * cancelJob, which takes the same lock, can run between progress polls.
 */
package app.printer;

import app.protocol.ErrorPatterns;
import app.protocol.PortWriter;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.util.ByteUtils;
import app.util.PrintBitmapUtils;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class D11PrintTask2 extends NiimbotPrintTask {
	public static volatile D11PrintTask2 instance;

	public static D11PrintTask2 getInstance()
	{
		if (instance == null) {
			synchronized (D11PrintTask2.class){
				if (instance == null) {
					instance = new D11PrintTask2();
				}
			}
		}
		return instance;
	}


//  锁
    public final Object lock2 = new Object();



	/**
	 * Blocks in waitAvailable until bytes arrive, then reads all bytes available at that moment.
	 * It checks them against the error patterns for codes 1 to 8 before parsing a page count.
	 */
	public int readStatusCode(InputStream is) {
		try {
			waitAvailable(is, 0, 0);
			byte[] response = new byte[is.available()];
			PrinterDataExchange.readInto(is, response);

			for (int i = 1; i <= 8; i++) {
				byte[] errorFrame = ErrorPatterns.forCode(i);
				if (ResponseParser.containsSequence(response, errorFrame))
				{
					ProtocolConstants.aborted = true;
					state.set(4);
					// The pattern index becomes the high byte of the code: pattern 3 gives 3 << 8
					// = 768. Setting state 4 first ends the progress and wait loops.
					throw new JCPrinter.PrinterException(i << 8);
				}
			}
			return checkPrintQuantity(response);
		}
		catch (IOException e) {
			throw new JCPrinter.PrinterException(5632);
		}
	}

	public int readStatusIfSupported(String taskId, OutputStream os, InputStream is, PrintCallback callback) {
		int statusCode = 0;
		// taskId is parsed as a number. Below 3.0 no exchange happens and 0 is returned, which
		// checkPageStatus accepts. A non-numeric string throws NumberFormatException.
		if (Double.parseDouble(taskId) >= 3.0D) {
			statusCode = PrinterDataExchange.sendWithPrintCallback(os, is, callback);
		}
		return statusCode;
  }

	public int checkPrintQuantity(byte[] buffer)
	{
		PrintLogger.info("D11PrintTask", "checkPrintQuantity","SDK-功能测试-解析页码数据-数据为:" + ByteUtils.bytesToHexLiteral(buffer));
		int quantity = -1;

		// The count is the big-endian byte pair at offsets 4 and 5 after the ack header: 0x01 0x02
		// there gives 1 * 256 + 2 = 258. A missing header or a too-short buffer leaves -1.
		int index = indexOfBytes(buffer, ProtocolConstants.ackCommand, 0, buffer.length);

		if (index != -1) {
			index += 5;
			if (index < buffer.length) {
				quantity = ByteUtils.toUnsignedInt(buffer[(index - 1)]) * 256 + ByteUtils.toUnsignedInt(buffer[index]);
			}
		}

		PrintLogger.info("D11PrintTask", "checkPrintQuantity","SDK-功能测试-解析页码数据-解析完成页码为:" + quantity);
		return quantity;
	}

	public final void waitAvailable(InputStream is, int timer, int available) throws IOException {
		// Polls every 10 ms until bytes are available or state becomes 4. With timer starting at
		// 0, the 1001st empty poll (about 10 seconds) throws 5644. Interrupts are swallowed, so
		// they don't end the wait.
		while ((available == 0) && (state.get() != 4)) {
			available = is.available();
			timer++;
			try {
				if (timer > 1000) {
					throw new JCPrinter.PrinterException(5644);
				}
				Thread.sleep(10L);
			} catch (InterruptedException e) {
			}
		}
	}

	public boolean waitForPageEnd(OutputStream outputStream, InputStream inputStream) throws InterruptedException {
		PrintLogger.debug("D11PrintTask","endPrintWaitPage","begin");
		boolean success = false;
		// First phase: send the cancel query up to twice, counting any page ack seen. It stops
		// early when a status frame carries third byte -48 and fifth byte 1. If it isn't
		// confirmed, this is only logged and the second phase still runs.
		for (int i = 0; i < 2; i++) {
			byte[] data = PrinterDataExchange.sendCancelWaitPageNumber(outputStream, inputStream);
			if (data != null) {
				int n;
				if (((n = indexOfBytes(data, ProtocolConstants.ackCommand, 0, data.length)) != -1) && (data[n] == 85) && (data[(n + 1)] == 85) && (data[(n + 2)] == -32)) {
					pageTask.consumeOne();
					PrintLogger.debug("D11PrintTask","endPrintWaitPage","onProgress:" + pageTask.getPrintedCount());
					postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
				}
				if ((n = indexOfBytes(data, ProtocolConstants.printStatusCommand, 0, data.length)) != -1) {
					try {
						if ((data[n] == 85) && (data[(n + 1)] == 85) && (data[(n + 2)] == -48) && (data[(n + 4)] == 1)) {
							success = true;
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (!success) {
			PrintLogger.debug("D11PrintTask","endPrintWaitPage","取消失败:");
		}

		// Second phase: up to 100 polls 100 ms apart, about 10 seconds. Each poll counts page
		// acks, and the method returns true once a status frame shows third byte -12 and fifth
		// byte 1. A timeout reports 5632 unless state is already 4.
		for (int j = 0; j < 100; j++) {
			Thread.sleep(100L);
			byte[] data = PrinterDataExchange.sendPrintEndWaitPageNumber(outputStream, inputStream);
			if (data != null) {
				int n;
				if (((n = indexOfBytes(data, ProtocolConstants.ackCommand, 0, data.length)) != -1) && (data[n] == 85) && (data[(n + 1)] == 85) && (data[(n + 2)] == -32)) {
					pageTask.consumeOne();
					PrintLogger.debug("D11PrintTask","endPrintWaitPage", "onProgress:" + pageTask.getPrintedCount());
					postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
				}
				if (((n = indexOfBytes(data, ProtocolConstants.printStatusCommand, 0, data.length)) != -1) && (data[n] == 85) && (data[(n + 1)] == 85) && (data[(n + 2)] == -12) && (data[(n + 4)] == 1)) {
					PrintLogger.debug("D11PrintTask","endPrintWaitPage", "end");
					return true;
				}
			}
		}

		PrintLogger.debug("D11PrintTask","endPrintWaitPage", "end");
		if (state.get() != 4) {
			callback.onError(5632, state.get());
		}
		return false;
	}

	public void checkPageStatus() {
		int result = readStatusIfSupported(taskId, outputStream, inputStream, callback);
		// -3 is rethrown with -3 itself as the code, and -1 becomes 5632. Any other value,
		// including 0, lets printing continue.
		if (result == -3) {
			throw new JCPrinter.PrinterException(result);
		}
		if (result == -1) {
			throw new JCPrinter.PrinterException(5632);
		}
	}

	@Override
	public void sendPageStart() {
		// A non-zero result (with 16 passed as the last argument) sets state 4 and throws 5637,
		// which printPage catches.
		if (PrinterDataExchange.sendPageStartWithRetries(outputStream, inputStream,16) != 0) {
			state.set(4);
			throw new JCPrinter.PrinterException(5637);
		}

		PrintLogger.info("D11PrintTask","sendPageStart", "页开始成功");
	}

	public final void waitProgressResponse() {
		PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse","begin");

		// Each pass blocks in readStatusCode and consumes one page per positive count. The loop
		// stops when the page task is null or finished, or when state leaves 1, as cancelJob (3)
		// and errors (4) cause.
		while ((this.pageTask != null) && (!this.pageTask.isFinished()) && (state.get() == 1)) {
			synchronized (this.lock2) {
				if (readStatusCode(inputStream) > 0) {
					this.pageTask.consumeOne();
					PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse","onProgress:" + this.pageTask.getPrintedCount());
					postProgress(this.pageTask.getPageIndex(), this.pageTask.getPrintedCount());
				}
				try {
					this.lock2.wait(10L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse","end");
	}

	@Override
	public int indexOfBytes(byte[] array, byte[] target, int fromIndex, int maxBound) {
		if ((array == null) || (target == null) || (array.length == 0) || (target.length == 0)) {
			return -1;
		}

		int end = Math.min(maxBound, array.length);
		for (int i = fromIndex; i < end; i++) {
			if ((array[i] == target[0]) && (target.length + i < end)) {
				int j = 1;
				while ((j < target.length) && (array[(i + j)] == target[j])) {
					j++;
				}
				if (j == target.length) {
					return i;
				}
			}
		}

		return -1;
	}


	@Override
	public boolean cancelJob(OutputStream os, InputStream is, PrintCallback callback) {
		PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "cancelJob","begin");
		boolean result = false;
		try {
			synchronized (this.lock2) {
				// State 3 and the static cancel flag are set before waiting, so
				// waitProgressResponse exits on its next loop check.
				state.set(3);
				PrinterDataExchange.sCancelJob = true;
				try {
					result = waitForPageEnd(os, is);
				} catch (Exception e) {
					PrintLogger.debug("D11PrintTask","cancelJob", "取消任务结束和等待页码抛出异常Constant.ErrorCode.COMMUNICATION_EXCEPTION");
					throw new JCPrinter.PrinterException(5632);
				}
			}
		} finally {
			// Runs even when the wait throws: writes an empty array, drops the page task and sets
			// running back to true.
			PortWriter.write(new byte[0]);
			this.pageTask = null;
			JobState.getInstance().setRunning(true);
			PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "cancelJob","end");
		}
		return result;
	}

	@Override
	public boolean endJob(OutputStream os, InputStream is, PrintCallback callback) {
		pageIndex = 1;
		return super.endJob(os, is, callback);
	}

	@Override
	public int[] computeImageCrop(int printMode, int printDirection, double imgPrintPaperIndex, double imgPrintPaperRatio)
	{
		// A positive offset from computeCutOffset, with width 96, goes into slots 1 and 3 of the
		// crop array. Zero or a negative offset gives all zeros.
		int xPadding = PrintBitmapUtils.computeCutOffset(printDirection, (int)imgPrintPaperIndex, (int)imgPrintPaperRatio, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
		if (xPadding > 0) {
			return new int[]{ 0, xPadding, 0, xPadding };
		}
		return new int[]{ 0, 0, 0, 0 };
	}

	@Override
	public int getPrintWidth()
	{
		return 96;
	}

	/**
	 * Left empty, so the quantity is ignored. printPage takes the remaining count from
	 * pageTask.remain instead.
	 */
	@Override
	public void setTotalQuantityOfPrints(int quantity)
	{
	}

	@Override
	public float getDpi() {
		return 8.0F;}

	@Override
	public void printPage() {
	    PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "printPage","begin");
		try {
			// Running is set false and the byte 10 is written first. A task in state 0 is started,
			// and only state 1 goes on to print.
			JobState.getInstance().setRunning(false);
			PortWriter.write(new byte[]{10});
			if (this.state.get() == 0) {
				markJobStarted();
			}
			if (this.state.get() != 1) {
				return;
			}

			// The steps run in a fixed order under lock2: status check, start, size, settings,
			// bitmap, end ack, then progress polling.
			synchronized (this.lock2) {
				checkPageStatus();
				sendPageStart();
				sendPageSize(this.pageData);
				sendPageSetting(this.pageTask.remain);
				sendPrintData(this.pageData);
				waitEndPageAck();
				waitProgressResponse();
				if ((this.state.get() == 2) || (this.state.get() == 3)) {
					try {
						this.lock2.wait(10L);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JCPrinter.PrinterException e) {
			// Any printer error sets state 4 before handling. The finally block then wakes every
			// thread waiting on lock2.
			state.set(4);
			handleException(e);
		} finally {
			synchronized (this.lock2) {
				this.lock2.notifyAll();
			}
			PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "printPage","end");
		}
	}
}
