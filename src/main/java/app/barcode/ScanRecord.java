/*
 * Holds one scan record as a SafeParcelable: five strings (source id, raw value, display value,
 * title, summary) under ids 2 to 6, and two TimePoint values under ids 7 and 8. writeToParcel
 * writes them in id order between the start and the finish of the object header, and CREATOR
 * rebuilds an instance through the annotated constructor. The field annotations, the writer calls
 * and the constructor parameters must all use the same ids.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class ScanRecord extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ScanRecord> CREATOR = new ResultParcelCreator();
    @SafeParcelable.Field(id = 2)
    public String sourceId;
    @SafeParcelable.Field(id = 3)
    public String rawValue;
    @SafeParcelable.Field(id = 4)
    public String displayValue;
    @SafeParcelable.Field(id = 5)
    public String title;
    @SafeParcelable.Field(id = 6)
    public String summary;
    @SafeParcelable.Field(id = 7)
    public TimePoint primaryPoint;
    @SafeParcelable.Field(id = 8)
    public TimePoint secondaryPoint;

    /**
     * Leaves all seven fields null until they are assigned.
     */
    public ScanRecord() {
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The start position is needed by finishObjectHeader to record the object's length after
        // the last field.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Null values are left out because the final argument is false, so any unset field reads
        // back as null.
        SafeParcelWriter.writeString(parcel, 2, this.sourceId, false);
        SafeParcelWriter.writeString(parcel, 3, this.rawValue, false);
        SafeParcelWriter.writeString(parcel, 4, this.displayValue, false);
        SafeParcelWriter.writeString(parcel, 5, this.title, false);
        SafeParcelWriter.writeString(parcel, 6, this.summary, false);
        // The two TimePoint values are written with their own writeToParcel, and the flags are
        // passed through to them.
        SafeParcelWriter.writeParcelable(parcel, 7, this.primaryPoint, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 8, this.secondaryPoint, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @SafeParcelable.Constructor
    public ScanRecord(@SafeParcelable.Param(id = 2) String sourceId, @SafeParcelable.Param(id = 3) String rawValue, @SafeParcelable.Param(id = 4) String displayValue, @SafeParcelable.Param(id = 5) String title, @SafeParcelable.Param(id = 6) String summary, @SafeParcelable.Param(id = 7) TimePoint primaryPoint, @SafeParcelable.Param(id = 8) TimePoint secondaryPoint) {
        this.sourceId = sourceId;
        this.rawValue = rawValue;
        this.displayValue = displayValue;
        this.title = title;
        this.summary = summary;
        this.primaryPoint = primaryPoint;
        this.secondaryPoint = secondaryPoint;
    }
}
