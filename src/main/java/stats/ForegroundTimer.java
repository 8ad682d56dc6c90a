package stats;

/** Total time the app has spent in the foreground in this process, in milliseconds. */
public class ForegroundTimer {
    private static long foregroundDuration;

    public static long getForegroundDuration() {
        return foregroundDuration;
    }

    public static void setForegroundDuration(long duration) {
        foregroundDuration = duration;
    }
}
