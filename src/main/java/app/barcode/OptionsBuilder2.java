/*
 * Each setter stores its value and returns the same builder, so calls chain. build passes the
 * builder itself, not copies of its fields, to the DetectorKey constructor, and the static getters
 * read those fields from a given builder.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzjw;

/** Builds a DetectorKey: the barcode format and the largest number of codes. */
public final class OptionsBuilder2 {
    public zzjw format;
    /**
     * Unset fields stay null; nothing here checks them before build.
     */
    public Integer maxCount;

    public static zzjw getFormat(OptionsBuilder2 builder) {
        return builder.format;
    }

    public static Integer getMaxCount(OptionsBuilder2 builder) {
        return builder.maxCount;
    }

    public final OptionsBuilder2 setFormat(zzjw format) {
        this.format = format;
        return this;
    }

    public final OptionsBuilder2 setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public final DetectorKey build() {
        return new DetectorKey(this, null);
    }
}
