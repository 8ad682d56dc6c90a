/*
 * Drives a print job page by page over the chunked V2 exchange. While holding jobLock, printPage
 * repeats page start, page size, chunk data, end-of-page acknowledgement and progress polling
 * until the page task is finished or the state is no longer 1. The chunks of each block are
 * written and then confirmed by sendPageChunk, which resends them when the printer asks;
 * waitProgress polls the printed page number and advances pageTask once per newly printed page.
 * Failures are raised as JCPrinter.PrinterException, set state 4 and reach handleException in
 * printPage. lastPage is reset in startJob and again when a job starts from state 0.
 */
package app.printer;

import app.protocol.PortWriter;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;
import app.util.ByteUtils;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 传统分块协议任务（V2）
 * 负责打印V2协议打印任务
 */
public abstract class ProtocolV2PrinterTask extends NiimbotPrintTask {
    /**
     * This is the last page number reported by the printer; waitProgress advances the page task by
     * the difference from it.
     */
    public int lastPage = 0;
    /**
     * Counts consecutive all-zero replies; it is reset at each waitProgress call and after any
     * non-empty reply.
     */
    public int emptyResponseCount = 0;

    /**
     * 等待打印块的确认，需要重发时重新发送该块的数据
     */
    public final int sendPageChunk(int jobType, JobParams.Block block) {
        // Up to 10 checks: result 1 returns at once, result 3 rewrites every chunk of the block
        // before checking again, and any other result just checks again; after 10 checks without
        // result 1, code 1539 is thrown.
        for (int attempt = 0; attempt < 10; attempt++) {
            int result = ResponseParser.checkDataResult(outputStream, inputStream, jobType, state.get() == 0);
            PrintLogger.info("ProtocolV2PrinterTask", "sendPrintData", "result:" + result);
            if (result == 1) {
                return 1;
            }
            if (result == 3) {
                for (JobParams.Chunk chunk : block.chunks) {
                    sendBlock(chunk);
                }
            }
        }
        throw new JCPrinter.PrinterException(1539);
    }

    public boolean waitProgress() {
        int advanced = 0;
        this.emptyResponseCount = 0;
        // At most 300 polls; a poll that brings no new page sleeps 100 ms, so with no progress the
        // wait lasts at least about 30 seconds before failing with 5644, while all-zero replies
        // skip the sleep.
        for (int loop = 0; loop < 300; loop++) {
            byte[] response = PrinterDataExchange.requestWaitPageNumber(this.outputStream, this.inputStream);
            // A null reply ends the job at once: aborted is set, the state becomes 4 and 5644 is
            // thrown.
            if (response == null) {
                ProtocolConstants.aborted = true;
                this.state.set(4);
                throw new JCPrinter.PrinterException(5644);
            }
            // Only a reply equal to 30 zero bytes counts as empty; five in a row abort with 5644,
            // and any other reply resets the count.
            if (Arrays.equals(response, new byte[30])) {
                this.emptyResponseCount++;
                if (this.emptyResponseCount == 5) {
                    ProtocolConstants.aborted = true;
                    this.state.set(4);
                    throw new JCPrinter.PrinterException(5644);
                }
            } else {
                this.emptyResponseCount = 0;
                // States 2 and 3 stop the wait with false before the reply is inspected further.
                if (this.state.get() == 2) {
                    return false;
                } else if (this.state.get() == 3) {
                    return false;
                } else {
                    int statusIdx = indexOf(response, ProtocolConstants.statusFrameHeader);
                    if (statusIdx != -1) {
                        // -37 is 219 as a signed byte, so these tests match the bytes indexOf
                        // found; the byte after the four-byte header becomes the error code
                        // shifted left by 8, so a byte of 3 gives 768.
                        if (response[statusIdx] == 85 && response[statusIdx + 1] == 85 && response[statusIdx + 2] == -37) {
                            ProtocolConstants.aborted = true;
                            this.state.set(4);
                            if (statusIdx + 4 < response.length) {
                                throw new JCPrinter.PrinterException(response[statusIdx + 4] << 8);
                            }
                            throw new JCPrinter.PrinterException(5644);
                        }
                    } else {
                        int progressIdx = indexOf(response, ProtocolConstants.progressFrameHeader);
                        // The progress frame is read only when at least six bytes start at its
                        // index, which covers the page bytes at offsets 4 and 5.
                        if (progressIdx != -1 && response[progressIdx] == 85 && response[progressIdx + 1] == 85 && response[progressIdx + 2] == -77 && response.length >= progressIdx + 6) {
                            // The page number is the byte at offset 4 times 256 plus the unsigned
                            // byte at offset 5, so bytes 1 and 44 give 300.
                            int page = (response[progressIdx + 4] << 8) + ByteUtils.toUnsignedInt(response[progressIdx + 5]);
                            if (page != this.lastPage) {
                                PrintLogger.info("ProtocolV2PrinterTask", "waitProgress", "page:" + page + "   lastPage:" + this.lastPage);
                                int diff = page - this.lastPage;
                                this.lastPage = page;
                                // Each newly printed page consumes one page from pageTask and
                                // posts progress; with lastPage 2 and page 5 the loop runs three
                                // times.
                                while (advanced < diff) {
                                    this.pageTask.consumeOne();
                                    postProgress(this.pageTask.getPageIndex(), this.pageTask.getPrintedCount());
                                    advanced++;
                                }
                                try {
                                    // jobLock.wait requires the caller to hold the jobLock
                                    // monitor, which printPage does; without it, wait throws
                                    // IllegalMonitorStateException. The short wait also releases
                                    // the lock for up to 10 ms before true is returned.
                                    this.jobLock.wait(10);
                                    return true;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    return true;
                                }
                            }
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        ProtocolConstants.aborted = true;
        this.state.set(4);
        throw new JCPrinter.PrinterException(5644);
    }

    /**
     * 在 data 中查找 pattern 子序列的起始索引
     * 如果找不到，返回 -1
     */
    public static int indexOf(byte[] data, byte[] pattern) {
        if (data == null || pattern == null || data.length == 0 || pattern.length == 0) {
            return -1;
        }
        int dataLen = data.length;
        int patternLen = pattern.length;
        for (int i = 0; i < dataLen; i++) {
            // A match counts only when at least one byte follows it, because i + patternLen must
            // stay below the data length; a pattern ending at the last byte of data is not found.
            if (data[i] == pattern[0] && i + patternLen < dataLen) {
                boolean matches = true;
                for (int j = 1; j < patternLen; j++) {
                    if (data[i + j] != pattern[j]) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void setTotalQuantityOfPrints(int copies) {
    }

    @Override
    public void sendPageSize(JobParams buffer) {
        // Height is passed before width; any nonzero result fails the page with 5642.
        int result = PrinterDataExchange.sendPageDimensions(buffer.pageHeight, buffer.pageWidth, this.outputStream, this.inputStream, this.callback);
        if (result != 0) {
            throw new JCPrinter.PrinterException(5642);
        }
    }

    @Override
    public void sendPrintData(JobParams buffer) {
        int totalHeight = buffer.pageHeight;
        PrintLogger.debug(NiimbotPrintTask.class.getSimpleName(), "sendPrintData", "pageHeight is " + totalHeight);
        int blockIndex = 1;
        for (JobParams.Block block : buffer.blocks) {
            for (JobParams.Chunk chunk : block.chunks) {
                sendBlock(chunk);
            }
            // Once the remaining height is below defaultChunkHeight, the full pageHeight is sent
            // as the expected value; before that, blockIndex × 200 is sent, for example 400 for
            // the second block.
            int jobType = totalHeight < NiimbotPrintTask.defaultChunkHeight ? buffer.pageHeight : blockIndex * 200;
            int status = sendPageChunk(jobType, block);
            // sendPageChunk returns 1 or throws, so each confirmed block lowers the remaining
            // height by one chunk height.
            if (status == 1) {
                totalHeight -= NiimbotPrintTask.defaultChunkHeight;
            }
            blockIndex++;
        }
    }

    @Override
    public void startJob(PrintCallback callback, InputStream is, OutputStream os) {
        // The page counter is reset before super.startJob so that progress reported for an earlier
        // job is not counted against this one.
        lastPage = 0;
        PrintLogger.debug("ProtocolV2PrinterTask", "sendPrintData", "lastPage =" + lastPage);
        super.startJob(callback, is, os);
    }

    @Override
    
    public void printPage() {
        try {
            PortWriter.write(new byte[0]);
            if (shouldSleepBeforePrint()) {
                // JobState is a single shared instance, so clearing the flag here affects every
                // reader of it, not only this task.
                JobState.getInstance().setRunning(false);
            }
            synchronized (this.jobLock) {

                // A job still in state 0 is marked started here and its page counter cleared
                // before the page loop begins.
                if (this.state.get() == 0) {
                    this.markJobStarted();
                    lastPage = 0;
                }

                // These steps run in this order for each page, and the loop stops once the page
                // task is finished or the state is no longer 1.
                while (!this.pageTask.isFinished() && this.state.get() == 1) {
                    PrintLogger.debug("ProtocolV2PrinterTask", "printPage", "send PageData begin");
                    this.sendPageStart();
                    this.sendPageSize(this.pageData);
                    this.sendPrintData(this.pageData);
                    this.waitEndPageAck();
                    this.waitProgress();
                    PrintLogger.debug("ProtocolV2PrinterTask", "printPage", "send PageData end, state:" + this.state.get());
                }
            }
        } catch (JCPrinter.PrinterException e) {
            // Any PrinterException from the page steps sets state 4, even when waitProgress
            // already set it, and is passed to handleException.
            this.state.set(4);
            this.handleException(e);
        } finally {
            try {
                // This 10 ms wait runs on every exit path and briefly releases jobLock to other
                // threads waiting on it.
                synchronized (this.jobLock) {
                    this.jobLock.wait(10);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        PrintLogger.debug("ProtocolV2PrinterTask", "printPage", "end state:" + this.state);
    }
}
