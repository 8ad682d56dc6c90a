/*
 * Runs one page at a time on top of D11PrintTask2 and keeps a shared instance separate from its
 * parent's. printPage sends the page steps under lock2 and then polls status replies. Each
 * positive count advances pageTask and posts progress, while a device error pattern moves the
 * state to 4 and throws. cancelJob takes lock2 between those polls, sets state 3, runs the
 * inherited end-of-page exchange and resets the state to 0. lock2, state and pageTask are shared
 * by printPage and cancelJob.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.protocol.ErrorPatterns;
import app.protocol.PortWriter;
import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class D110PrintTask extends D11PrintTask2 {


    // 等待输入流有数据；任务结束时提前返回，超时抛出异常
    private void waitForInput(InputStream inputStream, int retries, int available) throws IOException {
        // Polls every 10 ms. State 4 exits at once, and state 2 exits only when no bytes are
        // waiting; state 3 does not end the wait here. On the 1001st empty retry it throws 5644,
        // roughly ten seconds in. An interrupted sleep is swallowed and polling continues.
        while (available == 0) {
            int state = this.state.get();
            if (state == 4) {
                break;
            }
            available = inputStream.available();
            if (available == 0) {
                if (state == 2) {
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

    /**
     * Set lazily by getInstance under the D110PrintTask class lock; volatile so the unlocked first
     * check never sees a half-built task.
     */
    private static volatile D110PrintTask d110Instance;

    /**
     * Uses its own static field, separate from D11PrintTask2.instance, so getInstance returns a
     * D110PrintTask whichever task was created first.
     */
    public static D11PrintTask2 getInstance() {
        if (d110Instance == null)
            synchronized (D110PrintTask.class) {
                if (d110Instance == null)
                    d110Instance = new D110PrintTask();
            }
        return d110Instance;
    }

    /**
     * Runs while pageTask exists, is unfinished and the state is 1. Each positive page count
     * consumes one page and posts pageTask.
     */
    private void waitProgressResponse2() {
        PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse", "begin");
        while ((pageTask != null) && (
                !pageTask.isFinished()) && state.get() == 1) {
            synchronized (lock2) {
                // readStatusCode runs while lock2 is held and may block for about ten seconds; a
                // thrown device error leaves this loop and reaches printPage's PrinterException
                // handler.
                if (readStatusCode(inputStream) > 0) {
                    PrintLogger.debug(D110PrintTask.class.getSimpleName(), "waitProgressResponse", "收到页码后，剩余张数：" + pageTask.remain);
                    pageTask.consumeOne();
                    PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse", "onProgress:" + pageTask.getPrintedCount());
                    postProgress(pageTask.getPageIndex(), pageTask.getPrintedCount());
                }
                try {
                    // Waiting on lock2 releases it for up to 10 ms between polls, which is the
                    // window in which cancelJob, also synchronized on lock2, can change state or
                    // pageTask.
                    lock2.wait(10L);
                } catch (InterruptedException e2) {
                    // Restores the interrupt flag so callers further up can still see it.
                    Thread.currentThread().interrupt();
                }
            }
        }
        // cancelJob can set pageTask to null at any time, so it is read once into a local.
        PrintTask2 remaining = pageTask;
        PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse",
                "剩余张数：" + (remaining != null ? remaining.remain : 0) + "  当前份数:" + printQuantity + " 当前页数:" + pageIndex);

        PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "waitProgressResponse", "end");
    }

    @Override
    public int readStatusCode(InputStream inputStream) {
        try {
            // Zero retries and zero available start a fresh wait of up to about 1000 polls.
            waitForInput(inputStream, 0, 0);
            // Reads exactly what is buffered now; if the wait ended on state 2 or 4 with nothing
            // buffered, this array is empty.
            byte[] data = new byte[inputStream.available()];
            PrinterDataExchange.readInto(inputStream, data);
            // Error patterns 1 through 8 are tried in order, and the first match throws i shifted
            // left by 8; pattern 3, for example, gives 768.
            for (int i = 1; i <= 8; i++) {
                if (ResponseParser.containsSequence(data, ErrorPatterns.forCode(i))) {
                    ProtocolConstants.aborted = true;
                    state.set(4);
                    throw new JCPrinter.PrinterException(i << 8);
                }
            }
            // With no error pattern the reply is parsed as a printed-page count, and
            // waitProgressResponse2 treats any positive value as one finished page.
            return checkPrintQuantity(data);
        } catch (IOException e) {
            // Stream failures surface as code 5632.
            throw new JCPrinter.PrinterException(5632);
        }
    }

    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback) {
        PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "cancelJob", "begin");
        try {
            // While a page is printing, lock2 is free only during the progress loop's 10 ms waits,
            // so the cancel exchange runs between polls; once released, state is no longer 1 and
            // the loop ends.
            synchronized (lock2) {
                state.set(3);
                PrinterDataExchange.sCancelJob = true;
                boolean ok;
                try {
                    ok = waitForPageEnd(outputStream, inputStream);
                } catch (Exception e) {
                    PrintLogger.debug("D110PrintTask", "cancelJob", "取消任务结束和等待页码抛出异常Constant.ErrorCode.COMMUNICATION_EXCEPTION");
                    throw new JCPrinter.PrinterException(5632);
                } finally {
                    // Wakes one thread waiting on lock2 whether the exchange returned or threw.
                    lock2.notify();
                }
                // Reached only when waitForPageEnd returned; after a thrown 5632 the state stays
                // 3.
                state.set(0);
                return ok;
            }
        } finally {
            // Runs on every exit, including the 5632 throw; because pageTask is cleared here,
            // printPage needs a new one before the next page.
            PortWriter.write(new byte[0]);
            this.pageTask = null;
            JobState.getInstance().setRunning(true);
            PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "cancelJob", "end");
        }
    }

    @Override
    public void printPage() {
        PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "printPage", "begin");
        try {
            try {
                // Marked not running for the duration of the page; cancelJob sets it back to true.
                JobState.getInstance().setRunning(false);
                PortWriter.write(new byte[]{0xA});
                // Only a job in state 0 is started, and the next check sends the page only if the
                // state is 1 afterwards.
                if (state.get() == 0)
                    markJobStarted();
                if (state.get() == 1) {
                    synchronized (this.lock2) {
                        // Everything from the status check to the progress loop holds lock2, so
                        // cancelJob can step in only while the progress loop or the wait below
                        // release it.
                        checkPageStatus();
                        sendPageStart();
                        sendPageSize(pageData);
                        // pageTask must be set here. A NullPointerException is not caught by the
                        // JCPrinter.PrinterException handler.
                        sendPageSetting(pageTask.remain);
                        sendPrintData(pageData);
                        waitEndPageAck();
                        waitProgressResponse2();
                        // In state 2 or 3 the thread pauses up to 10 ms, releasing lock2, before
                        // the finally block notifies.
                        if (state.get() == 2 || state.get() == 3) {
                            try {
                                this.lock2.wait(10L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (JCPrinter.PrinterException exception) {
                // Any protocol error ends the job in state 4 before it is passed to
                // handleException.
                state.set(4);
                handleException(exception);
            }
        } finally {
            synchronized (this.lock2) {
                // notifyAll in finally wakes every waiter on lock2 however the page ended.
                this.lock2.notifyAll();
            }
            PrintLogger.debug(D11PrintTask2.class.getSimpleName(), "printPage", "end");
        }
    }

}
