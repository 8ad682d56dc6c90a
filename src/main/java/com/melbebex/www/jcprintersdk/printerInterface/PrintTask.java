package com.melbebex.www.jcprintersdk.printerInterface;

import app.printer.PrintTask2;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;

import java.io.InputStream;
import java.io.OutputStream;

/** One printer family's print job: start, page data, commit, end and cancel. */
public interface PrintTask {
    void startJob(PrintCallback callback, InputStream inputStream, OutputStream outputStream);

    boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback);

    boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback);

    void commitData(PrintTask2 pageTask, String softwareVersion, String hardwareVersion);

    Object generatePageData(String pageData, String imageInfo, int copies);

    void setTotalQuantityOfPrints(int total);
}
