package scan;

import app.barcode.BarcodeScannerClient;
import app.barcode.DetectorOptions;
import app.barcode.ScanOptions;

import com.blankj.utilcode.util.Utils;

public class CommandCodes {
    /** A barcode scanner for every format (format mask 0) that logs its detections as protobuf, as ML Kit's default client. */
    public static BarcodeScannerClient getClient() {
        return new BarcodeScannerClient(Utils.getApp(), new ScanOptions(0, false), new DetectorOptions(true, 1));
    }
}
