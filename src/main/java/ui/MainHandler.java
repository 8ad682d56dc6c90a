package ui;

import android.os.Handler;
import android.os.Looper;

/** The one handler on the main thread. */
public final class MainHandler {
    private static Handler handler;

    private MainHandler() {}

    public static synchronized Handler get() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }
}
