/*
 * Immutable snapshot of an OptionsBuilder. The constructor copies the five values once through the
 * builder's static getters, so setter calls made on the builder afterwards don't change an Options
 * already built.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzkj;

/** What an OptionsBuilder held when built. */
public final class Options {
    public final zzkj settings;
    public final Boolean enabled;
    public final Listener sink;
    public final ImmutableList dataList;
    public final ImmutableList secondList;

    public Options(OptionsBuilder builder, ArgsMarker marker) {
        this.settings = OptionsBuilder.getSettings(builder);
        this.enabled = OptionsBuilder.getEnabled(builder);
        this.sink = OptionsBuilder.getSink(builder);
        this.dataList = OptionsBuilder.getDataList(builder);
        this.secondList = OptionsBuilder.getSecondList(builder);
    }
}
