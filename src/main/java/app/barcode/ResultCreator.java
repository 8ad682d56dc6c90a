/*
 * Rebuilds a BarcodeScanResult from a safe-parcel by reading fields by id until the end position
 * taken from the object header: a nested ScanConfig, two strings, typed arrays of CodeMessage,
 * ScanConfig and Point2 read through their CREATORs, and a string array. Unknown ids are skipped,
 * so a parcel with extra fields still reads.
 */
package app.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResultCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each part stays null when its field id is absent from the parcel.
        ScanConfig config = null;
        String text = null;
        String extraText = null;
        CodeMessage[] messages = null;
        ScanConfig[] configs = null;
        String[] strings = null;
        Point2[] points = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Field ids 2 to 8 must match the ids the writer used; a repeated id overwrites the
            // earlier value.
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    config = (ScanConfig) SafeParcelReader.createParcelable(parcel, header, ScanConfig.CREATOR);
                    break;
                case 3:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    extraText = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    messages = (CodeMessage[]) SafeParcelReader.createTypedArray(parcel, header, CodeMessage.CREATOR);
                    break;
                case 6:
                    configs = (ScanConfig[]) SafeParcelReader.createTypedArray(parcel, header, ScanConfig.CREATOR);
                    break;
                case 7:
                    strings = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 8:
                    points = (Point2[]) SafeParcelReader.createTypedArray(parcel, header, Point2.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails if reading did not stop exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Constructor order follows field ids 2 through 8.
        return new BarcodeScanResult(config, text, extraText, messages, configs, strings, points);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new BarcodeScanResult[size];
    }
}
