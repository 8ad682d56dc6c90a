/*
 * Collects six millisecond timing values through chained setters and passes itself to the
 * TimingsData constructor in build. Each setter clears the sign bit, so every stored value is zero
 * or positive. The static getters read the fields back from a given builder, and any value never
 * set stays null.
 */
package app.barcode;

public final class TimingsBuilder {

    public Long averageMs;
    public Long minMs;
    public Long medianMs;
    public Long p99Ms;
    public Long totalMs;
    public Long maxMs;

    /**
     * Static accessors take the builder as an argument and return the stored Long, which may be
     * null if it was never set.
     */
    public static Long getMinMs(TimingsBuilder builder) {
        return builder.minMs;
    }

    public static Long getAverageMs(TimingsBuilder builder) {
        return builder.averageMs;
    }

    public static Long getTotalMs(TimingsBuilder builder) {
        return builder.totalMs;
    }

    public static Long getMedianMs(TimingsBuilder builder) {
        return builder.medianMs;
    }

    public static Long getMaxMs(TimingsBuilder builder) {
        return builder.maxMs;
    }

    public static Long getP99Ms(TimingsBuilder builder) {
        return builder.p99Ms;
    }

    public final TimingsBuilder setMinMs(Long value) {
        // Masking with Long.MAX_VALUE clears only the sign bit. For example, -1 becomes
        // 9223372036854775807, while 250 stays 250. A null argument fails with
        // NullPointerException when longValue is called.
        this.minMs = Long.valueOf(value.longValue() & Long.MAX_VALUE);
        return this;
    }

    public final TimingsBuilder setAverageMs(Long value) {
        this.averageMs = Long.valueOf(value.longValue() & Long.MAX_VALUE);
        return this;
    }

    public final TimingsBuilder setTotalMs(Long value) {
        this.totalMs = Long.valueOf(value.longValue() & Long.MAX_VALUE);
        return this;
    }

    public final TimingsBuilder setMedianMs(Long value) {
        this.medianMs = Long.valueOf(value.longValue() & Long.MAX_VALUE);
        return this;
    }

    public final TimingsBuilder setMaxMs(Long value) {
        this.maxMs = Long.valueOf(value.longValue() & Long.MAX_VALUE);
        return this;
    }

    public final TimingsBuilder setP99Ms(Long value) {
        this.p99Ms = Long.valueOf(value.longValue() & Long.MAX_VALUE);
        return this;
    }

    public final TimingsData build() {
        // The builder passes itself plus a null second argument, so the values are read from its
        // fields at this point.
        return new TimingsData(this, null);
    }
}
