/*
 * Wraps a JCPrinter built with the given Callback, and adds a print-job lifecycle on top of it.
 * startJob creates a new named executor in the static field and runs startPrint on it. commitData
 * proceeds only while that executor is live, and it pairs the print data with epc strings taken
 * from the JSON items. endJob runs endPrintJob on the same executor with a 14 second limit and
 * then shuts the executor down. Because executorService is static, every instance shares it, and
 * each startJob replaces it. The remaining methods delegate directly to jcPrinter.
 */
package app.printer;

import android.app.Application;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;

import app.util.ThreadPoolFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class PrintJobManager {

    public static ExecutorService executorService;

    public final JCPrinter jcPrinter;
    /**
     * Set to 1 when runJob begins on the executor.
     */
    public int jobState;

    public PrintJobManager(Callback callback) {

        jcPrinter = new JCPrinter(callback);
    }

    public boolean init(Application application) {

        return jcPrinter.initFontFiles(application);
    }

    public int connectDevice(String deviceType, String address) {

        return jcPrinter.initImageProcessing(deviceType, address);
    }

    public int getPrinterState() {

        return jcPrinter.getPrinterStatusCode();
    }

    public boolean isPrinterReady() {

        if (jcPrinter.getDeviceName().startsWith("B21")) {
        // B21 型号直接返回 false
            return false;
        }

        return jcPrinter.isConnectionReady();
    }

    public int getPrinterCode(String address) {
        return this.jcPrinter.openPrinterByAddress(address);
    }

    public void setPrintDensity(int density) {
        jcPrinter.setTotalQuantity(density);
    }

    public HashMap getPrinterInfo() {

        return jcPrinter.getRfidParameters();
    }

    private void runJob(int pageNumber, int pageSize, int count, PrintCallback printCallback) {

        jobState = 1;

        try {
            // A NullPointerException from startPrint is reported to printCallback as onError(23,
            // 3) instead of escaping the executor thread.
            jcPrinter.startPrint(pageNumber, pageSize, count, true, printCallback);
        }
        catch (NullPointerException nullPointerException) {

            PrintLogger.error(PrintJobManager.class.getSimpleName(),
                    "startJob", "something is null, maybe it is disconnected");
            printCallback.onError(23, 3);
        }
    }

    public boolean endJob() {

        PrintLogger.info(PrintJobManager.class.getSimpleName(), "endJob", "call method");
        // Without an earlier startJob there is no executor, so ending the job fails at once.
        if (executorService == null) {

            return false;
        }

        try {

            // invokeAny with a single task returns that task's Boolean. A failure, an interrupt, a
            // rejection or a wait longer than 14 seconds is logged and gives false.
            return executorService.invokeAny(Collections.singletonList(
                    (Callable<Boolean>) jcPrinter::endPrintJob), 14L, TimeUnit.SECONDS);
        }
        catch (ExecutionException | InterruptedException | TimeoutException | RejectedExecutionException e) {

            PrintLogger.logException(PrintJobManager.class.getSimpleName(), "endJob", e);
            return false;
        }
        finally {

            // The executor is shut down whatever the outcome, so commitData only logs an error
            // until the next startJob.
            if (!executorService.isShutdown()) {

                executorService.shutdownNow();
            }
        }
    }

    public void disconnect() {

        app.util.PrintLogger.flushLogs();
        jcPrinter.close();
    }

    public void commitData(List printData, List jsonList) {

        PrintLogger.info(PrintJobManager.class.getSimpleName(),
                "commitData", "SDK-进入提交数据方法");
        if (executorService != null && !executorService.isShutdown()) {

            // Each epc is read from the printerImageProcessingInfo object inside one JSON string
            // in jsonList.
            List<String> epcList = new ArrayList<>();
            // An item with an epc field adds its value and one without adds an empty string. An
            // item that fails to parse, or lacks printerImageProcessingInfo (getJSONObject
            // throws), also adds an empty string.
            for (Object o : jsonList) {

                try {

                    JSONObject jsonObject = new JSONObject((String) o);
                    jsonObject = jsonObject.getJSONObject("printerImageProcessingInfo");
                    if (jsonObject == null) {

                        continue;
                    }
                    if (jsonObject.has("epc")) {

                        epcList.add(jsonObject.getString("epc"));
                    }
                    else {

                        epcList.add("");
                    }
                }
                catch (JSONException e) {

                    epcList.add("");
                }
            }
            PrintLogger.info(PrintJobManager.class.getSimpleName(),
                    "commitData", "SDK测试-线程池调用");
            // commitPrintData runs on the caller's thread; the executor state only decides whether
            // it is called.
            jcPrinter.commitPrintData(printData, jsonList, epcList);
        }
        else {

            PrintLogger.error(PrintJobManager.class.getSimpleName(),
                    "pausePrint", "failed to pause cause of not startjob");
        }
    }

    public void startJob(int pageNumber, int pageSize, int count, PrintCallback printCallback) {

        PrintLogger.info(PrintJobManager.class.getSimpleName(), "startJob", "SDK测试-进入方法");
        // Each call creates a fresh executor with a random UUID in its name and overwrites the
        // static reference without shutting down the previous executor.
        executorService = ThreadPoolFactory.newNamedExecutor("API-" + UUID.randomUUID().toString());
        // The job runs asynchronously, so startJob returns before printing starts.
        executorService.execute(() -> runJob(pageNumber, pageSize, count, printCallback));
    }

}
