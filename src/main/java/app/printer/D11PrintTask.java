/*
 * Implements one printer's page protocol on top of D11PrintTask2. Status replies are read by
 * polling the input stream and scanned for eight error patterns; otherwise they are parsed as a
 * two-byte printed-page count. A firmware version of 3.0 or higher enables a status query before
 * each page. Cancelling runs two exchanges under lock2, first up to two cancel requests and then
 * up to 100 end-print polls, and each ack seen counts another finished page. The print width is
 * fixed at 96, and the computed offset is cropped from both sides.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.ErrorPatterns;
import app.protocol.PortWriter;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class D11PrintTask extends D11PrintTask2 {

    /**
     * A static separate from D11PrintTask2.instance, so it only ever holds a D11PrintTask;
     * volatile for the unlocked first check in getInstance.
     */
    public static volatile D11PrintTask instance;

    // 等待输入流有数据；任务结束或取消时提前返回，超时抛出异常
    private void waitForInput(InputStream inputStream, int retries, int available) throws IOException {
        // Polls every 10 ms and throws 5644 after 1000 empty retries. An empty stream ends the
        // wait in state 2 or 3, so a cancelled job does not block for the full ten seconds.
        while (available == 0) {
            int state = this.state.get();
            if (state == 4) {
                break;
            }
            available = inputStream.available();
            if (available == 0) {
                if (state == 2 || state == 3) {
                    break;
                }
            }
            retries++;
            try {
                if (retries > 1000) {
                    throw new JCPrinter.PrinterException(5644);
                }
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }
        }
    }


    public static D11PrintTask getInstance() {
        if (instance == null) {
            synchronized (D11PrintTask.class) {
                if (instance == null) {
                    instance = new D11PrintTask();
                }
            }
        }
        return instance;
    }

    @Override
    public int readStatusCode(InputStream inputStream) {
        try {
            // Zero retries and zero available start a fresh wait for each reply.
            waitForInput(inputStream, 0, 0);
            byte[] data = new byte[inputStream.available()];
            PrinterDataExchange.readInto(inputStream, data);
            // Patterns 1 to 8 are tested in order, and the first match sets the abort flag and
            // state 4, then throws i << 8; for example, 2 gives 512.
            for (int i = 1; i <= 8; i++) {
                if (ResponseParser.containsSequence(data, ErrorPatterns.forCode(i))) {
                    ProtocolConstants.aborted = true;
                    state.set(4);
                    throw new JCPrinter.PrinterException(i << 8);
                }
            }
            return checkPrintQuantity(data);
        } catch (IOException e) {
            throw new JCPrinter.PrinterException(5632);
        }
    }

    @Override
    public int readStatusIfSupported(String version, OutputStream outputStream, InputStream inputStream, PrintCallback printcallback) {
        // The version is parsed as a decimal, so "3.0" sends the status query while "2.9" returns
        // 0 with no I/O; a non-numeric string throws NumberFormatException.
        if (Double.parseDouble(version) >= 3.0D) {
            return PrinterDataExchange.sendWithPrintCallback(outputStream, inputStream, printcallback);
        }
        return 0;
    }


    @Override
    public int checkPrintQuantity(byte[] data) {
        PrintLogger.info("D11PrintTask", "checkPrintQuantity", "SDK-功能测试-解析页码数据-数据为:" + ByteUtils.bytesToHexLiteral(data));
        int result = -1;
        // Finds the first ack command, then reads bytes 4 and 5 past its start as an unsigned
        // big-endian count. Bytes 1 and 2 give 258; a missing ack or a reply too short leaves -1.
        int index = indexOfBytes(data, ProtocolConstants.ackCommand, 0, data.length);
        if (index != -1) {
            int fourth = index + 4;
            if (fourth + 1 < data.length) {
                result = ByteUtils.toUnsignedInt(data[fourth]) * 256 + ByteUtils.toUnsignedInt(data[fourth + 1]);
            }
        }
        PrintLogger.info("D11PrintTask", "checkPrintQuantity", "SDK-功能测试-解析页码数据-解析完成页码为:" + result);
        return result;
    }

    @Override
    public boolean waitForPageEnd(OutputStream outputStream, InputStream inputStream) throws InterruptedException {
        PrintLogger.debug("D11PrintTask", "endPrintWaitPage", "begin");
        boolean success = false;
        // First phase: up to two cancel requests. A reply with an ack starting 85, 85, -32 counts
        // one more printed page. A status reply starting 85, 85, -48 with 1 at offset 4 confirms
        // the cancel and stops retrying.
        for (int i = 0; i < 2; i++) {
            byte[] data = PrinterDataExchange.sendCancelWaitPageNumber(outputStream, inputStream);
            if (data == null)
                continue;
            int first = indexOfBytes(data, ProtocolConstants.ackCommand, 0, data.length);
            if (first != -1 && data[first] == 85 && data[first + 1] == 85 && data[first + 2] == -32) {
                pageTask.consumeOne();
                PrintLogger.debug("D11PrintTask", "endPrintWaitPage", "onProgress:" + pageTask.getPrintedCount());
                postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
            }
            int second = indexOfBytes(data, ProtocolConstants.printStatusCommand, 0, data.length);
            try {
                // An index past the reply's end is caught here, printed, and followed by the next
                // attempt.
                if (second != -1 && data[second] == 85 && data[second + 1] == 85 && data[second + 2] == -48 && data[second + 4] == 1) {
                    success = true;
                    break;
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        // A failed cancel is only logged; the end-print phase still runs.
        if (!success) {
            PrintLogger.debug("D11PrintTask", "endPrintWaitPage", "取消失败:");
        }
        boolean finalReply = false;
        // Second phase: up to 100 end-print polls, each after a 100 ms sleep, so roughly ten
        // seconds. Acks still advance progress, and a status reply of 85, 85, -12 with 1 at offset
        // 4 ends the wait successfully.
        for (int i = 0; i < 100; i++) {
            // An interrupt here propagates out, and cancelJob turns it into 5632.
            Thread.sleep(100L);
            byte[] data = PrinterDataExchange.sendPrintEndWaitPageNumber(outputStream, inputStream);
            if (data == null)
                continue;
            int first = indexOfBytes(data, ProtocolConstants.ackCommand, 0, data.length);
            if (first != -1 && data[first] == 85 && data[first + 1] == 85 && data[first + 2] == -32) {
                pageTask.consumeOne();
                PrintLogger.debug("D11PrintTask", "endPrintWaitPage", "onProgress:" + pageTask.getPrintedCount());
                postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
            }
            int second = indexOfBytes(data, ProtocolConstants.printStatusCommand, 0, data.length);
            if (second != -1 && data[second] == 85 && data[second + 1] == 85 && data[second + 2] == -12 && data[second + 4] == 1) {
                finalReply = true;
                break;
            }
        }
        // Without that final reply, the callback gets 5632 and the current state unless the job
        // already failed in state 4, and false is returned.
        if (!finalReply) {
            PrintLogger.debug("D11PrintTask", "endPrintWaitPage", "end");
            if (state.get() != 4) {
                callback.onError(5632, state.get());
            }
            return false;
        }
        PrintLogger.debug("D11PrintTask", "endPrintWaitPage", "end");
        return true;
    }

    @Override
    public void checkPageStatus() {
        // taskId fills the version parameter, so it must parse as a number. A result of -1 or -3
        // aborts the page with that code, and any other result lets it continue.
        int ret = readStatusIfSupported(taskId, this.outputStream, this.inputStream, this.callback);
        if (ret == -3 || ret == -1) {
            throw new JCPrinter.PrinterException(ret);
        }
    }

    // 在 array 的 [start, end) 范围内查找 target 的位置，找不到返回 -1
    @Override
    public int indexOfBytes(byte[] array, byte[] target, int start, int end) {
        // Null or empty inputs give -1. A match also needs i + target.length to be below end, so
        // one byte must follow it. Searching [1,2] in [0,1,2] gives -1, but in [0,1,2,3] gives 1.
        if (array == null || target == null || array.length == 0 || target.length == 0) {
            return -1;
        }
        if (end > array.length) {
            end = array.length;
        }
        for (int i = start; i < end; i++) {
            if (array[i] == target[0] && (i + target.length) < end) {
                boolean match = true;
                int j = 1;
                while (j < target.length) {
                    if (array[i + j] != target[j]) {
                        match = false;
                        break;
                    }
                    j++;
                }
                if (match) {
                    return i;
                }

            }
        }

        return -1;
    }

    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        PrintLogger.debug(D11PrintTask.class.getSimpleName(), "cancelJob", "begin");
        try {
            // The state stays 3 after the exchange; the finally block clears pageTask and marks
            // the job running whether the cancel succeeded, failed or threw.
            synchronized (lock2) {
                state.set(3);
                PrinterDataExchange.sCancelJob = true;
                boolean ok;
                try {
                    ok = waitForPageEnd(outputStream, inputStream);
                } catch (Exception e) {
                    PrintLogger.debug("D11PrintTask", "cancelJob", "取消任务结束和等待页码抛出异常Constant.ErrorCode.COMMUNICATION_EXCEPTION");
                    throw new JCPrinter.PrinterException(5632);
                }
                return ok;
            }
        } finally {
            PortWriter.write(new byte[0]);
            this.pageTask = null;
            JobState.getInstance().setRunning(true);
            PrintLogger.debug(D11PrintTask.class.getSimpleName(), "cancelJob", "end");
        }
    }

    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        // Resets the page counter to 1 before the parent's end-of-job handling.
        pageIndex = 1;
        return super.endJob(outputStream, inputStream, callback);
    }

    @Override
    public int[] computeImageCrop(int threshold, int length, double reserved1, double reserved2) {
        // Puts the computed offset in slots 1 and 3; a non-positive offset returns four zeros.
        int cut = app.util.PrintBitmapUtils.computeCutOffset(length, (int) reserved1, (int) reserved2, app.util.PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, getPrintWidth());
        if (cut > 0) {
            return new int[]{0, cut, 0, cut};
        }
        return new int[4];
    }

    @Override
    public int getPrintWidth() {
        return 96;
    }


    /**
     * The body is empty, so a total quantity passed to this task is dropped.
     */
    @Override
    public void setTotalQuantityOfPrints(int qty) {

    }

    @Override
    public float getDpi() {
        return 8f;
    }

    @Override
    public void sendPageStart() {
        // Requests a page start with argument 0x10; any non-zero result ends the job in state 4
        // and throws 5637.
        int ret = PrinterDataExchange.sendPageStartWithRetries(outputStream, inputStream, 0x10);
        if (ret != 0) {
            state.set(4);
            throw new JCPrinter.PrinterException(5637);
        }
        PrintLogger.info("D11PrintTask", "sendPageStart", "页开始成功");
    }
}
