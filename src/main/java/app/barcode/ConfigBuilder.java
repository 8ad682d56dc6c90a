/*
 * Fluent holder for one config value, in which setConfig returns this for chaining. build hands
 * the builder to a new ResultHolder, and the static getConfig reads the stored value back.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzkj;

public final class ConfigBuilder {
    public zzkj config;

    public static zzkj getConfig(ConfigBuilder builder) {
        return builder.config;
    }

    public final ConfigBuilder setConfig(zzkj config) {
        this.config = config;
        return this;
    }

    public final ResultHolder build() {
        return new ResultHolder(this, null);
    }
}
