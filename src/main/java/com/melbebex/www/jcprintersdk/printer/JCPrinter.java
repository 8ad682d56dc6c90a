/*
 * Manages one label-printer session on Android: it opens a Bluetooth link, identifies the model,
 * picks a model driver and streams pages through a queue. openPrinterByAddress routes by device
 * name either to one of three dedicated driver classes or to a generic BluetoothConnection. For
 * the generic link, checkConnection reads a status reply and the model number, picks a
 * PrinterModel through createDriver and starts a heartbeat thread. startPrint then sets label
 * type, print mode and density in that order and starts the PrintQueue worker, after which
 * commitPrintData feeds pages that the worker hands to the model's print task. The integer
 * printerType, the static printerInfo cache and printState decide the branch most methods take,
 * and close or closePrinter2 reset them.
 */
package com.melbebex.www.jcprintersdk.printer;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dothantech.printer.IDzPrinter;
import com.melbebex.www.jcprintersdk.XinbeiPrinter;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.NeedDataCallBack;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.jingchen.jcimagesdk.JcImageSdkApi;

import app.printer.BitmapPrintTask;
import app.printer.PrinterFactory;
import app.printer.ProtocolConstants;
import app.printer.JobState;
import app.printer.PrinterModelFactory;
import app.printer.PrinterFactoryModern;
import app.printer.PrinterFactory2;
import app.printer.LegacyPrinterFactory;
import app.printer.ProtocolV3PrinterTask;
import app.printer.DetongPrintTask;
import app.printer.PrinterComponents;
import app.printer.HeartbeatThread;
import app.printer.PrintTaskFactory;
import app.printer.PrintTaskFactoryV2;
import app.printer.PrinterFactory3;
import app.printer.PrinterTaskFactory;
import app.printer.NiimbotPrintTask;
import app.printer.TaskFactoryV2;
import app.printer.TaskFactoryV3;
import app.printer.PrinterModelSpec;
import app.printer.PrinterConnection;
import app.printer.PrinterModelConfig;
import app.printer.PrinterTypeFactory;
import app.printer.XinbeiDriver;
import app.printer.PrinterModel;
import app.printer.DefaultPrinterModel;
import app.printer.TypedPrinterModel;
import app.printer.PrintLogger;
import app.printer.PrintTask2;
import app.printer.LpapiPrinter;
import app.printer.ZpPrinter;
import app.printer.BluetoothConnection;

import app.protocol.PrinterDataExchange;
import app.protocol.ResponseParser;

import app.util.ByteUtils;
import app.util.ByteArraySearch;
import app.util.AssetCopier;
import app.util.ThreadPoolFactory;

import info.PrinterInformation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JCPrinter {
    //当前打印机型号
    public static volatile int printerType = -1;
    /**
     * Generic transport for every non-special model. It is null until openPrinterByAddress builds
     * a BluetoothConnection, and disconnectGeneric sets it back to null only when the connection
     * was still available.
     */
    public volatile PrinterConnection connection; //各种连接的接口
    /**
     * Holds the driver for whichever path connected: createDriver's model, or an LpapiPrinter,
     * ZpPrinter or XinbeiPrinter. Several methods cast it to one of these according to
     * printerType.
     */
    public volatile PrinterModel printer;//指令的交互抽象接口
    //连接的蓝牙地址
    public String address = "";
    //打印机名称
    public volatile String deviceName = "";
    //硬件，软件版本
    public volatile String hardwareVersion = "-1";
    /**
     * resetState sets this and hardwareVersion back to "-1"; the version getters below read and
     * write printerInfo instead of these two fields.
     */
    public volatile String firmwareVersion = "-1";
    //数据
    public static PrinterInformation printerInfo = new PrinterInformation();
    //打印机的密度
    public static float density = 8;

    //callback
    public Callback callback;
    /**
     * Set by startPrint for the current job. queueCallback forwards to it and the worker calls
     * onBufferFree on it directly, so it must be non-null once a job starts.
     */
    public PrintCallback printCallback;
    /**
     * In this class startPrint moves it from 0 to 1. cancelPrint sets 3 and then 0,
     * queueCallback.onError sets 4 and then 0, and reportErrorCode and endPrintJob return it to 0.
     * Value 2 is only read here: the worker waits on queueLock and commitPrintData still accepts
     * pages.
     */
    public volatile int printState = 0;//打印状态，0闲置，1正在打印，2暂停，3取消打印，4出错
    public Context context;
    /**
     * Used only to delay the lifecycle-callback removal in keepConnectionInBackground by one
     * second.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Time of the last checkConnection that returned 0. openPrinterByAddress treats a repeat call
     * for the same address within 3000 ms as a possible duplicate.
     */
    public long lastConnectTime = 0;
    /**
     * createDriver stores the model number read from the printer here before it may rewrite
     * printerType to a family default, so this keeps the raw reading. resetState sets it back to
     * -1.
     */
    public int lastPrinterType = -1; //上次连接的打印机的printerType
    /**
     * Stored by initFontFiles. openPrinterByAddress also needs it to build XinbeiPrinter and
     * ZpPrinter and to register bluetoothReceiver, so initFontFiles must run before those paths.
     */
    public Application application;//注册广播接收器的时候需要
    /**
     * Static, so all instances share it. close calls closePrinter on the ZpPrinter only while this
     * is true, and openPrinterByAddress sets it after a successful open.
     */
    public static boolean zicoxConnected = false;
    /**
     * One executor per print job. waitDataCommit and waitDataCommitNew replace it, and
     * cancelPrint, endPrintJob and queueCallback.onError shut it down.
     */
    public ExecutorService printExecutor = null;
    /**
     * Main-looper handler that carries every error code from queueCallback and postErrorCode, so
     * those callbacks run on the UI thread whichever thread failed.
     */
    public final Handler callbackHandler;
    //任务队列，避免SDK使用方因为线程问题导致数据发送顺序混乱
    public final PrintQueue printQueue = new PrintQueue();
    /**
     * Receives the labelType argument in applyLabelType and in the LpapiPrinter and ZpPrinter
     * branches of startPrint. commitData2 passes it as the third argument of generatePageData.
     */
    public int copies;

    //页的任务队列
    public class PrintQueue {
        //待提交的的打印任务
        public final LinkedBlockingDeque<PrintTask2> taskQueue = new LinkedBlockingDeque<>();
        //任务队列的锁
        public final Object queueLock = new Object();
        //打印任务计数器
        public final AtomicInteger taskCounter = new AtomicInteger();

        /**
         * 提交打印数据
         *
         * @param pageData  打印页数据
         * @param imageInfo 图片参数
         * @param rfidEpcs  rfid的uuid信息
         */
        public void commitData2(String[] pageData, String[] imageInfo, String[] rfidEpcs) {
            // Turns each page into a PrintTask2 on the calling thread and appends it to taskQueue.
            // From there the waitDataCommit worker or the v3 need() requests pick it up.
            PrintLogger.debug(JCPrinter.class.getSimpleName(), "commitData", "进入commitData " + pageData);
            // Mismatched arrays drop the whole batch without a report; commitPrintData has already
            // reported such a mismatch as error 6 before calling here.
            if (pageData.length != imageInfo.length) {
                return;
            }
            for (int i = 0; i < pageData.length; i++) {
                // Checked for each page, so a cancel (3) or error (4) raised by the worker
                // mid-batch stops queuing the remaining pages. Pages already queued stay in
                // taskQueue.
                if (printState == 4 || printState==3 || printer == null){
                    break;
                }
                Object recodeData = printer.getPrintTask().generatePageData(pageData[i], imageInfo[i],copies);
                // getAndAdd gives each page the next index. After waitDataCommit resets the
                // counter, the first page gets 1 and the counter then reads 2. getPrintQuantity
                // yields 0 when the quantity is absent.
                PrintTask2 task = new PrintTask2(taskCounter.getAndAdd(1), recodeData, getPrintQuantity(imageInfo[i]));
                try {
                    JSONObject imageInfoObj = new JSONObject(imageInfo[i]);
                    JSONObject printInfoObj = imageInfoObj.getJSONObject("printerImageProcessingInfo");
                    // The width read is discarded, but a missing width still throws, so a page
                    // lacking either width or height is rejected as 1540.
                    printInfoObj.getInt("width");
                    task.extra = printInfoObj.getInt("height");
                } catch (JSONException | NullPointerException e) { // jsonObject is absent or not having key "height"
                    // queueCallback.onError shifts the code right by 8, so 1540 reaches the caller
                    // as 6, and 1543 also as 6. It resets printState and may cancel the job;
                    // returning here leaves the rest of the batch unqueued.
                    queueCallback.onError(1540);
                    return;
                }
                // isRfidWritable queries the printer for every page. rfidEpcs is either empty or,
                // as commitPrintData checks, as long as pageData, so index i is in range.
                if (isRfidWritable() && rfidEpcs.length != 0) {
                    try {
                        PrintLogger.debug(JCPrinter.class.getSimpleName(), "commitData", "epc: " + rfidEpcs[i]);
                        // The hex text becomes the task's raw bytes; invalid hex ends the batch
                        // with code 1543.
                        task.data = ByteUtils.hexToBytes(rfidEpcs[i]);
                    } catch (NumberFormatException e) {
                        queueCallback.onError(1543);
                        return;
                    }
                }
                try {
                    PrintLogger.debug(JCPrinter.class.getSimpleName(), "commitData", "printTask is " + task);
                    // taskQueue has no capacity bound, so add does not block; the catch only logs.
                    taskQueue.add(task);
                } catch (Exception e) {
                    PrintLogger.logException(PrintQueue.class.getSimpleName(), "commitData", e);
                }
            }
        }

        /**
         * 获取打印数量
         *
         * @param s2 图片参数
         * @return 打印数量
         */
        public final int getPrintQuantity(String s2) {
            // Malformed JSON, or a missing object or printQuantity key, gives 0 instead of an
            // exception.
            try {
                JSONObject jsonObject1 = new JSONObject(s2);
                JSONObject jsonObject2 = jsonObject1.getJSONObject("printerImageProcessingInfo");
                return jsonObject2.getInt("printQuantity");
            } catch (JSONException exception) {
                return 0;
            }
        }

        /**
         * 开始一个循环提交loop
         */
        public void startCommitLoop() {
            // Without a driver the caller gets error 23 with exception type 2, and no job is
            // started.
            if (printer == null) {
                if (printCallback != null) {
                    printCallback.onError(23, 2);
                }
                return;
            }
            // Hands queueCallback and the live streams to the model's print task. In the classic
            // path waitDataCommit has already started the worker that feeds it.
            printer.getPrintTask().startJob(queueCallback, getInputStream(), getOutputStream());
        }

        /**
         * 等待打印数据提交
         */
        public void waitDataCommit() {
            // Starts the classic worker: a single loop that pulls pages from taskQueue and feeds
            // them to the print task piece by piece until the job ends.
            PrintLogger.debug(PrintQueue.class.getSimpleName(), "waitDataCommit", "start waitDataCommit");
            // Restarting the counter at 1 and clearing the queue drops pages left from an earlier
            // job, so page indices start again for each job.
            taskCounter.set(1);
            taskQueue.clear();
            // notifyAll releases a previous worker paused in queueLock.wait. shutdownNow then
            // interrupts it, and the 10 ms polling waits until it has fully exited, so two workers
            // never poll taskQueue at once.
            ExecutorService previous = printExecutor;
            if (previous != null) {
                synchronized (queueLock) {
                    queueLock.notifyAll();
                }
                previous.shutdownNow();
                while (!previous.isTerminated()) {
                    SystemClock.sleep(10);
                }
            }
            // A fresh, uniquely named executor for each job. The local reference lets the catch
            // block below tell whether printExecutor still belongs to this job.
            final ExecutorService executor = ThreadPoolFactory.newNamedExecutor("PrintQueue-" + UUID.randomUUID());
            printExecutor = executor;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (!Thread.currentThread().isInterrupted()) {
                            // The wait lasts until a thread notifies queueLock, as cancelPrint and
                            // the next waitDataCommit do. The loop then reads printState again.
                            if (printState == 2) {//暂停打印
                                synchronized (queueLock) {
                                    queueLock.wait();//阻塞任务提交，不然后续连续暂停每次任务提交都是一个新的线程提交，无法暂停
                                }
                            }
                            PrintLogger.info("JCPrinter", "startJob", "判断printState：" + printState);
                            // State 0 follows endPrintJob, cancelPrint or an error, and 3 marks a
                            // cancel or end in progress, so both end the worker. Any other state
                            // keeps it looping.
                            if (printState == 0 || printState == 3) {//打印状态文档已完成或者取消
                                break;
                            }
                            // At 4 or fewer waiting pages the caller is asked for more. The first
                            // argument is the index the next committed page will receive, and 4 is
                            // the buffer size reported. Example: three pages queued after a reset
                            // give indices 1, 2 and 3, so onBufferFree(4, 4) is sent.
                            synchronized (queueLock) {
                                //队列中待打印任务不足时通知上层继续提交
                                if (taskQueue.size() <= 4 && printState != 3) {
                                    printCallback.onBufferFree(taskCounter.get(), 4);
                                }
                            }
                            //如果超过2秒没有数据，则阻塞退出当前队列
                            PrintTask2 pagePrintTask = taskQueue.poll(2, TimeUnit.SECONDS);
                            // An empty two-second poll loops back, so state changes and buffer
                            // requests are rechecked about every two seconds instead of the worker
                            // blocking forever.
                            if(pagePrintTask==null){continue;}
                            // Pages already marked finished are dropped, and each further poll may
                            // wait up to another two seconds.
                            while (pagePrintTask != null && pagePrintTask.isFinished()) {
                                pagePrintTask = taskQueue.poll(2, TimeUnit.SECONDS);
                            }
                            if (pagePrintTask == null) {continue;}
                            // commitData may send only part of a page. The versions come from the
                            // printerInfo cache and query the printer only when the cache holds
                            // "-1" or "-2".
                            printer.getPrintTask().commitData(pagePrintTask, getSoftwareVersion(), getHardwareVersion());
                            PrintLogger.debug(PrintQueue.class.getSimpleName(), "execute", "commitData finish    pagePrintTask.isFinish():" + pagePrintTask.isFinished() + "taskSize:" + taskQueue.size());
                            // An unfinished page goes back to the head, so the next pass continues
                            // that page before any later one.
                            if (!pagePrintTask.isFinished()) {
                                taskQueue.addFirst(pagePrintTask);
                            }
                        }
                    } catch (Exception e) {
                        // The InterruptedException from shutdownNow during wait or poll also lands
                        // here. The identity check below leaves a newer job's executor in place.
                        e.printStackTrace();
                        // Any exception ends the loop and drops this job's executor reference.
                        if (printExecutor == executor) {
                            printExecutor = null;
                        }
                    }
                    PrintLogger.debug(PrintQueue.class.getSimpleName(), "waitDataCommit#run", "exit print loop");
                }
            });
        }

        /**
         * 等待打印数据提交-适用于v3新协议
         */
        public void waitDataCommitNew() {
            // Sets up the v3 flow, where the print task pulls pages through NeedDataCallBack
            // instead of a polling loop pushing them.
            PrintLogger.debug(PrintQueue.class.getSimpleName(), "waitDataCommitNew", "start waitDataCommitNew");
            // Same reset as waitDataCommit: indices restart at 1 and stale pages are dropped.
            taskCounter.set(1);
            taskQueue.clear();
            if (printExecutor != null) {
                synchronized (queueLock) {
                    queueLock.notifyAll();
                }
                printExecutor.shutdownNow();
                while (!printExecutor.isShutdown()) {
                    SystemClock.sleep(10);
                }
            }
            // The new executor runs two kinds of work: page requests from need() and the printPage
            // run submitted at the end.
            printExecutor = ThreadPoolFactory.newNamedExecutor("PrintQueue-" + UUID.randomUUID());
            ProtocolV3PrinterTask task;
            try {
                // If the print task is not a ProtocolV3PrinterTask, or the printer is null, setup
                // ends here with no job started and no error reported.
                task = (ProtocolV3PrinterTask) printer.getPrintTask();
            } catch (Exception e) {
                return;
            }

            //设置请求打印数据的接口
            task.setNeedDataCallBack(new NeedDataCallBack() {
                @Override
                public void need() {
                    // Each request runs as a separate task on printExecutor, off the print task's
                    // own thread.
                    printExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Same low-water mark as the classic loop: at 4 or fewer queued pages
                            // the caller is asked for more, with the next page index.
                            if (taskQueue.size() <= 4 && printState != 3) {
                                printCallback.onBufferFree(taskCounter.get(), 4);
                            }
                            try {
                                PrintLogger.debug(PrintQueue.class.getSimpleName(), "need()", "pageTaskQueue.size:" + taskQueue.size());
                                PrintTask2 pagePrintTask = taskQueue.poll(2, TimeUnit.SECONDS);//如果超过2秒没有数据，则阻塞退出当前队列
                                // sendPage receives null when no page arrived within two seconds;
                                // the print task decides what to do with it.
                                task.sendPage(pagePrintTask);
                            } catch (Exception e) {
                                e.printStackTrace();
                                PrintLogger.debug(PrintQueue.class.getSimpleName(), "need()", "error:" + e.getMessage());
                            }
                        }
                    });
                }

                //打印失败回调:保存page数据，把未处理完或者未处理的数据保存起来
                @Override
                public synchronized void onError(ArrayList datas) {
                    // Iterating from the end and inserting each page at the head keeps the
                    // original order. Failed pages [A, B, C] are inserted C, then B, then A,
                    // leaving A, B, C at the front. Pages already in the queue are skipped, so a
                    // retry is not duplicated.
                    if (datas != null && datas.size() > 0) {
                        for (int i = datas.size() - 1; i >= 0; i--) {
                            PrintTask2 pagePrintTask = (PrintTask2) datas.get(i);
                            PrintLogger.debug(PrintQueue.class.getSimpleName(), "onError", "PagePrintTask    pagePrintTask.isFinish():" + (pagePrintTask == null ? "" : pagePrintTask.toString() + "    taskSize:" + taskQueue.size()));
                            if (!taskQueue.contains(pagePrintTask)) {
                                taskQueue.addFirst(pagePrintTask);
                            }
                        }
                    }
                }
            });
            // startJob runs before printPage is queued, so the job is opened on the printer before
            // the page loop begins.
            startCommitLoop();
            PrintLogger.info("JCPrinter", "waitDataCommitNew", "outputStrem:" + task.outputStream + "    outputStrem2:" + ((NiimbotPrintTask) printer.getPrintTask()).outputStream);
            // printPage runs on printExecutor. On an exception the field is cleared without the
            // identity check used in waitDataCommit.
            printExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.printPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        printExecutor = null;
                        PrintLogger.debug(PrintQueue.class.getSimpleName(), "waitDataCommitNew#run", "Exception:" + e.getMessage());
                    }
                    PrintLogger.debug(PrintQueue.class.getSimpleName(), "waitDataCommitNew#run", "exit print loop");
                }
            });
        }

        /**
         * 取消打印
         *
         * @return 操作结果
         */
        public boolean cancelPrint() {
            PrintLogger.debug(PrintQueue.class.getSimpleName(), "cancelPrint", "begin");
            // A second cancel while one is in progress reports success without touching the
            // printer.
            if (printState == 3) {
                PrintLogger.debug(PrintQueue.class.getSimpleName(), "cancelPrint", "end");
                return true;
            }
            // Without a driver, both error 23 and a failed cancel are reported.
            if (printer == null) {
                if (printCallback != null) {
                    printCallback.onError(23, 2);
                }
                queueCallback.onCancelJob(false);
                return false;
            }
            boolean result = false;
            // Setting 3 first makes the worker loop and commitData2 stop before the cancel command
            // goes out.
            printState = 3;
            try {
                // A PrinterException from the driver is logged and result stays false. The finally
                // block always restores state 0 and reports the outcome, even if another exception
                // propagates.
                result = printer.getPrintTask().cancelJob(getOutputStream(), getInputStream(), queueCallback);
            } catch (PrinterException exception) {
                PrintLogger.logException(JCPrinter.class.getSimpleName(), "cancelPrint", exception);
            } finally {
                printState = 0;
                queueCallback.onCancelJob(result);
            }
            // Wakes a worker paused in queueLock.wait so it sees the new state and exits; notify
            // wakes at most one waiter.
            synchronized (queueLock) {
                queueLock.notify();
            }
            // The worker is interrupted, and the method waits in 10 ms steps for isShutdown before
            // dropping the executor.
            if (printExecutor != null) {
                printExecutor.shutdownNow();
                while (!printExecutor.isShutdown()) {
                    SystemClock.sleep(10);
                }
            }
            printExecutor = null;
            PrintLogger.debug(PrintQueue.class.getSimpleName(), "cancelPrint", "end");
            return result;
        }

        /**
         * endJob
         *
         * @return 操作结果
         */
        public boolean endPrintJob() {
            PrintLogger.debug(PrintQueue.class.getSimpleName(), "endPrint", "begin");
            if (printer == null) {
                if (printCallback != null) {
                    printCallback.onError(23, 2);
                }
                return false;
            }
            // The end-of-job command goes out first. Only then is the state set to 3, so the
            // worker exits at its next state check.
            boolean result = printer.getPrintTask().endJob(getOutputStream(), getInputStream(), queueCallback);
            printState = 3;
            // The local copy keeps the shutdown and the wait on the same executor even if another
            // thread replaces printExecutor meanwhile.
            ExecutorService copy = printExecutor;
            if (copy != null) {
                copy.shutdownNow();
                while (!copy.isShutdown()) {
                    SystemClock.sleep(10);
                }
            }
            printExecutor = null;
            PrintLogger.debug(PrintQueue.class.getSimpleName(), "endPrint", "end");
            return result;
        }

        /**
         * Adapter handed to the print task. It forwards progress, buffer and cancel events to
         * printCallback as they arrive, and turns a device error code into a possible cancel plus
         * an error report on the main thread.
         */
        public final PrintCallback queueCallback = new PrintCallback() {
            /**
             * 在主线程通知上层错误
             *
             * @param errorCode 错误码
             */
            private void notifyError(int errorCode) {
                // Only the bits above the low byte reach the caller, with exception type 3; for
                // example 1540 becomes 6.
                printCallback.onError(errorCode >> 8, 3);
            }

            /**
             * 通知上层可以继续打印
             *
             * @param freeBufferNum 可以发送页数
             */
            @Override
            public void onBufferFree(int freeBufferNum, int totalBufferNum) {
                printCallback.onBufferFree(freeBufferNum, totalBufferNum);
            }

            /**
             * 上层传递下来的取消成功与否
             *
             * @param isSuccess 是否成功
             */
            @Override
            public void onCancelJob(boolean isSuccess) {
                printCallback.onCancelJob(isSuccess);
            }

            // Two-argument errors from the print task are dropped here; only onError(int) acts.
            @Override
            public void onError(int errorCode, int exceptionType) {
            }

            /**
             * 上层传递下来的进度
             *
             * @param pageIndex         页码索引
             * @param cutPageIndex      切纸页码索引
             * @param deliverySituation 送纸压感
             */
            @Override
            public void onProgress(int pageIndex, int cutPageIndex, HashMap deliverySituation) {
                printCallback.onProgress(pageIndex, cutPageIndex, deliverySituation);
            }

            /**
             * 上层传递下来的错误码，包括sdk内部错误码
             *
             * @param errorCode 错误码
             */
            @Override
            public void onError(int errorCode) {
                // Logged in hex, so 1540 appears as 604.
                PrintLogger.error(PrintQueue.class.getSimpleName(), "onError", "error code " + Integer.toHexString(errorCode));
                // State 4 makes commitData2 stop queuing. cancelPrint, if called, moves the state
                // to 3 and back to 0 before the explicit reset below.
                printState = 4;
                //非指令确认类状态时取消打印
                if (!ProtocolConstants.StatusChecks.isAckStatus(errorCode)) {
                    cancelPrint();
                }
                printState = 0;
                // The worker is interrupted even when no cancel was sent, so any error code ends
                // the page loop.
                if (printExecutor != null) {
                    printExecutor.shutdownNow();
                }
                // Posted to the main thread, so the caller sees the error after the state has
                // already returned to 0.
                callbackHandler.post(() -> notifyError(errorCode));
            }
        };
    }

    //存放断言失败/异常错误码信息
    public static class PrinterException extends RuntimeException {
        /**
         * Error code carried by the exception. checkConnection catches it and reports a
         * disconnect, while cancelPrint only logs it.
         */
        public int errorCode;

        /**
         * 构造函数
         *
         * @param errorCode 错误码
         */
        public PrinterException(int errorCode) {
            // The code is stored as given, and no message is passed to RuntimeException.
            this.errorCode = errorCode;
        }
    }


    /**
     * Only stores the connection callback. The transport, driver and job callback are set later by
     * openPrinterByAddress and startPrint.
     */
    public JCPrinter(Callback callback) {
        this.callback = callback;
        // Bound to the main looper, so the object may be built on any thread.
        callbackHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 蓝牙状态广播接收器，连接断开或蓝牙关闭时注销
     */
    public BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            try {
                // Any ACL disconnect intent unregisters the receiver; the device named in the
                // intent is not inspected.
                if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    context.unregisterReceiver(bluetoothReceiver);
                } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // The default -1, used when the extra is missing, matches no case, so nothing
                    // happens.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            context.unregisterReceiver(bluetoothReceiver);
                            // Closes the generic connection when the adapter turns off. A null
                            // connection throws here and the catch below absorbs it.
                            connection.close();
                            PrintLogger.error(JCPrinter.class.getSimpleName(), "onReceive", "收到关闭蓝牙广播");
                            break;
                    }
                }
            } catch (Exception e) {
                // Exceptions are caught and only printed, including the one from unregistering a
                // receiver that is no longer registered.
                e.printStackTrace();
            }
        }
    };

    /**
     * 注册监听蓝牙状态是否关闭广播
     *
     * @param application 注册时传进来的application
     */
    public final void registerBluetoothReceiver(Application application) {
        // ACTION_DISCOVERY_STARTED is registered, but onReceive takes no action on it.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on the Application, so it outlives activities. openPrinterByAddress calls
        // this on every generic attempt whose socket opens.
        application.registerReceiver(bluetoothReceiver, filter);
    }

    //关闭打印机连接
    public void close() {
        PrintLogger.info("JCPrinter", "close", "外部调用");
        address = "";
        // The heartbeat is flagged off before any driver-specific teardown.
        if (connectTask != null) {
            connectTask.setConnected(false);
            connectTask = null;
        }
        // Each special type is closed through its own driver and returns early. Only the ZpPrinter
        // branch and the generic path call onDisConnect.
        if (printerType == 99) {
            if (printer == null) {
                resetState();
                return;
            }
            PrintLogger.info("JCPrinter", "close", "关闭德通打印机");

            // The LpapiPrinter is closed only if still open; resetState runs either way.
            if (((LpapiPrinter) printer).getLpapi().isPrinterOpened()) {
                ((LpapiPrinter) printer).getLpapi().closePrinter();
            }
            resetState();
            return;
        }
        if (printerType == 52993) {
            // Closing is skipped when the flag shows no open ZpPrinter. Failures are printed, and
            // the flag is cleared regardless.
            if (zicoxConnected) {
                try {
                    ((ZpPrinter) printer).closePrinter();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                zicoxConnected = false;
            }
            resetState();
            callback.onDisConnect();
            return;
        }
        if (printerType == 53249) {
            if (printer == null) {
                resetState();
                return;
            }
            PrintLogger.info("JCPrinter", "close", "关闭新北洋打印机");

            // Only the transport is closed here; an IOException is printed and the state is still
            // reset.
            if (((XinbeiPrinter) printer).transport != null) {
                try {
                    ((XinbeiPrinter) printer).transport.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            resetState();
            return;
        }
        // With no generic connection, the state is reset and a disconnect reported without
        // touching the driver.
        if (connection == null) {
            resetState();
            callback.onDisConnect();
            return;
        }
        // Only an available connection is closed. The connection reference is kept, while the
        // driver reference is dropped.
        if (connection.isAvailable()) {
            connection.close();
        }
        if (printer != null) {
            printer = null;
        }
        resetState();
        callback.onDisConnect();
    }

    /**
     * Clears identity and the version cache but leaves connection, printer and printState
     * untouched, so callers decide separately whether to drop the transport.
     */
    public final void resetState() {
        deviceName = "";
        address = "";
        // printerInfo is static, so this clears the cache for every instance; afterwards the
        // version getters query the printer again.
        printerInfo.reset();
        // -1 sends every branch that switches on printerType to its generic or default case.
        printerType = -1;
        lastPrinterType = -1;
        hardwareVersion = "-1";
        firmwareVersion = "-1";
    }

    //设置标签类型
    public final int applyLabelType(int labelType) {
        copies = labelType;
        // The LpapiPrinter and ZpPrinter paths configure the label locally and return without
        // checking the connection.
        if (printerType == 99) {//德佟
            return ((DetongPrintTask) printer.getPrintTask()).setRotation(labelType);
        } else if (printerType == 52993) {//紫科芯
            return ((BitmapPrintTask) printer.getPrintTask()).applyLabelType(labelType);
        } else if (printer == null
                || !isConnectionReady()) {//未连接打印机或者连接中断
            // The not-ready path also leaves JobState running true, so a -1 result never leaves
            // the flag cleared.
            JobState.getInstance().setRunning(true);
            return -1;
        }
        JobState.getInstance().setRunning(false);
        // Both versions are fetched first because setLabelType needs printerInfo's software
        // version; with a warm cache these calls do no I/O.
        getHardwareVersion();
        getSoftwareVersion();
        int result;
        //设置纸张类型
        synchronized (PrinterDataExchange.sendDataLock) {
            // Holding sendDataLock keeps this request and reply from interleaving with other
            // senders that take the same lock, such as getRfidParameters.
            result = printer.getInfoSetter().setLabelType(labelType, printerInfo.getSoftwareVersion(), connection.getOutputStream(), connection.getInputStream(), callback);
        }
        JobState.getInstance().setRunning(true);
        return result;
    }


    //打印机是否打印就绪
    public final boolean isPrinterReady() {
        if (printer == null) {
            return false;
        }
        // Meant for printerType 99: the driver is cast to LpapiPrinter and its PrinterState read.
        // A null state, Disconnected and Connecting count as not ready.
        IDzPrinter.PrinterState printerState = ((LpapiPrinter) printer).getLpapi().e();
        if (printerState == null) {
            return false;
        } else {
            return !printerState.equals(IDzPrinter.PrinterState.Disconnected) && !printerState.equals(IDzPrinter.PrinterState.Connecting);
        }
    }

    //设置打印模式
    public int setPrintMode2(int mode) {
        // -3 tells startPrint that special connections do not take a print mode; it reports this
        // as code 7936, which reaches the caller as 31.
        if (isSpecialConnection()) {
            return -3;
        }
        int result = 0;
        if (printer != null && isConnectionReady()) { //连接就绪

            JobState.getInstance().setRunning(false); //禁止app接收数据

            result = printer.getInfoSetter().setPrintMode(mode, connection.getOutputStream(), connection.getInputStream(), callback);
            JobState.getInstance().setRunning(true); //恢复app接收数据

        } else {//连接不就绪
            // -1 makes startPrint report 4608, which reaches the caller as 18.
            result = -1;
        }
        return result;
    }

    //打印文档完成时调用，主要是执行关闭打印页任务线程池等操作
    public boolean endPrintJob() {
        // The finally block forces state 0 whatever the queue returns or throws. This undoes the 3
        // set by PrintQueue.endPrintJob, so the next startPrint is accepted.
        try {
            if (printQueue == null) {
                return false;
            }
            return printQueue.endPrintJob();
        } finally {
            printState = 0;
        }
    }

    //获取设备名称
    public String getDeviceName() {
        return deviceName;
    }

    //设置打印总份数
    public void setTotalQuantity(int total) {
        // Without a driver the total is ignored.
        if (printer != null) {
            printer.getPrintTask().setTotalQuantityOfPrints(total);
        }
    }

    public final void disconnectGeneric() {
        // The heartbeat is flagged off first, so it stops treating the link as live.
        if (connectTask != null) {
            connectTask.setConnected(false);
            connectTask = null;
        }
        // connection is set to null only when it was still available; an unavailable one stays
        // referenced.
        if (connection != null && connection.isAvailable()) {
            connection.close();
            connection = null;
        }
        if (printer != null) {
            printer = null;
        }
        resetState();
    }

    //获取inputStream
    public final InputStream getInputStream() {
        if (connection == null) {
            return null;
        }
        return connection.getInputStream();
    }

    //查询打印机型号，失败返回-1
    public final int readPrinterModel() {
        // Needs a generic connection; with none this throws NullPointerException.
        OutputStream outputStream = connection.getOutputStream();
        InputStream inputStream = connection.getInputStream();
        byte[] command = ProtocolConstants.queryMemoryCommand;
        // extractFrame picks the reply frame matching the command out of the raw exchange; null
        // means no usable reply.
        byte[] response = ResponseParser.extractFrame(PrinterDataExchange.sendPayloadReadReply(outputStream, inputStream, command, callback, false), command);
        if (response == null) {
            return -1;
        }
        // Two reply bytes become an unsigned 16-bit model number, which checkConnection stores as
        // printerType.
        return ResponseParser.bytesToUint16(response);
    }

    //获取outputStream
    public final OutputStream getOutputStream() {
        if (connection == null) {
            return null;
        }
        return connection.getOutputStream();
    }

    //断开普通连接并通知上层
    public final void disconnectPrinter() {
        // Unlike close, an unavailable connection returns here without calling onDisConnect.
        if (!connection.isAvailable()) {
            return;
        }
        connection.close();
        printerInfo.reset();
        // Clearing context makes isConnectionReady stop calling connection.open and fall back to
        // the heartbeat or adapter check.
        context = null;
        callback.onDisConnect();
    }

    //获取硬件版本
    public String getHardwareVersion() {
        // "-3" is returned for printerType 52993 and is not cached.
        if (printerType == 52993) {//芯烨
            return "-3";
        }
        // "-1" and "-2" mark an unknown version; any other cached value is returned with no I/O.
        if (!printerInfo.getHardwareVersion().equals("-1")
                && !printerInfo.getHardwareVersion().equals("-2")) {
            return printerInfo.getHardwareVersion();
        }
        if (printerType == 99) {//德佟
            // The LpapiPrinter path caches "-1" when the printer is not ready or reports an empty
            // version.
            if (getPrinterStatusCode() != 0) {
                printerInfo.setHardwareVersion("-1");
                return printerInfo.getHardwareVersion();
            }
            if (printer == null) {
                return "-1";
            }
            String hardVersion = ((LpapiPrinter) printer).getLpapi().d().deviceVersion;
            if (TextUtils.isEmpty(hardVersion)) {
                printerInfo.setHardwareVersion("-1");
                return printerInfo.getHardwareVersion();
            }
            printerInfo.setHardwareVersion(hardVersion);
        } else if (printer != null
                && isConnectionReady()) { //连接就绪
            JobState.getInstance().setRunning(false); //禁止app接收数据

            // One full-information query fills the whole cache, so later version, RFID and support
            // checks reuse it. Status -3 means the printer lacks that query, and only the hardware
            // version is read on its own.
            PrinterInformation information = getPrinterInformation2();

            if (information.getStatusCode() == -3) { //设备不支持查询全部信息 ,查询单一的值
                printerInfo.setHardwareVersion(printer.getInfoGetter().getPrinterHardWareVersion(connection.getOutputStream(), connection.getInputStream(), callback));
            } else { //如果支持，则缓存下来，后面的接口数据无需查询，直接从缓存中取
                printerInfo.copyFrom(information);
            }

            JobState.getInstance().setRunning(true); //恢复app接收数据
        } else {//连接不就绪
            // When not connected, "-1" is cached, so the next call queries again.
            printerInfo.setHardwareVersion("-1");
        }

        return printerInfo.getHardwareVersion();
    }

    //获取打印机的基础信息 打印机硬件版本,软件版本信息
    public final PrinterInformation getPrinterInformation2() {
        // Sends the full-information request over the generic streams; a null printer or
        // connection throws.
        return printer.getInfoGetter().getPrinterInformation(connection.getOutputStream(), connection.getInputStream(), callback); //获取打印机所有信息
    }

    /**
     * 读取RFID参数信息
     *
     * @return 读取RFID需要返回的参数信息
     */
    public HashMap getRfidParameters() {
        JobState.getInstance().setRunning(false); //禁止app接收数据
        // Seven keys; the special and not-ready branches fill all of them with placeholders.
        HashMap rfidInfo = new HashMap(7);
        // Special connections get empty strings and -3 in every numeric field.
        if (isSpecialConnection()) {
            rfidInfo.put("RfidUuid", "");
            rfidInfo.put("RfidBarCode", "");
            rfidInfo.put("RfidBatchSerialNumber", "");
            rfidInfo.put("RfidAllPaperMetres", -3);
            rfidInfo.put("RfidUsedPaperMetres", -3);
            rfidInfo.put("RfidConsumablesType", -3);
            rfidInfo.put("RfidDefaultState", -3);
        } else {
            JobState.getInstance().setRunning(false); //禁止app接收数据
            if (printer != null && isConnectionReady()) {
                //连接就绪
                getHardwareVersion();
                synchronized (PrinterDataExchange.sendDataLock) {
                    // The hardware version is fetched just before because the getter takes it as
                    // an argument; the getter's map replaces the one built above.
                    rfidInfo = printer.getInfoGetter().getPrinterRfidParameter(connection.getOutputStream(), connection.getInputStream(), callback, printerInfo.getHardwareVersion());
                }
            } else {
                //连接不就绪
                rfidInfo.put("RfidUuid", "");
                rfidInfo.put("RfidBarCode", "");
                rfidInfo.put("RfidBatchSerialNumber", "");
                // -1 in the numeric fields means not connected, as distinct from -3 for the
                // special connection types.
                rfidInfo.put("RfidAllPaperMetres", -1);
                rfidInfo.put("RfidUsedPaperMetres", -1);
                rfidInfo.put("RfidConsumablesType", -1);
                rfidInfo.put("RfidDefaultState", -1);
            }
        }
        // The running flag is restored on every path, including the placeholder ones.
        JobState.getInstance().setRunning(true); //恢复app接收数据
        return rfidInfo;
    }

    //获取软件版本
    public String getSoftwareVersion() {
        // Same cache rules as getHardwareVersion: "-3" for 52993, and any cached value other than
        // "-1" or "-2" is returned as is.
        if (printerType == 52993) {//芯谷
            return "-3";
        }
        if (!printerInfo.getSoftwareVersion().equals("-1")
                && !printerInfo.getSoftwareVersion().equals("-2")) {
            return printerInfo.getSoftwareVersion();
        }
        if (printerType == 99) {//德佟
            // The LpapiPrinter path reads softwareVersion; a not-ready printer or an empty value
            // caches "-1".
            if (getPrinterStatusCode() != 0) {
                printerInfo.setSoftwareVersion("-1");
                return printerInfo.getSoftwareVersion();
            }
            String hardVersion = ((LpapiPrinter) printer).getLpapi().d().softwareVersion;
            if (TextUtils.isEmpty(hardVersion)) {
                printerInfo.setSoftwareVersion("-1");
                return printerInfo.getSoftwareVersion();
            }
            printerInfo.setSoftwareVersion(hardVersion);
        }else if (printer != null
                && isConnectionReady()) { //连接就绪
            JobState.getInstance().setRunning(false); //禁止app接收数据
            // A full-information query comes first; status -3 falls back to the single
            // software-version query.
            PrinterInformation information = getPrinterInformation2();

            if (information.getStatusCode() == -3) { //设备不支持查询全部信息 ,查询单一的值
                printerInfo.setSoftwareVersion(printer.getInfoGetter().getPrinterSoftWareVersion(connection.getOutputStream(), connection.getInputStream(), callback));
            } else { //如果支持，则缓存下来，后面的接口数据无需查询，直接从缓存中取
                printerInfo.copyFrom(information);
            }

            JobState.getInstance().setRunning(true);
        } else {//连接不就绪
            // When not connected, "-1" is cached, so the next call retries.
            printerInfo.setSoftwareVersion("-1");
        }
        return printerInfo.getSoftwareVersion();
    }

    //是否为768系列（printerType / 256 == 3）
    public final boolean isSeries768() {
        // Integer division groups model numbers in blocks of 256: 768 to 1023 give 3, so 775 / 256
        // = 3, while 1024 gives 4.
        return printerType / 256 == 3;
    }

    /*****          连接状态监测            *****/

    //获取当前打印机状态码
    public int getPrinterStatusCode() {
        int result = 0;
        if (printerType == 99) {//德佟
            if (!isPrinterReady()) {
                result = -1;
            }
        } else if (printerType == 52993) {//芯烨
            if (!isZicoxReady()) {
                result = -1;
            }
        } else if (printerType == 53249 || printerType == 53250) {//新北洋
            // For 53249 and 53250, readiness is only whether the driver is a XinbeiPrinter;
            // nothing is sent to the device.
            if (printer == null
                    || !(printer instanceof XinbeiPrinter)) {
                return -1;
            }
            return 0;
        } else {
            if (isConnectionReady()) {
                // Other types send a status query over the generic streams and return its code
                // directly.
                result = PrinterDataExchange.sendQueryCommand(connection.getOutputStream(), connection.getInputStream(), callback, false);
            } else {
                result = -1;
            }
        }
        return result;
    }

    //链接是否还有效：未进入断开连接等处理时使用
    public final boolean isConnectionReady() {
        if (connection == null) {
            return false;
        }
        // Local checks come first: a closed connection or a missing stream fails without any I/O.
        if ((!connection.isAvailable())
                || connection.getOutputStream() == null
                || connection.getInputStream() == null) {
            PrintLogger.info(JCPrinter.class.getSimpleName(), "isInitForConnectSuccess", "socket连接状态为未连接");
            return false;
        }
        // The final answer comes from connection.open(context) when a context is stored. Otherwise
        // it is the heartbeat's connected flag, and failing both, only whether Bluetooth is
        // enabled.
        if (context != null) {
            return connection.open(context);
        } else if (connectTask != null) {
            return connectTask.isConnected();
        } else {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter.isEnabled();
        }
    }

    //Zicox是否就绪
    public final boolean isZicoxReady() {
        try {
            // Only a state value of 3 counts as ready. A null printer, or one that is not a
            // ZpPrinter, throws and gives false.
            return 3 == ((ZpPrinter) printer).getPrinterState();
        } catch (Exception exception) {
            return false;
        }
    }

    //是否支持rfid写
    public boolean isRfidWritable() {
        try {
            // False when disconnected or when the capability query throws.
            if (printer != null && isConnectionReady()){
                return printer.getInfoGetter().isPrinterSupportrWriteRfid();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    //当前最新固件是否支持页打印模式
    public boolean isFirmwareSupported() {
        boolean result = false;
        // For 512 to 514 the hardware version is refreshed, and the parsed version number must be
        // at least 3.0.
        if (printerType == 512 || printerType == 514 || printerType == 513) {
            getHardwareVersion();
            result = printerInfo.getVersionNumber() >= 3.0;
        } else if (isSeries768() || printerType == 2816 || printerType == 4608 || printerType == 4096) { //该型号不用查询
            // Status 0 means a full-information query succeeded, so the cached flag is used;
            // otherwise these models are taken as supported.
            if (printerInfo.getStatusCode() == 0) {
                return printerInfo.isSupported();
            }
            result = true;
        } else if (printerType == 1024 || printerType == 1792 || printerType == 3840 || printerType == 4352 || printerType == 3584 || printerType == 1025 || printerType == 2049 || printerType == 2050 || printerType == 2051 || printerType == 2052 || printerType == 2304 || printerType == 2560) {
            // A missing cache triggers one query; if the status is still non-zero, the model is
            // marked supported. Types outside the three lists give false.
            if (printerInfo.getStatusCode() != 0) {
                PrinterInformation information = getPrinterInformation2();
                printerInfo.copyFrom(information);
            }
            if (printerInfo.getStatusCode() != 0) {
                printerInfo.setSupported(true);
            }
            result = printerInfo.isSupported();
        }
        return result;
    }

    //是否是DETONG\\ZICOX\\新北洋这类独有连接
    public final boolean isSpecialConnection() {
        // 53250 is not among these, so this is false for it, even though getPrinterStatusCode
        // handles it like 53249.
        return printerType == 99 || printerType == 52993
                || printerType == 53249;
    }

    /**
     * 保持app在后台时的打印机连接
     *
     * @return 总是返回true
     */
    public final boolean keepConnectionInBackground() {
        // Runs one second later on the main thread through mainHandler, after the connecting call
        // has returned.
        mainHandler.postDelayed(() -> {
            try {
                // Reflection reads the Application's private list of registered lifecycle
                // callbacks. Any failure, such as a field name that differs on the running
                // platform, is only logged.
                Class activityThreadClass = Class.forName("android.app.ActivityThread");
                Method currentApplication = activityThreadClass.getMethod("currentApplication");
                Class application = Class.forName("android.app.Application");
                Field activityLifecycleCallbacks = application.getDeclaredField("mActivityLifecycleCallbacks");
                activityLifecycleCallbacks.setAccessible(true);
                Application app = (Application) currentApplication.invoke(null);
                ArrayList<Application.ActivityLifecycleCallbacks> activityLifecycleCallbackList = (ArrayList<Application.ActivityLifecycleCallbacks>) activityLifecycleCallbacks.get(app);
                // Iterating over a copy lets callbacks be unregistered inside the loop without a
                // ConcurrentModificationException.
                for (Application.ActivityLifecycleCallbacks callbacks : new ArrayList<>(activityLifecycleCallbackList)) {
                    //a1.q:德佟SDK注册的生命周期回调，移除它以免切到后台时断开连接
                    if (callbacks.getClass().getCanonicalName() == null) {
                        // Anonymous and local classes have no canonical name and are skipped.
                        continue;
                    }
                    if ("a1.q".equals(callbacks.getClass().getCanonicalName())) {
                        PrintLogger.info("JCPrinter", "keepConnectionInBackground", "remove DETONG sdk activity lifecycle success");
                        app.unregisterActivityLifecycleCallbacks(callbacks);
                    }
                }
            } catch (Exception e) {
                PrintLogger.info("JCPrinter", "keepConnectionInBackground", "remove DETONG sdk activity lifecycle failed " + e.getMessage());
            }
        }, 1_000);
        return true;
    }

    /**
     * 关闭当前连接的设备
     */
    public final void closePrinter2() {
        // Unlike close, none of these paths calls onDisConnect, so replacing a connection sends no
        // disconnect signal.
        address = "";
        if (printerType == 99) {//德佟
            closeDeTongPrinter();
        } else if (printerType == 52993) {//芯烨
            closeZicoxPrinter();
        } else if (printerType == 53249) {//新北洋
            closeXinbeiPrinter();
        } else {
            disconnectGeneric();
        }
    }

    //关闭DeTongPrinter
    public final void closeDeTongPrinter() {
        // A printer that is null or not an LpapiPrinter throws here and is only logged. The print
        // callback is cleared before closing, and resetState runs either way.
        try {
            if (((LpapiPrinter) printer).getLpapi().isPrinterOpened()) {
                ((LpapiPrinter) printer).setPrintCallback(null);
                ((LpapiPrinter) printer).getLpapi().closePrinter();
            }
        } catch (Exception e) {
            PrintLogger.info("JCPrinter", "closeDeTongger", "fail");
        }
        resetState();
    }

    //关闭芯烨
    public final void closeZicoxPrinter() {
        // Any failure, including a driver that is not a ZpPrinter, is logged, and the state is
        // still reset.
        try {
            ((ZpPrinter) printer).closePrinter();
        } catch (Exception e) {
            PrintLogger.info("JCPrinter", "closeZicox", "fail");
        }
        resetState();
    }

    //关闭新北洋
    public final void closeXinbeiPrinter() {
        // Any failure is printed, and the state is still reset.
        try {
            ((XinbeiPrinter) printer).disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetState();
    }

    //打印机状态查询线程
    public static HeartbeatThread connectTask;
    /**
     * Set by initFontFiles to a font folder under the app's external files directory;
     * initImageProcessing falls back to it when no font path is given.
     */
    public String fontPath = "";

    //连接或已连接状态下，传递打印页数据
    public void commitPrintData(List pageDatas, List imageInfos, List rfids) {
        PrintLogger.debug(JCPrinter.class.getSimpleName(), "commitData", "print size " + pageDatas.size());
        // Paused jobs still accept pages. Any state other than 1 or 2 drops the pages without a
        // report.
        if (printState == 2) {
            PrintLogger.debug(JCPrinter.class.getSimpleName(), "commitData", "点击了pause正在提交数据");
        } else if (printState != 1) {
            return;
        }
        if (pageDatas.isEmpty() || imageInfos.isEmpty()) {
            return;
        }
        // Both checks run before returning, so a batch failing both reports error 6 twice.
        boolean result = false;
        if (pageDatas.size() != imageInfos.size()) {
            result = true;
            if (printCallback != null) {
                printCallback.onError(6, 0);
            }
        }
        // An empty rfids list is allowed with any page count; a non-empty one must match the page
        // count.
        if (!rfids.isEmpty() && pageDatas.size() != rfids.size()) {
            result = true;
            if (printCallback != null) {
                printCallback.onError(6, 0);
            }
        }
        if (result) {
            return;
        }
        // toArray into String[] needs every element to be a String, or an ArrayStoreException is
        // thrown.
        printQueue.commitData2((String[]) pageDatas.toArray(new String[0]),
                (String[]) imageInfos.toArray(new String[0]),
                (String[]) rfids.toArray(new String[0]));
    }

    /**
     * 初始化 字体文件
     *
     * @param application 注册时传进来的application
     */
    public boolean initFontFiles(Application application) {
        if (application == null) {
            return false;
        }
        try {
            // The application is stored before any I/O, so it is kept even when the copy later
            // fails.
            this.application = application;
            // If getExternalFilesDir returns null this throws, and the catch turns it into false.
            fontPath = application.getExternalFilesDir(null).getPath() + File.separator + "font";
            File fontDir = new File(fontPath);
            if (!fontDir.exists()) {
                if (!fontDir.mkdir()) {
                    return false;
                }
            }
            // Both assets must copy: language.json first, then the font file, stopping at the
            // first failure.
            if (!AssetCopier.copyAsset(application.getApplicationContext(), "font", "language.json", fontPath)) {
                return false;
            }
            return AssetCopier.copyAsset(application.getApplicationContext(), "font", "ZT001.ttf", fontPath);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 初始化 ImageProcessing
     *
     * @param fontFamilyKey  字体类型 key:fontFamilyPath
     * @param fontFamilyPath 字体文件的绝对地址
     * @return result
     */
    public int initImageProcessing(String fontFamilyKey, String fontFamilyPath) {
        // An empty or null path uses the folder set by initFontFiles under the fixed key
        // "fontFamilyPath", and fontFamilyKey is then ignored.
        if (TextUtils.isEmpty(fontFamilyPath)) {
            return JcImageSdkApi.initImageProcessingDefault("fontFamilyPath", fontPath);
        }
        return JcImageSdkApi.initImageProcessingDefault(fontFamilyKey, fontFamilyPath);
    }

    //检测打印机固件，返回ErrorCode错误码
    public final int checkConnection() {
        try {
            // If not ready, a disconnect is reported and printerType cleared, but connection is
            // left in place.
            if (!isConnectionReady()) {
                callback.onDisConnect();
                printerType = -1;

                return -1;
            }

            //发送查询打印机状态指令
            byte[] getPrintStatusData = PrinterDataExchange.readStatusFrame(connection.getOutputStream(), connection.getInputStream());
            // responseType decides the outcome: 0 continues, -4 continues but flags a firmware
            // error, -3 means busy and -1 means an unknown reply. connectionType goes to the
            // driver and selects the v3 setup when it is 2.
            int connectionType = 0;
            int responseType = 0;
            // Matches are tried in order, so a reply containing more than one known sequence takes
            // the first.
            if (ResponseParser.containsSequence(getPrintStatusData, ProtocolConstants.statusResponseType0)) {
                responseType = 0;
                connectionType = 0;
            } else if (ResponseParser.containsSequence(getPrintStatusData, ProtocolConstants.statusResponseType1)) {
                responseType = 0;
                connectionType = 1;
            } else if (ResponseParser.containsSequence(getPrintStatusData, ProtocolConstants.statusResponseType2)) {
                responseType = 0;
                connectionType = 2;
            } else if (ResponseParser.containsSequence(getPrintStatusData, ProtocolConstants.firmwareErrorResponse)) {
                // A firmware-error reply keeps connectionType 0.
                responseType = -4;
            } else if (ResponseParser.containsHeader(getPrintStatusData, ProtocolConstants.busyResponseHeader, 8)
                    ) {//打印机忙碌
                responseType = -3;
            } else {
                responseType = -1;
            }

            // Busy and unrecognised replies both close the link through disconnectPrinter, which
            // also reports onDisConnect; busy returns -3.
            if (responseType != 0 && responseType != -4) {
                if (responseType == -1) {
                    disconnectPrinter();
                    return -1;
                }
                PrintLogger.info(JCPrinter.class.getSimpleName(), "checkPrinterConnect", "打印机忙碌-退出连接");
                disconnectPrinter();
                return -3;
            }

            //查询打印机型号
            printerType = readPrinterModel();
            // With no model reply the link is closed and -1 returned, and printerType stays -1.
            if (printerType == -1) {
                disconnectPrinter();
                return -1;
            }

            // createDriver may replace an unlisted model number with a family default, so
            // printerType after this can differ from what the printer reported.
            printer = createDriver(connectionType);

            // With no driver for the model, everything is torn down and -1 returned.
            if (printer == null) {
                closePrinter2();
                callback.onDisConnect();
                return -1;
            }
            if (connectionType == 2) {
                try {
                    // For model 775 on connection type 2, the software version is read first and
                    // passed to setLabelWidth.
                    if (printerType == 775 && printer instanceof PrinterFactory3) {
                        String softwareVersion = getSoftwareVersion();
                        ((PrinterFactory3) printer).setLabelWidth(softwareVersion);
                    }
                    ProtocolV3PrinterTask task = (ProtocolV3PrinterTask) printer.getPrintTask();
                    byte[] respond = PrinterDataExchange.readStateFrame(getOutputStream(), getInputStream());
                    // The offsets below count from the start of this three-byte header. A reply
                    // too short for them throws, which the catch logs, leaving the task's own
                    // settings.
                    int index = ByteArraySearch.indexOfBytes(respond, new byte[]{0x55, 0x55, (byte) 0xb5});
                    if (index != -1) {
                        // Big-endian 16-bit values from offsets 6–7 and 8–9; for example, bytes
                        // 0x02 and 0x00 give (2 << 8) + 0 = 512.
                        int packetSize = ((ByteUtils.toUnsignedInt(respond[index + 6])) << 8) + ByteUtils.toUnsignedInt(respond[index + 7]);
                        int packetSPE = ((ByteUtils.toUnsignedInt(respond[index + 8]) << 8) + ByteUtils.toUnsignedInt(respond[index + 9]));
                        task.setPacketConfig(packetSize, packetSPE);
                        // When the byte at offset 3 equals 0x0a, chunk settings are also read: a
                        // 16-bit value from offsets 10–11 and one unsigned byte from offset 12.
                        int type = respond[index + 3];
                        if (type == 0x0a) {
                            int chunkSize = ((ByteUtils.toUnsignedInt(respond[index + 10]) << 8) + ByteUtils.toUnsignedInt(respond[index + 11]));
                            int chunkSPE = ((ByteUtils.toUnsignedInt(respond[index + 12])));
                            task.setChunkConfig(chunkSize, chunkSPE);
                        }
                    }
                } catch (Exception e) {
                    PrintLogger.info("JCPrinter", "checkPrinterConnect", "set packet param error");
                }
            }
            // The cache is cleared so the heartbeat and later getters read fresh values for this
            // printer.
            printerInfo.reset();
            callback.onConnectSuccess(address);
            // Starts the heartbeat only for the model numbers in startPrinterInit's list.
            startPrinterInit(callback);
            // A firmware error is reported after the connection has already succeeded, and 0 is
            // still returned.
            if (responseType == -4) {
                callback.onFirmErrors();
            }
            return 0;
        } catch (PrinterException e) {
            // A PrinterException anywhere in the check ends as a disconnect and -1; other
            // exceptions propagate to the caller.
            callback.onDisConnect();
            return -1;
        }
    }

    public final PrinterModel createDriver(int connectionType) {
        // Keeps the number the printer reported, because the fallback below may overwrite
        // printerType.
        lastPrinterType = printerType;
        // Exact model numbers are matched first and keep their value.
        switch (printerType) {
            case 256:
            case 257:
            case 258:
                return new LegacyPrinterFactory(connectionType);
            case 260:
            case 262:
                return new PrintTaskFactoryV2(connectionType);
            case 512:
            case 514:
            case 1536:
                return new TypedPrinterModel(connectionType);
            case 513:
                return new PrinterModelFactory(connectionType);
            case 768:
            case 769:
            case 770:
                return new TaskFactoryV3(connectionType);
            case 771:
            case 772:
            case 776:
                return new PrinterFactory2(connectionType);
            case 775:
            case 4096:
                return new PrinterFactory3(connectionType);
            case 1025:
                return new PrinterModelSpec(connectionType);
            case 1792:
                return new PrinterFactoryModern(connectionType);
            case 2049:
            case 2050:
            case 2051:
            case 2052:
                return new PrinterFactory(connectionType);
            case 2304:
                return new PrinterTypeFactory(connectionType);
            case 2560:
                return new TaskFactoryV2(connectionType);
            case 2816:
                return new PrinterModelConfig(connectionType);
            case 3584:
                return new PrintTaskFactory(connectionType);
            case 3840:
                return new PrinterComponents(connectionType);
            case 4352:
                return new PrinterTaskFactory(connectionType);
            case 4608:
                return new DefaultPrinterModel(connectionType);

        }
        // The fallback goes by family: category keeps only the bits above the low byte, so 779 >>
        // 8 << 8 = 768.
        PrintLogger.debug(PrintQueue.class.getSimpleName(), "conn", "走默认配置");
        int category = printerType >> 8 << 8;
        // Family 768 picks by connection type: type 2 gives printerType 775 and PrinterFactory3,
        // otherwise 771 and PrinterFactory2.
        if (category == 768) {
            if (connectionType == 2) {
                printerType = 775;
                return new PrinterFactory3(connectionType);
            } else {
                printerType = 771;
                return new PrinterFactory2(connectionType);
            }
        }
        // Family 256 works the same way: 260 with PrintTaskFactoryV2 on type 2, otherwise 256 with
        // LegacyPrinterFactory.
        if (category == 256) {
            if (connectionType == 2) {
                printerType = 260;
                return new PrintTaskFactoryV2(connectionType);
            } else {
                printerType = 256;
                return new LegacyPrinterFactory(connectionType);
            }
        }
        // The 512 and 1536 families both become 512.
        if (category == 512 || category == 1536) {
            printerType = 512;
            return new TypedPrinterModel(connectionType);
        }
        // The 1024 family uses PrinterModelSpec, the same class as exact model 1025.
        if (category == 1024) {
            printerType = 1024;
            return new PrinterModelSpec(connectionType);
        }
        if (category == 1792) {
            printerType = 1792;
            return new PrinterFactoryModern(connectionType);
        }
        if (category == 2048) {
            printerType = 2049;
            return new PrinterFactory(connectionType);
        }
        if (category == 2304) {
            printerType = 2304;
            return new PrinterTypeFactory(connectionType);
        }
        if (category == 2560) {
            printerType = 2560;
            return new TaskFactoryV2(connectionType);
        }
        if (category == 4096) {
            printerType = 4096;
            return new PrinterFactory3(connectionType);
        }
        if (category == 2816) {
            printerType = 2816;
            return new PrinterModelConfig(connectionType);
        }
        if (category == 4608) {
            printerType = 4608;
            return new DefaultPrinterModel(connectionType);
        }
        if (category == 3584) {
            printerType = 3584;
            return new PrintTaskFactory(connectionType);
        }
        if (category == 3840) {
            printerType = 3840;
            return new PrinterComponents(connectionType);
        }
        if (category == 4352) {
            printerType = 4352;
            return new PrinterTaskFactory(connectionType);
        }
        // An unknown family gives null, which checkConnection treats as a failure and closes the
        // link.
        return null;
    }

    /**
     * Order: printer present, state 0, state 1 with the callback stored, label type, print mode,
     * density, then the page queue. Errors other than a busy state go through reportErrorCode, which resets the state and
     * reports code >> 8: 5888 → 23, 2304 → 9, 4096 → 16, 4352 → 17, 4608 → 18, 7936 → 31.
     */
    public void startPrint(int density, int labelType, int printMode, boolean isAdjustDensity, PrintCallback callback) {
        if (printer == null) {
            reportErrorCode(5888, callback);
            return;
        }
        PrintLogger.info(JCPrinter.class.getSimpleName(), "startJob", "SDK测试-进入方法");

        JobState state = JobState.getInstance();
        int result = 0;
        state.setRunning(false); //更新状态
        PrintLogger.info(JCPrinter.class.getSimpleName(), "startJob", "SDK测试-判断打印状态:" + printState);
        // A second start while a job runs is refused with 2304 (9) through postErrorCode, which
        // leaves the running job's state untouched.
        if (printState != 0) {
            PrintLogger.info(JCPrinter.class.getSimpleName(), "startJob", "failed to start job cause of wrong state:" + printState);
            postErrorCode(2304, callback);
            return;
        }

        // Set before any device traffic, so commitPrintData calls from other threads are accepted
        // from this point.
        printState = 1;
        this.printCallback = callback;
        //发送标签类型，进入标签纸张模式(setLabelType)
        int type;
        // The LpapiPrinter and ZpPrinter paths store labelType in copies and configure locally;
        // the XinbeiDriver path starts the print.
        if (printerType == 99) {//德佟
            copies = labelType;
            type = ((DetongPrintTask) printer.getPrintTask()).setRotation(labelType);
        } else if (printerType == 52993) {//芯烨
            copies = labelType;
            type = ((BitmapPrintTask) printer.getPrintTask()).applyLabelType(labelType);
        } else if (printerType == 53249) {//新北洋
            type = ((XinbeiDriver) printer.getPrintTask()).beginPrint(labelType);
        } else {
            try {
                // Any exception from applyLabelType reports 5888, which reaches the caller as 23.
                type = applyLabelType(labelType);
            } catch (Exception ex) {
                PrintLogger.info(JCPrinter.class.getSimpleName(), "startJob", "SDK测试-判断打印状态:" + ex.getMessage());
                reportErrorCode(5888, callback);
                return;
            }
            // -1 means not ready. The heartbeat write tells a broken stream (5888) apart from a
            // link that still checks ready, which ends below as 2304 because type stays -1.
            if (type == -1) {
                try {
                    getOutputStream().write(ProtocolConstants.heartbeatCommand);
                } catch (Exception ex) {
                    reportErrorCode(5888, callback);
                    return;
                }
                if (!isConnectionReady()) {
                    reportErrorCode(5888, callback);
                    return;
                }
            }
        }
        if (type == -4) {
            reportErrorCode(4352, callback);
        } else if (type == -3) {
            reportErrorCode(4096, callback);
        } else if (type == -2 || type == -1) {
            reportErrorCode(2304, callback);
        } else {
            //设置打印模式（setPrintMode）

            int mode_result = 0;
            // These two types skip the mode step with mode_result 0.
            if (printerType == 99 || printerType == 52993) {//德佟、芯烨不设置打印模式
            } else if (printerType == 53249) {//新北洋
                // The driver's boolean becomes 0 or -1, and -1 reports 4608 (18).
                mode_result = ((XinbeiPrinter) printer).setPrintMode(printMode) ? 0 : -1;
            } else {
                mode_result = setPrintMode2(printMode);
            }
            if (mode_result == -3) {
                reportErrorCode(7936, callback);
            } else if (mode_result == -2) {
                reportErrorCode(2304, callback);
            } else if (mode_result == -1) {
                reportErrorCode(4608, callback);
            } else {//正常处理
                state.setRunning(false); //更新状态
                //设置密度(setPrinterDensity)
                if (isAdjustDensity) {
                    if (printerType == 99) {//德佟
                        ((DetongPrintTask) printer.getPrintTask()).setDensity(density);
                    } else if (printerType == 52993) {//芯烨
                        // The density parameter hides the static field, so clamping changes only
                        // the local value: 8 becomes 5 and 0 becomes 1.
                        if (density > 5) {
                            density = 5;
                        }
                        if (density < 1) {
                            density = 1;
                        }
                        ((ZpPrinter) printer).getZpPrinter().settingblackness(density);
                    } else if (printerType == 53249) {//新北洋
                        // Values outside 0 to 30 give -3, reported below as error 30. Inside the
                        // range, false from the driver gives -1.
                        if (density < 0 || density > 30) {
                            result = -3;
                        } else {
                            result = ((XinbeiDriver) printer.getPrintTask()).setDensity(density) ? 0 : -1;
                        }


                    } else {
                        // Generic drivers receive the cached hardware version and the connection
                        // callback, not the job callback.
                        result = printer.getInfoSetter().setPrinterDensity(printerInfo.getHardwareVersion(),
                                density, connection.getOutputStream(), connection.getInputStream(), this.callback);
                    }
                } else {
                    // Without adjustment, the density step counts as success.
                    result = 0;
                }
                // -4 and -3 are reported with the current printState (1) and the job goes on; only
                // -1 and -2 stop it.
                if (result == -4) {
                    callback.onError(19, printState);
                } else if (result == -3) {
                    callback.onError(30, printState);
                } else if (result == -2 || result == -1) {//联机状态断开
                    reportErrorCode(2304, callback);
                    return;
                }
                // Print type 2 selects the v3 flow, whose setup opens the job itself. Otherwise
                // the worker executor is created before startCommitLoop opens the job.
                int printTypeResult = printer.getPrinterType();
                if(printTypeResult==2){
                    printQueue.waitDataCommitNew();
                }else{
                    printQueue.waitDataCommit();
                    printQueue.startCommitLoop();
                }
            }
        }
    }

    public final void reportErrorCode(int errorCode, PrintCallback callback) {
        PrintLogger.logError(JCPrinter.class.getSimpleName(), "handleErrorCode", errorCode);
        // The state is reset before the error is posted, so a startPrint issued from inside the
        // error callback is accepted.
        printState = 0;
        postErrorCode(errorCode, callback);
    }

    /** Reports code >> 8 to the callback on the main thread, leaving the print state as it is. */
    private void postErrorCode(int errorCode, PrintCallback callback) {
        callbackHandler.post(() -> {
            if (callback != null) {
                callback.onError(errorCode >> 8, 3);
            }
        });
    }

    public final void startConnectTask(PrinterConnection connection, Callback callback, byte[] setSpecialDataPKT, int printerType) {
        if (connectTask != null) {
            connectTask = null;
        }
        //状态统一初始化为失败状态
        ProtocolConstants.coverStatus = -1;
        ProtocolConstants.powerStatus = -1;
        ProtocolConstants.paperStatus = -1;
        ProtocolConstants.rfidStatus = -1;
        ProtocolConstants.ribbonStatus = -1;
        // Built with the caller's command bytes and marked connected before it runs, so
        // isConnectionReady can rely on its flag at once.
        connectTask = new HeartbeatThread(connection, callback, setSpecialDataPKT, printerType);
        connectTask.setConnected(true);
        JobState.getInstance().setRunning(true);
        // The heartbeat runs on the shared default executor, not on a job executor.
        ThreadPoolFactory.getDefaultExecutor().execute(connectTask);
    }

    public final void startPrinterInit(Callback callback) {
        // Model numbers not listed here, including the special types, get no heartbeat thread.
        switch (printerType) {
            case 256:
            case 257:
            case 258:
            case 260:
            case 262:
            case 512:
            case 513:
            case 514:
            case 768:
            case 769:
            case 770:
            case 771:
            case 772:
            case 775:
            case 776:
            case 1025:
            case 1536:
            case 1792:
            case 2049:
            case 2050:
            case 2051:
            case 2052:
            case 2304:
            case 2560:
            case 2816:
            case 3584:
            case 3840:
            case 4096:
            case 4352:
            case 4608:
                // 初始化打印状态查询线程
                startConnectTask(connection, callback, ProtocolConstants.sizeCommand, printerType);
                break;
            default:
                break;
        }
    }

    //打印机连接
    //address：蓝牙MAC地址
    public int openPrinterByAddress(String address) {

        // getRemoteDevice throws IllegalArgumentException for a malformed address, and nothing
        // here catches it.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);

        //连接之前关闭蓝牙扫描
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }

        String deviceName = device.getName();
        // A device with no name cannot be routed, so a disconnect is reported and -1 returned.
        if (TextUtils.isEmpty(deviceName)) {
            callback.onDisConnect();
            return -1;
        }
        //德佟设备名称规则
        boolean isDetongDevice = Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                || Pattern.compile("^B[5][0][a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                || Pattern.compile("^U\\d{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                || Pattern.compile("^[ST]\\d-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches()
                || Pattern.compile("^JC-M[9][0]-\\d{8,12}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches();
        // Names made of "B3_" and 4 to 6 digits, in any case, go to the ZpPrinter path.
        boolean isZicoxDevice = Pattern.compile("^B[3]_\\d{4,6}$", Pattern.CASE_INSENSITIVE).matcher(deviceName).matches();
        // Routing order: the "T2S" prefix first, then the five name patterns above, then the
        // ZpPrinter pattern, and otherwise the generic Bluetooth path.
        if (deviceName.startsWith("T2S")) {//新北洋
            density = 8;
            this.address = address;
            // preType is kept before closePrinter2 resets printerType to -1. Replacing an existing
            // 53249 link waits one second after closing.
            int preType = printerType;
            closePrinter2();
            if (preType == 53249) {//新北洋
                SystemClock.sleep(1000);
            }
            // Uses the application stored by initFontFiles.
            printer = new XinbeiPrinter(this.application, callback);
            this.address = address;
            // A failed connect tears everything down and returns -1 without calling onDisConnect.
            boolean flag = ((XinbeiPrinter) printer).connect(this.address);
            if (!flag) {
                closePrinter2();
                return -1;
            }

            printerType = 53249;
            this.address = address;
            this.deviceName = deviceName;

            return 0;
        } else if (isDetongDevice) {//德佟

            closePrinter2();

            printer = new LpapiPrinter(callback);

            this.address = address;

            boolean result = ((LpapiPrinter) printer).getLpapi().f(new IDzPrinter.b_2(this.address, IDzPrinter.AddressType.SPP));

            // Scheduled on every attempt, whether or not the open succeeded.
            keepConnectionInBackground();

            // Set before the result check, so the failure path's closePrinter2 takes the 99
            // branch. The nulled printer makes that branch throw inside its own catch, and the
            // state is still reset.
            printerType = 99;
            lastPrinterType = printerType;
            if (!result) {
                printer = null;
                closePrinter2();
                return -1;
            }
            printerType = 99;
            this.address = address;
            this.deviceName = deviceName;
            return 0;
        } else if (isZicoxDevice) {//芯烨
            boolean result = false;
            // The previous printer is closed first, whether or not it still reports ready.
            if (getPrinterStatusCode() == 0) {
                closePrinter2();
                printer = new ZpPrinter(application);
                result = ((ZpPrinter) printer).openPrinter(address);
            } else {
                closePrinter2();
                printer = new ZpPrinter(application);
                result = ((ZpPrinter) printer).openPrinter(address);
                printerType = 52993;
            }
            // Only on success are the address and flag stored and onConnectSuccess called
            // directly, since no checkConnection runs for this type.
            if (result) {
                this.address = address;
                zicoxConnected = true;
                printerType = 52993;
                lastPrinterType = printerType;
                this.deviceName = deviceName;
                density = 8;
                callback.onConnectSuccess(this.address);
                return 0;
            }
            printer = null;
            closePrinter2();
            return -1;
        } else {//其它
            density = 8;
            // Guard against repeat calls: same address, connection still available, heartbeat
            // present and last success under 3000 ms ago. For example, a success at time t and a
            // second call at t + 1500 ms give n1 = 1500 < 3000.
            long n = System.currentTimeMillis();
            long n1 = n - lastConnectTime;
            boolean isTooFrequent = n1 < 3_000;
            if (this.address != null
                    && this.address.equals(address)
                    && connection != null
                    && connection.isAvailable()
                    && isTooFrequent
                    && connectTask != null) {
                try {
                    // Waits two seconds and returns 0 if the heartbeat still reports connected and
                    // JobState is running; otherwise it falls through to a full reconnect.
                    Thread.sleep(2_000);
                    if (connectTask.isConnected() && JobState.getInstance().isRunning()) {
                        PrintLogger.info("JCPrinter", "openPrinterByAddress", "return 0");
                        return 0;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            closePrinter2();

            this.address = address;
            connection = new BluetoothConnection(address);
            // Provisional type 256 sends any teardown before checkConnection through the generic
            // branches; checkConnection replaces it with the real model number.
            printerType = 256;

            this.deviceName = deviceName;
            if (connection.isConnected()) {
                SystemClock.sleep(1000);
                // checkConnection's code is returned as is: 0, -1, or -3 for busy. lastConnectTime
                // moves only on 0.
                int checkResult = checkConnection();
                if (checkResult == 0) {
                    lastConnectTime = System.currentTimeMillis();
                }
                // The receiver is registered whenever the socket opened, whatever checkConnection
                // returned, provided initFontFiles stored the application.
                if (this.application != null) {
                    this.registerBluetoothReceiver(this.application);
                }
                return checkResult;
            }
            // If the socket did not open, the state is reset and a disconnect reported.
            resetState();
            callback.onDisConnect();
            return -1;
        }
    }
}
