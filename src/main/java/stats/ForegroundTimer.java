package stats;

import com.lanrirex.saa.app.App;

/**
 * Total time the app has spent in the foreground in this process, in milliseconds, and the user
 * it is spent for.
 */
public class ForegroundTimer {
    private static long foregroundDuration;

    public static long getForegroundDuration() {
        return foregroundDuration;
    }

    public static void setForegroundDuration(long duration) {
        foregroundDuration = duration;
    }

    /** The signed-in user the heartbeat and log uploads name. */
    public static String getUser() {
        return App.Companion.getUserName();
    }

    /** The user's key for the log screen's uploads. */
    public static String getKey() {
        return getUser();
    }
}
