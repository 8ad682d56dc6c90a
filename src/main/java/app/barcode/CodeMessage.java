/*
 * Carries an integer code and a message string as a SafeParcelable with field ids 2 and 3.
 * writeToParcel writes both fields inside an object header, and CREATOR rebuilds an instance by
 * passing the values to the annotated constructor.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class CodeMessage extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CodeMessage> CREATOR = new CodeMessageCreator();
    @SafeParcelable.Field(id = 2)
    public int code;
    @SafeParcelable.Field(id = 3)
    public String message;

    public CodeMessage() {
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        // The int is always written, while a null message is left out and reads back as null.
        SafeParcelWriter.writeInt(out, 2, this.code);
        SafeParcelWriter.writeString(out, 3, this.message, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    @SafeParcelable.Constructor
    public CodeMessage(@SafeParcelable.Param(id = 2) int code, @SafeParcelable.Param(id = 3) String message) {
        this.code = code;
        this.message = message;
    }
}
