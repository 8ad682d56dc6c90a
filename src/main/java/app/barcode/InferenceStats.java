/*
 * Holds, for one logging event key, how many events were counted and their duration statistics, as
 * an immutable value read through plain getters.
 */
package app.barcode;

/** One event kind's count and duration statistics. */
public final class InferenceStats {
    /**
     * Typed as Object, so any key kind fits.
     */
    public final Object logEventKey;
    public final int eventCount;
    public final TimingsData inferenceDurationStats;

    public InferenceStats(Object logEventKey, int eventCount, TimingsData inferenceDurationStats) {
        this.logEventKey = logEventKey;
        this.eventCount = eventCount;
        this.inferenceDurationStats = inferenceDurationStats;
    }

    public Object getLogEventKey() {
        return logEventKey;
    }

    public int getEventCount() {
        return eventCount;
    }

    public TimingsData getInferenceDurationStats() {
        return inferenceDurationStats;
    }
}
