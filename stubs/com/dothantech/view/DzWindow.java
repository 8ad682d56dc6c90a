// Stand-in for the Detong SDK's view layer (not served): the activity in front, as a context.
package com.dothantech.view;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;

public final class DzWindow {
    private DzWindow() {}

    public static Context getCurrentContext() {
        Activity top = ActivityUtils.getTopActivity();
        return top;
    }
}
