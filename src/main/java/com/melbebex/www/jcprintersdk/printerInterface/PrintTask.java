package com.melbebex.www.jcprintersdk.printerInterface;

import android.graphics.Bitmap;

import app.printer.PrintTask2;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;

import java.io.InputStream;
import java.io.OutputStream;

/** One printer family's print job: start, page data, commit, end and cancel. */
public interface PrintTask {
    void startJob(PrintCallback callback);

    void startJob(PrintCallback callback, InputStream inputStream, OutputStream outputStream);

    boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback);

    boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback callback);

    void commitData(PrintTask2 pageTask, String softwareVersion, String hardwareVersion);

    Object generatePageData(String pageData, String imageInfo, int copies);

    Object generatePageData(int orientation, byte[] bitmap, int pageWidth, int pageHeight, int top, int left, int bottom, int right, int printMultiple);

    Object generatePageData(int orientation, Bitmap bitmap, int pageWidth, int pageHeight, int printMultiple, int left, int top, int right, int bottom);

    PrintTask2 getPagePrintTask();

    int getPageIndex();

    int mm2Pix(double mm);

    void setTotalQuantityOfPrints(int total);
}
