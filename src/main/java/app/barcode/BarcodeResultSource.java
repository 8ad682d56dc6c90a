/*
 * Adapts a BarcodeResult from the native detector to ML Kit's BarcodeSource, so that new
 * Barcode(source) can be built from it. Format, value type, raw and display values, raw bytes and
 * corner points pass straight through from the result's fields. The bounding box is derived from
 * the corner points, and each typed-content getter returns null, so no structured payload such as
 * contact, Wi-Fi or URL is offered.
 */
package app.barcode;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;

/** A detector's BarcodeResult as ML Kit's Barcode reads it. */
public final class BarcodeResultSource implements BarcodeSource {
    public final BarcodeResult result;

    public BarcodeResultSource(BarcodeResult result) {
        this.result = result;
    }

    @Override
    public int getFormat() {
        return result.format;
    }

    @Override
    public int getValueType() {
        return result.valueType;
    }

    @Override
    public Rect getBoundingBox() {
        Point[] points = result.cornerPoints;
        // Without points there is no box, so this returns null rather than an empty Rect at the
        // origin.
        if (points == null || points.length == 0) {
            return null;
        }
        // Union grows a zero-size Rect on the first point into the smallest box holding every
        // point; corners (10,20), (50,20), (50,60) and (10,60) give left 10, top 20, right 50,
        // bottom 60.
        Rect box = new Rect(points[0].x, points[0].y, points[0].x, points[0].y);
        for (Point point : points) {
            box.union(point.x, point.y);
        }
        return box;
    }

    @Override
    public Barcode.CalendarEvent getCalendarEvent() {
        return null;
    }

    @Override
    public Barcode.ContactInfo getContactInfo() {
        return null;
    }

    @Override
    public Barcode.DriverLicense getDriverLicense() {
        return null;
    }

    @Override
    public Barcode.Email getEmail() {
        return null;
    }

    @Override
    public Barcode.GeoPoint getGeoPoint() {
        return null;
    }

    @Override
    public Barcode.Phone getPhone() {
        return null;
    }

    @Override
    public Barcode.Sms getSms() {
        return null;
    }

    @Override
    public Barcode.UrlBookmark getUrl() {
        return null;
    }

    @Override
    public Barcode.WiFi getWifi() {
        return null;
    }

    @Override
    public String getDisplayValue() {
        return result.displayValue;
    }

    @Override
    public String getRawValue() {
        return result.rawValue;
    }

    @Override
    public byte[] getRawBytes() {
        // Returns the result's own array, not a copy.
        return result.rawBytes;
    }

    @Override
    public Point[] getCornerPoints() {
        return result.cornerPoints;
    }
}
