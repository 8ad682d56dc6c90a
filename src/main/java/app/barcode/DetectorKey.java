/*
 * Equality key that copies the format and maximum count from an OptionsBuilder2, while minCount
 * and enabled are always null. equals compares all four fields with null-safe equality, and
 * hashCode hashes the same values.
 */
package app.barcode;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.internal.mlkit_vision_barcode.zzjw;

public final class DetectorKey {
    public final zzjw format;
    public final Integer maxCount;
    public final Integer minCount;
    public final Boolean enabled;

    public DetectorKey(OptionsBuilder2 optionsBuilder, ArgsMarker argsMarker) {
        zzjw format = OptionsBuilder2.getFormat(optionsBuilder);
        this.format = format;
        this.maxCount = OptionsBuilder2.getMaxCount(optionsBuilder);
        // Both remaining fields are fixed at null, so two keys differ only when their format or
        // their maximum count differs.
        this.minCount = null;
        this.enabled = null;
    }

    public final zzjw getFormat() {
        return this.format;
    }

    public final Integer getMaxCount() {
        return this.maxCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DetectorKey)) {
            return false;
        }
        DetectorKey detectorKey = (DetectorKey) obj;
        return Objects.equal(this.format, detectorKey.format) && Objects.equal(this.maxCount, detectorKey.maxCount) && Objects.equal(this.minCount, detectorKey.minCount) && Objects.equal(this.enabled, detectorKey.enabled);
    }

    @Override
    public final int hashCode() {
        // The two null literals stand in for minCount and enabled, which are always null, so equal
        // keys always produce equal hash codes.
        return Objects.hashCode(this.format, this.maxCount, null, null);
    }
}
