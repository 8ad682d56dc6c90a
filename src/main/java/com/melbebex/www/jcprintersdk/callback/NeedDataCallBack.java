package com.melbebex.www.jcprintersdk.callback;

import java.util.ArrayList;

/** Asked by a print task for more page data, or told of the pages that failed. */
public interface NeedDataCallBack {
    void need();

    void onError(ArrayList datas);
}
