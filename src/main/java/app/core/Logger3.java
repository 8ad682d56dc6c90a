package app.core;

import android.util.Log;

/** A tagged logger of the SDK's common parts, writing to the Android log. */
public final class Logger3 {
    private final String tag;

    private Logger3(String tag) {
        this.tag = tag;
    }

    public static Logger3 getLogger(String tag) {
        return new Logger3(tag);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String format, Object[] args) {
        Log.e(tag, String.format(format, args));
    }
}
