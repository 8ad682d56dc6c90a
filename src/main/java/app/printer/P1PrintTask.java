/*
 * Drives a page-by-page print job over a pair of printer streams through a lazily created
 * singleton. printPage measures blank rows at the top and bottom of the page bitmap and re-encodes
 * the page. It then queues a start task, a page task that sends header, size, parameter, bitmap
 * and end-of-page frames, and a progress task, and drains the queue on the calling thread. Each
 * progress reply carrying a page count re-queues another poll while the page is unfinished and no
 * error code is seen. The shared state field gates each step: 1 marks a running job, 4 a failed
 * step, cancelJob moves through 3 to 0, and 2 makes printPage and cancelJob return early.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.ErrorPatterns;
import app.protocol.PortWriter;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.util.ByteUtils;
import app.util.PrintBitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * p1任务
 */
public class P1PrintTask extends PrintJob {

    /**
     * Number of copies set through setTotalQuantityOfPrints. printPage refuses to start when it is
     * zero or negative, and sendPrintLayout sends it with the first page.
     */
    public int totalQuantity;//总数量
    /**
     * printPage stores here the count of blank rows at the start of the page bitmap, and
     * sendPrintSetting sends it; a blank page sets it to 30.
     */
    public int contentWidth;//有内容的宽;
    /**
     * printPage stores here the count of blank rows at the end of the page bitmap.
     */
    public int contentHeight;//有内容的长
    /**
     * Rows between the leading and trailing blank runs, or 60 for a blank page. It is sent as the
     * page length, decides which data blocks need an acknowledgment, and is reported in
     * millimetres as carbonUsed.
     */
    public int remainingLength;//剩余长度
    /**
     * Count of progress reports since startJob, sent as the printed count in the layout frame.
     */
    public int pagesPrinted;

    private List<Integer> ints=new ArrayList<>();


    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built object.
     */
    public static volatile P1PrintTask instance;

    //单例获取
    public static P1PrintTask getInstance() {
        // The second null test inside the lock stops two threads that both passed the first test
        // from creating two instances.
        if (instance == null) {
            synchronized (P1PrintTask.class) {
                if (instance == null) {
                    instance = new P1PrintTask();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the job-level start frame unless the state is already 1, so within a running job only
     * the first page sends it. A nonzero reply throws 2306 without touching the state.
     */
    @Override
    public void markJobStarted() {
        if (state.get() != 1) {
            int result = PrinterDataExchange.sendPrintStart(outputStream, inputStream);
            if (result == 0) {
                app.util.PrintLogger.logMessage("PrintCache","总开始成功");
            } else {
                throw new JCPrinter.PrinterException(2306);
            }
        }
    }


    /**
     * Blocks in waitForResponse, reads every byte then available, and extracts the page count.
     * Each of the eight error patterns found overwrites counter, so the highest matching code ends
     * there. When a count is present the result is returned. When there is no count, the lowest
     * matching error code i sets the aborted flag and state 4 and throws i << 8, so pattern 3
     * gives 768. An IOException gives 5632, and null means neither a count nor an error was found.
     */
    @Override
    public PrintJob.ProgressResult readProgress(boolean isContinue) {
        try {
            waitForResponse(0, 0, isContinue);
            byte[] response = new byte[inputStream.available()];
            PrinterDataExchange.readInto(inputStream, response);
            PrintJob.ProgressResult result = parsePrintQuantity(response);
            PrintLogger.debug(P1PrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "progress is null "+ (result.index == -1));
            for (int i = 1; i <= 8; ++i) {
                if (ResponseParser.containsSequence(response, ErrorPatterns.forCode(i))) {
                    result.counter = i;
                }
            }
            if (result.index != -1) {
                // 打印进度
                app.util.PrintLogger.logMessage("P1PrintTask","P1S打印进度: "+result.toString());
                return result;
            } else {
                for (int i = 1; i <= 8; ++i) {
                    if (ResponseParser.containsSequence(response, ErrorPatterns.forCode(i))) {
                        ProtocolConstants.aborted = true;
                        state.set(4);
                        throw new JCPrinter.PrinterException(i << 8);
                    }
                }
            }
        } catch (IOException e) {
            //异常
            state.set(4);
            throw new JCPrinter.PrinterException(5632);
        }
        //返回空
        PrintLogger.debug(P1PrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "progress return null");
        return null;
    }

    /**
     * Does nothing without a page task, and in polling mode unless the state is 1. A reply with a
     * page count sets the page's remaining copies to the count minus finishedPrintCount and
     * reports progress with remainingLength in millimetres. It then either records a finished
     * page, stops after a one-off read, throws the error code found alongside the count, or queues
     * another poll for the printPage loop. A reply without a count ends polling.
     */
    @Override
    public void waitProgress(boolean mode) {
        PrintLogger.debug(P1PrintTask.class.getSimpleName(), "waitProgress", "beginisContinue:" + mode);
        if (pageTask == null) { // 页面进度数据为空时不处理数据，避免下面的代码出现空指针异常
            PrintLogger.debug(P1PrintTask.class.getSimpleName(), "waitProgress", "null == pagePrintTask" );
            return;
        }
        if (state.get() != 1 && mode) {
            return;
        }
        PrintJob.ProgressResult result = readProgress(mode);
        int alreadyPrinted = result == null ? -1 : result.index;
        if (-1 != alreadyPrinted) {
            // 设置剩余打印张数
            pageTask.setRemainByProgress(alreadyPrinted - finishedPrintCount);
            Object data ;
            double lenth = pixelsToMm(this.remainingLength);
            data = new HashMap<String, Double>(1);
            ((HashMap)data).put("carbonUsed", lenth);

            // 回调进度
            postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount(),  (HashMap)data);
            ++pagesPrinted;
            if (pageTask.isFinished()) {
                updateFinishedCount();
            } else if (!mode) {
                // 如果当前非拉取进度情况 则不用往下走了
            } else if (result.counter != 0) {
                ProtocolConstants.aborted = true;
                state.set(4);
                throw new JCPrinter.PrinterException(result.counter << 8);
            } else {
                // 循环执行监听当前进度
                PrintJob.PrintTask2 queueTask = new PrintJob.PrintTask2("wait_progress") {
                    @Override
                    public void run() {
                        P1PrintTask.this.waitProgress(true);
                    }
                };
                taskQueue.add(queueTask);
            }
        }
    }

    /**
     * True only when the cancel frame gets a zero reply; any exception is printed and yields
     * false.
     */
    @Override
    public boolean abortPrinting() {
        boolean finish = false;

        try {
            finish = 0 == PrinterDataExchange.sendCancelCommand(outputStream, inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finish;
    }

    /**
     * 像素转mm
     * @param pixels
     * @return
     */
    public double pixelsToMm(double pixels) {
        // Divides by 11.81 dots per millimetre and rounds up to two decimals (rounding mode 2 is
        // ceiling), so 100 dots gives 8.4674 and returns 8.47.
        BigDecimal value = new BigDecimal((double)pixels / (double) 11.81);
        value = value.setScale(2, 2);
        return value.doubleValue();
    }


    /**
     * Polls inputStream.available() every 40 ms and returns once a check has seen bytes waiting,
     * giving up after 500 tries (about 20 seconds). On timeout it sets state 4 and throws 5644
     * only while the state is 1; otherwise it just returns. An interrupt sets state 4, restores
     * the interrupt flag and returns. Callers pass 0 as both the starting try count and the byte
     * count.
     */
    public void waitForResponse(int tries, int available, boolean sending) throws IOException {
        PrintLogger.debug(P1PrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "begin");

        while(true) {
            if (available == 0) {
                available = this.inputStream.available();
                try {
                    ++tries;
                    if (tries <= 500) {
                        Thread.sleep(40L);
                        continue;
                    }
                    PrintLogger.debug(P1PrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "timeout");
                    boolean running = this.state.get() == 1;
                    if (running) {
                        this.state.set(4);
                        throw new JCPrinter.PrinterException(5644);
                    }
                } catch (InterruptedException e) {
                    this.state.set(4);
                    PrintLogger.debug(P1PrintTask.class.getSimpleName(), "waitPrintQuantityResponse", "InterruptedException");
                    Thread.currentThread().interrupt();
                }
            }

            return;
        }
    }

    /**
     * Sends the count printPage stores in contentWidth through sendPageHeight; a nonzero reply
     * sets state 4 and is thrown as the error code.
     */
    public void sendPrintSetting(int datalength) {
        int code = PrinterDataExchange.sendPageHeight(datalength, this.outputStream, this.inputStream, this.callback);
        if (0 != code) {
            this.state.set(4);
            throw new JCPrinter.PrinterException(code);
        }
    }

    /**
     * Re-encodes the bitmap rows for the 664-dot width with the reverse and thinning flags passed
     * through; the 200 is handed to the encoder unchanged.
     */
    @Override
    public JobParams createPageData(byte[] data, int width, int height, boolean reverse, boolean thinning) {
        return PrintPacketBuilder.encodeBitmapData(data, width, height, 200, getPrintWidth(), reverse, thinning);

    }

    /**
     * Width in dots; it also bounds the cut offset computed in applyMargins and computeImageCrop.
     */
    @Override
    public int getPrintWidth() {
        return 664;
    }

    /**
     * Sends remainingLength as the page length together with the buffer's line width; a nonzero
     * reply sets state 4 and is thrown.
     */
    @Override
    public void sendPageSize(JobParams buffer) {
        int code = PrinterDataExchange.sendPageDimensions(this.remainingLength, buffer.lineWidth, this.outputStream, this.inputStream, this.callback);
        if (0 != code) {
            this.state.set(4);
            throw new JCPrinter.PrinterException(code);
        }
    }

    /**
     * Finds the progress prefix anywhere in the reply and reads a big-endian 16-bit page count at
     * offsets 4 and 5 from its start, so bytes 0x01 and 0x2C there give 300. A missing prefix, or
     * a reply too short to hold both bytes, leaves -1.
     */
    public final PrintJob.ProgressResult parsePrintQuantity(byte[] progressResponse) {
        PrintLogger.info("P1PrintTask","checkPrintQuantity","SDK-功能测试-解析页码数据-数据为:" + ByteUtils.bytesToHexLiteral(progressResponse));
        int progress = -1;
        int startIndex = this.indexOfBytes(progressResponse, ProtocolConstants.progressPrefix, 0, progressResponse.length);
        if (startIndex != -1 && startIndex + 5 < progressResponse.length) {
            int low = ByteUtils.toUnsignedInt(progressResponse[startIndex + 5]);
            int high = ByteUtils.toUnsignedInt(progressResponse[startIndex + 4]);
            progress = high * 256 + low;
        }
        PrintLogger.info("P1PrintTask","checkPrintQuantity","SDK-功能测试-解析页码数据-解析完成页码为:" + progress);
        return new PrintJob.ProgressResult(progress, new byte[0]);
    }

    /**
     * Sends the page task's remaining copy count; a nonzero reply sets state 4 and is thrown.
     */
    public void sendPrintParam(int remain) {
        int code = PrinterDataExchange.sendParameterFrame(remain, this.outputStream, this.inputStream, this.callback);
        if (0 != code) {
            this.state.set(4);
            throw new JCPrinter.PrinterException(code);
        }
    }

    /**
     * Sends the printed and total counts only while the state is not 1, and sets it to 1 on
     * success, so it runs once per job. It must follow markJobStarted, which tests the same state.
     * A nonzero reply sets state 4 and is thrown.
     */
    public void sendPrintLayout(int countOfPrint, int totalQuantity) {
        boolean running = state.get() == 1;
        if (!running) {
            int code = PrinterDataExchange.sendLineData(countOfPrint, totalQuantity, this.outputStream, this.inputStream, this.callback);
            if (0 != code) {
                state.set(4);
                throw new JCPrinter.PrinterException(code);
            } else {
                state.set(1);
            }
        }
    }

    /**
     * Returns true whenever sendEndJob does not throw, whatever sendEndJob returns. A thrown
     * PrinterException goes to handleException and yields false.
     */
    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        try {
            sendEndJob();
            JobState.getInstance().setRunning(true);
            return true;
        } catch (JCPrinter.PrinterException e) {
            handleException(e);
            return false;
        }
    }

    /**
     * A new empty set on each call, so no error code is ignored for this printer.
     */
    @Override
    public HashSet getIgnoredErrors() {
        HashSet errorSet = new HashSet();
        return errorSet;
    }

    /**
     * Converts millimetres to dots at 11.81 per mm, rounding any fractional part up, so 1.5 mm is
     * 17.715 and gives 18. A fraction below 1e-10 counts as exact.
     */
    @Override
    public int mm2Pix(double mm) {
            double pixels = mm * 11.81;
            return   (pixels - Math.floor(pixels) < 1.0E-10 ? (int) pixels : (int) pixels + 1);
    }

    /**
     * Checks the four margins in paramJson and converts them from millimetres to dots, rewriting
     * the array in place; without a margin entry, all four become 18 dots (1.5 mm). Any count
     * other than four, a negative value, or margins that leave no printable area throw 5376.
     */
    @Override
    public void applyMargins(int rotate, JSONObject paramJson, double widthDot, double heightDot) throws JSONException {
        double show_enabled = 1.5;
        if (paramJson.has("margin")) {
            JSONArray jsonArray = paramJson.getJSONArray("margin");
            if (jsonArray.length() != 4) {
                throw new JCPrinter.PrinterException(5376);
            }
            int viewWidth;
            for (viewWidth = 0; viewWidth < jsonArray.length(); ++viewWidth) {
                if (jsonArray.getDouble(viewWidth) < 0.0D) {
                    throw new JCPrinter.PrinterException(5376);
                }
            }
            // Offset needed at each side for this label size and rotation, with both sizes
            // converted by mm2Pix first.
            int minCutPos = PrintBitmapUtils.computeCutOffset(rotate, mm2Pix(widthDot), mm2Pix(heightDot), PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, (int) this.getPrintWidth());
            double printWidth;
            double printHeight;
            // For 90 and 270 degrees the width and height swap before the checks.
            if (rotate != 90 && rotate != 270) {
                printWidth = widthDot;
                printHeight = heightDot;
            } else {
                printWidth = heightDot;
                printHeight = widthDot;
            }

            // Entries 1 and 3 are checked against the width and entries 0 and 2 against the
            // height. Margins that exactly fill a side are rejected too, for example 10 mm and 10
            // mm on a 20 mm width.
            if (printWidth <= jsonArray.getDouble(1) + jsonArray.getDouble(3) || printHeight <= jsonArray.getDouble(0) + jsonArray.getDouble(2)) {
                throw new JCPrinter.PrinterException(5376);
            }

            // With an offset, entries 0 and 2 get at least 1.5 mm before conversion, and entries 1
            // and 3 get at least the offset plus 18 dots after it. An offset of 10 and a 1 mm side
            // margin give max(12, 28) = 28.
            if (minCutPos > 0) {
                jsonArray.put(0, mm2Pix(Math.max(jsonArray.getDouble(0), show_enabled)));
                jsonArray.put(1, Math.max( mm2Pix(jsonArray.getDouble(1)), minCutPos + 18));
                jsonArray.put(2, mm2Pix(Math.max(jsonArray.getDouble(2), show_enabled)));
                jsonArray.put(3, Math.max( mm2Pix(jsonArray.getDouble(3)), minCutPos + 18));
            } else {
                // Without an offset, each margin is raised to at least 1.5 mm, so [0, 2, 1, 0]
                // becomes [18, 24, 18, 18] dots.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    double value = jsonArray.getDouble(i);
                    if (value < show_enabled) {
                        value = show_enabled;
                    }
                    jsonArray.put(i, mm2Pix(value));
                }
            }
        } else {
            JSONArray jsonArray = new JSONArray();
            int margin = mm2Pix(show_enabled);
            jsonArray.put(margin).put(margin).put(margin).put(margin);
            paramJson.put("margin", jsonArray);
        }
    }

    /**
     * Crops the same offset from both sides as {0, offset, 0, offset}, clamping a negative offset
     * to 0. The sizes are truncated to int without millimetre conversion.
     */
    @Override
    public int[] computeImageCrop(int skipIndex, int rotation, double width, double height) {
        int minCutPos = PrintBitmapUtils.computeCutOffset(rotation, (int) width, (int) height, PrintBitmapUtils.CUTTING_POSITION_BOTH_SIDES, (int) this.getPrintWidth());
        if (minCutPos <= 0) {
            minCutPos = 0;
        }

        return new int[]{0, minCutPos, 0, minCutPos};
    }

    /**
     * Sends each block's chunks in order, then asks for acknowledgment of groups numbered 1, 2 and
     * so on while at least one defaultChunkHeight of remainingLength is still unaccounted for;
     * later blocks go unchecked. A failed match sets state 4 and throws 1539.
     */
    @Override
    public void sendPrintData(JobParams data) {
        int totalLength = this.remainingLength;
        int groupIndex = 1;
        JobParams.Block[] blockArray = data.blocks;

        for (JobParams.Block block : blockArray) {
            JobParams.Chunk[] chunkArray = block.chunks;

            for (JobParams.Chunk chunk : chunkArray) {
                this.sendBlock(chunk);
            }

            // 每发送满一组数据后校验打印机应答
            if (totalLength >= NiimbotPrintTask.defaultChunkHeight) {
                boolean matched = ResponseParser.checkDataMatched(this.outputStream, this.inputStream, groupIndex++, this.state.get() == 0);
                totalLength -= NiimbotPrintTask.defaultChunkHeight;
                if (!matched) {
                    this.state.set(4);
                    throw new JCPrinter.PrinterException(1539);
                }
            }
        }

    }

    /**
     * The same 11.81 dots-per-millimetre factor that mm2Pix and pixelsToMm use.
     */
    @Override
    public float getDpi() {
        return 11.81f;
    }

    @Override
    public void setTotalQuantityOfPrints(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }


    /**
     * After the base class takes the new streams and callback, clears tasks left from an earlier
     * job and restarts the page counter.
     */
    @Override
    public void startJob(PrintCallback callback, InputStream inputStream, OutputStream outputStream) {
        super.startJob(callback, inputStream, outputStream);
        taskQueue.clear();
        pagesPrinted = 0;
    }

    /**
     * Runs one page on the calling thread: measures blank rows, builds the page buffer, validates
     * sizes, then queues and drains the start, page and progress tasks. Printer errors raised
     * inside the queue set state 4, clear it and go to handleException; size and quantity errors
     * thrown before it propagate.
     */
    @Override
    public void printPage() {
        PortWriter.write(new byte[0]);
        JobState.getInstance().setRunning(false);
        byte[] data = this.pageData.data;
        // For a page of 400 rows with 10 blank rows at the top and 20 at the bottom,
        // remainingLength is 370.
        this.contentWidth = PrintPacketBuilder.countLeadingWhiteRows(data, this.pageData.lineWidth);
        this.contentHeight = PrintPacketBuilder.countTrailingWhiteRows(data, this.pageData.lineWidth);
        this.remainingLength = this.pageData.lineCount  - this.contentWidth - this.contentHeight;

        JobParams pageBuffer;
        // Trailing blank rows equal to the row count means the whole page is blank, so a fixed
        // 60-row, 30-wide header-only buffer is sent instead of the encoded bitmap.
        if (this.pageData.lineCount == this.contentHeight) {
            List  listTemp = new ArrayList();
            this.remainingLength = 60;
            List listTem = new ArrayList();
            listTem.add(PrintPacketBuilder.buildCommandHeader(this.remainingLength, (byte)0, (byte)0));
            listTemp.add(listTem);
            pageBuffer = PrintPacketBuilder.buildPrintData(listTemp);
            pageBuffer.lineCount = 60;
            pageBuffer.lineWidth = 30;
            this.contentWidth = 30;
        } else {
            //重新组装
            PrintLogger.debug(P1PrintTask.class.getSimpleName(), "printPage", "重新组装打印数据开始");
            pageBuffer = this.createPageData(data, this.pageData.lineWidth, this.pageData.lineCount, true, true);
            PrintLogger.debug(P1PrintTask.class.getSimpleName(), "printPage", "重新组装打印数据结束");
        }

        try {
            this.wait(10L);
        } catch (Exception ignored) {
        }


        // A page passes when both blank counts fit within the row count and some length is left;
        // otherwise 6145 is thrown. A blank page passes because remainingLength was set to 60.
        if (this.contentWidth  <= this.pageData.lineCount && this.contentHeight <= this.pageData.lineCount &&   this.remainingLength > 0) {
            if (this.totalQuantity <= 0) {
                throw new JCPrinter.PrinterException(24737);
            } else {
                try {
                    // State 2 returns before anything is queued and leaves the state unchanged.
                    if(state.get() == 2){
                        PrintLogger.debug(P1PrintTask.class.getSimpleName(), "printPage", "开始任务之前点击了暂停");
                        return;
                    }

                    // 打印开始指令
                    PrintTask2 printStartTask = new PrintTask2("print_start") {
                        @Override
                        public void run() {
                            PrintLogger.debug(P1PrintTask.class.getSimpleName(), "printPage", "print_start Queue :" + P1PrintTask.this.state);
                            P1PrintTask.this.markJobStarted();
                            // 第一次打印发送的打印次数和打印布局
                            sendPrintLayout(P1PrintTask.this.pagesPrinted, P1PrintTask.this.totalQuantity);
                        }
                    };

                    // 打印页面
                    PrintTask2 printPageTask = new PrintTask2("print_page") {
                        @Override
                        public void run() {
                            PrintLogger.debug(P1PrintTask.class.getSimpleName(), "printPage", "sendPageStart Queue :" + P1PrintTask.this.state);
                            // Frames go out in this order: page start, leading blank-row count,
                            // page size, remaining copies, bitmap blocks, then the end-of-page
                            // acknowledgment.
                            sendPageStart();
                            sendPrintSetting(P1PrintTask.this.contentWidth);
                            sendPageSize(pageBuffer);
                            sendPrintParam(P1PrintTask.this.pageTask.remain);
                            sendPrintData(pageBuffer);
                            waitEndPageAck();
                        }
                    };
                    PrintTask2 waitProgressTask = new PrintTask2("wait_progress") {
                        @Override
                        public void run() {
                            PrintLogger.debug(P1PrintTask.class.getSimpleName(), "printPage", "wait_progress Queue :" + P1PrintTask.this.state);
                            P1PrintTask.this.waitProgress(true);
                        }
                    };
                    // The queue runs in insertion order, and tasks added meanwhile, such as
                    // further progress polls, run in the same loop until none are left.
                    taskQueue.add(printStartTask);
                    taskQueue.add(printPageTask);
                    taskQueue.add(waitProgressTask);
                    while (!taskQueue.isEmpty()){
                        PrintLogger.debug(P1PrintTask.class.getSimpleName(), "printPage", "state :" + state);
                        ((Runnable)this.taskQueue.poll()).run();
                    }

                } catch (JCPrinter.PrinterException e) {
                    this.state.set(4);
                    this.taskQueue.clear();
                    handleException(e);
                }
            }
        } else {
            throw new JCPrinter.PrinterException(6145);
        }
    }

    /**
     * Branches on the state. 2 resets to 0 and returns true, and 4 ends the job and resets to 0.
     * Any other state sets 3, raises the exchange's cancel flag and runs a cancel task. The
     * running flag is set true on every exit.
     */
    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        PrintLogger.debug(PrintJob.class.getSimpleName(), "cancelJob", "begin---state:" + this.state);
        try{
            synchronized(lock) {
                if(state.get() == 2){
                    state.set(0);
                    return true;
                }
            }
            if(state.get() == 4){
                boolean endJobResult = endJob(outputStream, inputStream, callback);
                state.set(0);
               JobState.getInstance().setRunning(true);
                return endJobResult;
            }

            this.state.set(3);
            PrinterDataExchange.sCancelJob =true;
            final AtomicBoolean success = new AtomicBoolean();
            final CountDownLatch latch = new CountDownLatch(1);
            PrintTask2 cancelTask = new PrintTask2("cancel_job") {
                @Override
                public void run() {
                    // After a zero reply to the cancel frame, the state goes to 1 and one progress
                    // read without re-queuing records how far the page got, ignoring its errors.
                    // The job is then ended and all job state is cleared back to 0.
                    if (P1PrintTask.this.abortPrinting()) {
                        P1PrintTask.this.state.set(1);
                        if (P1PrintTask.this.pageTask != null && !P1PrintTask.this.pageTask.isFinished()) {
                            try {
                                P1PrintTask.this.waitProgress(false);
                            } catch (JCPrinter.PrinterException ignored) {
                            }
                        }

                        P1PrintTask.this.endJob(outputStream, inputStream, callback);
                        JobState.getInstance().setRunning(true);
                        P1PrintTask.this.reset();
                        P1PrintTask.this.pageTask = null;
                        P1PrintTask.this.taskQueue.clear();
                        P1PrintTask.this.state.set(0);
                        success.set(true);
                    } else {
                        success.set(false);
                    }
                    latch.countDown();
                }
            };
            this.taskQueue.add(cancelTask);
            // When the cancel task is the only one queued it runs here on the calling thread.
            // Otherwise it is left for whatever drains the queue, and this waits up to 5 seconds;
            // if the latch is not released in time, success stays false.
            if (this.taskQueue.size() == 1) {
                ((Runnable) this.taskQueue.poll()).run();
            } else {
                try {
                    latch.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            PrintLogger.debug(PrintJob.class.getSimpleName(), "cancelJob", "end");
            return success.get();
        }finally {
             JobState.getInstance().setRunning(true);
        }

    }

    /**
     * Sends the end-of-job exchange with 15 passed to printWithRetry, then empties the queue. A
     * nonzero result reports 5632 through the callback and returns false, and the running flag is
     * set true even when the exchange throws.
     */
    @Override
    public boolean sendEndJob() {
        boolean result;
        try {
            int code = ResponseParser.printWithRetry(15, this.outputStream, this.inputStream, this.callback);
            this.taskQueue.clear();
            if (0 != code) {
                result = false;
                if (this.callback != null) {
                    this.callback.onError(5632, 3);
                }

                return result;
            }
        } finally {
            JobState.getInstance().setRunning(true);
        }

        return true;
    }

    @Override
    public  void waitEndPageAck() {
        // A nonzero reply to the end-of-page exchange throws 5638 without changing state.
        int responseCode = ResponseParser.printWithCheck(20, this.outputStream, this.inputStream, this.callback);
        PrintLogger.info(ProtocolV2PrinterTask.class.getCanonicalName(), "sendEndPage", "receive response");
        if (responseCode != 0) {

            throw new JCPrinter.PrinterException(5638);
        }
    }
}
