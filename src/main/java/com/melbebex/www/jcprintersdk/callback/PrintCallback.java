package com.melbebex.www.jcprintersdk.callback;

import java.util.HashMap;

/** What the SDK reports about a print job. */
public interface PrintCallback {
    void onProgress(int pageIndex, int quantityIndex, HashMap<String, Object> customData);

    void onError(int errorCode);

    void onError(int errorCode, int printState);

    void onCancelJob(boolean isSuccess);

    void onBufferFree(int pageIndex, int bufferSize);
}
