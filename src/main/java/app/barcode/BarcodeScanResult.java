/*
 * Holds one barcode scan result as a SafeParcelable with seven fields, ids 2 to 8: settings, raw
 * text, result type, code messages, contact details, URLs and points. writeToParcel writes each
 * field under its id inside an object header. The CREATOR rebuilds an instance from a parcel and
 * hands the values to the annotated constructor by matching parameter ids. The ids in the field
 * annotations, the writer calls and the constructor parameters must stay identical for a parcel to
 * read back correctly.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class BarcodeScanResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BarcodeScanResult> CREATOR = new ResultCreator();
    @SafeParcelable.Field(id = 2)
    public ScanConfig settings;
    @SafeParcelable.Field(id = 3)
    public String rawText;
    @SafeParcelable.Field(id = 4)
    public String resultType;
    @SafeParcelable.Field(id = 5)
    public CodeMessage[] codeMessages;
    @SafeParcelable.Field(id = 6)
    public ScanConfig[] contactDetails;
    @SafeParcelable.Field(id = 7)
    public String[] urls;
    @SafeParcelable.Field(id = 8)
    public Point2[] points;

    /**
     * Leaves every field null until it is assigned.
     */
    public BarcodeScanResult() {
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The returned start position is passed to finishObjectHeader, which fills in the object's
        // total length once all fields are written.
        int start = SafeParcelWriter.beginObjectHeader(out);
        // With the last argument false, a null field is left out of the parcel instead of being
        // written as null, so a reader sees it as absent and it stays null.
        SafeParcelWriter.writeParcelable(out, 2, this.settings, flags, false);
        SafeParcelWriter.writeString(out, 3, this.rawText, false);
        SafeParcelWriter.writeString(out, 4, this.resultType, false);
        SafeParcelWriter.writeTypedArray(out, 5, this.codeMessages, flags, false);
        SafeParcelWriter.writeTypedArray(out, 6, this.contactDetails, flags, false);
        SafeParcelWriter.writeStringArray(out, 7, this.urls, false);
        SafeParcelWriter.writeTypedArray(out, 8, this.points, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    @SafeParcelable.Constructor
    public BarcodeScanResult(@SafeParcelable.Param(id = 2) ScanConfig settings, @SafeParcelable.Param(id = 3) String rawText, @SafeParcelable.Param(id = 4) String resultType, @SafeParcelable.Param(id = 5) CodeMessage[] codeMessages, @SafeParcelable.Param(id = 6) ScanConfig[] contactDetails, @SafeParcelable.Param(id = 7) String[] urls, @SafeParcelable.Param(id = 8) Point2[] points) {
        this.settings = settings;
        this.rawText = rawText;
        this.resultType = resultType;
        this.codeMessages = codeMessages;
        this.contactDetails = contactDetails;
        this.urls = urls;
        this.points = points;
    }
}
