/*
 * Carries one decoded barcode across a Parcel using the SafeParcelable field-id scheme.
 * writeToParcel emits each field under its numeric id, and CREATOR is the Parcelable entry point
 * that rebuilds an instance from those tagged fields. The ids on the fields, on the constructor
 * parameters and in writeToParcel must agree, because the id, not the position, ties a written
 * value to its reader. Each nested typed result is written as its own Parcelable section, so any
 * of them may be null.
 */
package app.barcode;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class BarcodeResult extends AbstractSafeParcelable {
    /**
     * Parcelable requires this static CREATOR field, and Android reads the class back through it
     * when unparcelling.
     */
    public static final Parcelable.Creator<BarcodeResult> CREATOR = new BarcodeCreator();
    @SafeParcelable.Field(id = 8)
    public CodeMessage emailInfo;
    @SafeParcelable.Field(id = 7)
    public ScanConfig calendarEvent;
    @SafeParcelable.Field(id = 2)
    public int format;
    @SafeParcelable.Field(id = 13)
    public ScanRecord personInfo;
    @SafeParcelable.Field(id = 6)
    public Point[] cornerPoints;
    @SafeParcelable.Field(id = 16)
    public byte[] rawBytes;
    @SafeParcelable.Field(id = 18)
    public double confidence;
    @SafeParcelable.Field(id = 4)
    public String displayValue;
    @SafeParcelable.Field(id = 14)
    public BarcodeScanResult driverLicense;
    @SafeParcelable.Field(id = 12)
    public CoordinatePair geoPoint;
    @SafeParcelable.Field(id = 17)
    public boolean escaped;
    @SafeParcelable.Field(id = 10)
    public SmsInfo smsInfo;
    @SafeParcelable.Field(id = 3)
    public String rawValue;
    @SafeParcelable.Field(id = 11)
    public WifiInfo wifiInfo;
    @SafeParcelable.Field(id = 15)
    public StringBundle urlInfo;
    @SafeParcelable.Field(id = 9)
    public NameValuePair phoneInfo;
    @SafeParcelable.Field(id = 5)
    public int valueType;

    /**
     * Leaves every reference field null, both ints 0, escaped false and confidence 0.0.
     * writeToParcel accepts all of these, since nulls are passed with writeNull false.
     */
    public BarcodeResult() {
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves a size slot and returns its position, and finishObjectHeader
        // later back-fills the length. A reader can then skip the whole object or stop at its end.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, this.format);
        // The false argument means a null rawValue writes nothing for id 3, so the field is simply
        // absent from the parcel rather than stored as an explicit null.
        SafeParcelWriter.writeString(parcel, 3, this.rawValue, false);
        SafeParcelWriter.writeString(parcel, 4, this.displayValue, false);
        SafeParcelWriter.writeInt(parcel, 5, this.valueType);
        // Each Point is written with its own Parcelable encoding, and flags are passed down so
        // nested writes see the same parcelable flags.
        SafeParcelWriter.writeTypedArray(parcel, 6, this.cornerPoints, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 7, this.calendarEvent, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 8, this.emailInfo, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 9, this.phoneInfo, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 10, this.smsInfo, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 11, this.wifiInfo, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 12, this.geoPoint, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 13, this.personInfo, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 14, this.driverLicense, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 15, this.urlInfo, flags, false);
        // A new field needs a fresh id. Reusing an existing id would make readers of existing
        // parcels assign the value to the wrong field.
        SafeParcelWriter.writeByteArray(parcel, 16, this.rawBytes, false);
        SafeParcelWriter.writeBoolean(parcel, 17, this.escaped);
        SafeParcelWriter.writeDouble(parcel, 18, this.confidence);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    /**
     * Parameter ids match the field ids one to one. The assignments run in a different order from
     * the parameters, which does no harm because each is a plain copy with no cross-field checks.
     */
    @SafeParcelable.Constructor
    public BarcodeResult(@SafeParcelable.Param(id = 2) int format, @SafeParcelable.Param(id = 3) String rawValue, @SafeParcelable.Param(id = 4) String displayValue, @SafeParcelable.Param(id = 5) int valueType, @SafeParcelable.Param(id = 6) Point[] cornerPoints, @SafeParcelable.Param(id = 7) ScanConfig calendarEvent, @SafeParcelable.Param(id = 8) CodeMessage emailInfo, @SafeParcelable.Param(id = 9) NameValuePair phoneInfo, @SafeParcelable.Param(id = 10) SmsInfo smsInfo, @SafeParcelable.Param(id = 11) WifiInfo wifiInfo, @SafeParcelable.Param(id = 12) CoordinatePair geoPoint, @SafeParcelable.Param(id = 13) ScanRecord personInfo, @SafeParcelable.Param(id = 14) BarcodeScanResult driverLicense, @SafeParcelable.Param(id = 15) StringBundle urlInfo, @SafeParcelable.Param(id = 16) byte[] rawBytes, @SafeParcelable.Param(id = 17) boolean escaped,@SafeParcelable.Param(id = 18) double confidence) {
        this.format = format;
        this.rawValue = rawValue;
        this.rawBytes = rawBytes;
        this.displayValue = displayValue;
        this.valueType = valueType;
        this.cornerPoints = cornerPoints;
        this.escaped = escaped;
        this.confidence = confidence;
        this.calendarEvent = calendarEvent;
        this.emailInfo = emailInfo;
        this.phoneInfo = phoneInfo;
        this.smsInfo = smsInfo;
        this.wifiInfo = wifiInfo;
        this.geoPoint = geoPoint;
        this.personInfo = personInfo;
        this.driverLicense = driverLicense;
        this.urlInfo = urlInfo;
    }
}
