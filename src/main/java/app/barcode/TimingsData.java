/*
 * Immutable snapshot of a TimingsBuilder's six latency figures, copied once through the builder's
 * static getters. The fields are boxed Longs, so a null from the builder stays null here.
 */
package app.barcode;

/** Latency statistics of one event kind, in milliseconds. */
public final class TimingsData {
    public final Long averageMs;
    public final Long minMs;
    public final Long medianMs;
    public final Long p99Ms;
    public final Long totalMs;
    public final Long maxMs;

    public TimingsData(TimingsBuilder builder, ArgsMarker marker) {
        this.averageMs = TimingsBuilder.getAverageMs(builder);
        this.minMs = TimingsBuilder.getMinMs(builder);
        this.medianMs = TimingsBuilder.getMedianMs(builder);
        this.p99Ms = TimingsBuilder.getP99Ms(builder);
        this.totalMs = TimingsBuilder.getTotalMs(builder);
        this.maxMs = TimingsBuilder.getMaxMs(builder);
    }
}
