/*
 * Lazily builds and caches a map view and an entry set for a multimap, leaving their construction
 * to subclasses through createAsMap and createEntries. Equality and hashing are both defined on
 * the cached map view, so two instances of the interface are equal exactly when their map views
 * are equal.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzcp;

import java.util.Map;
import java.util.Set;

public abstract class AbstractMultimapView implements zzcp {
    public transient Set entries;
    public transient Map map;

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (obj != this) {
            if (obj instanceof zzcp) {
                return this.zzp().equals(((zzcp) obj).zzp());
            }
            z = false;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        return this.zzp().hashCode();
    }

    @Override
    public final String toString() {
        // Prints the backing map of the map view, which needs createAsMap to have returned an
        // AsMapView.
        return ((AsMapView) this.zzp()).backingMap.toString();
    }

    @Override
    public final Map zzp() {
        // Built on the first call and reused after that; since the field is transient it is null
        // again after deserialization and gets rebuilt here.
        Map map = this.map;
        if (map == null) {
            map = this.createAsMap();
            this.map = map;
        }
        return map;
    }

    @Override
    public final Set zzq() {
        Set set = this.entries;
        if (set == null) {
            set = this.createEntries();
            this.entries = set;
        }
        return set;
    }

    public abstract Map createAsMap();

    public abstract Set createEntries();
}
