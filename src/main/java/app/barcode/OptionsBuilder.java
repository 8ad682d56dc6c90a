/*
 * Collects five option values through chained setters and hands itself to the Options constructor
 * in build. The static getters let other code read each field from a builder. Any field never set
 * stays null, because neither the setters nor build check their values.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzkj;

public final class OptionsBuilder {
    public zzkj settings;
    public Boolean enabled;
    public Listener sink;
    public ImmutableList dataList;
    public ImmutableList secondList;

    /**
     * Static accessors take the builder as an argument rather than reading from this.
     */
    public static ImmutableList getDataList(OptionsBuilder builder) {
        return builder.dataList;
    }

    public static ImmutableList getSecondList(OptionsBuilder builder) {
        return builder.secondList;
    }

    public static zzkj getSettings(OptionsBuilder builder) {
        return builder.settings;
    }

    public static Listener getSink(OptionsBuilder builder) {
        return builder.sink;
    }

    public static Boolean getEnabled(OptionsBuilder builder) {
        return builder.enabled;
    }

    /**
     * Each setter stores the reference as given and returns this, so calls can be chained, as in
     * setDataList(a).setSink(b).build().
     */
    public final OptionsBuilder setDataList(ImmutableList immutableList) {
        this.dataList = immutableList;
        return this;
    }

    public final OptionsBuilder setSecondList(ImmutableList immutableList) {
        this.secondList = immutableList;
        return this;
    }

    public final OptionsBuilder setSettings(zzkj settings) {
        this.settings = settings;
        return this;
    }

    public final OptionsBuilder setEnabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public final OptionsBuilder setSink(Listener listener) {
        this.sink = listener;
        return this;
    }

    public final Options build() {
        // The builder itself is passed to Options along with a null second argument, so values are
        // read from its fields at this point.
        return new Options(this, null);
    }
}
