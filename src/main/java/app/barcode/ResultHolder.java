/*
 * Holds the zzkj value that ConfigBuilder.getConfig returns for the given builder and exposes it
 * through getBarcodeData.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzkj;

public final class ResultHolder {
    public final zzkj barcodeData;

    public ResultHolder(ConfigBuilder builder, BarcodeOptions options) {
        this.barcodeData = ConfigBuilder.getConfig(builder);
    }

    public final zzkj getBarcodeData() {
        return this.barcodeData;
    }
}
