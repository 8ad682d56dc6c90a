package app.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.mlkit_vision_barcode.zzai;
import com.google.android.gms.internal.mlkit_vision_barcode.zzkk;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's barcode scanner: hands each picture to the native detector that the barcode module's
 * creator makes, through the binder proxies, and gives the results back as ML Kit Barcodes. Each
 * detection is logged through the metrics logger to the detector chain (datatransport when logging is on).
 */
public final class BarcodeScannerClient {
    /** The class the barcode module (Google Play services) loads its detector creator from. */
    public static final String CREATOR_CLASS = "com.google.android.gms.vision.barcode.ChimeraNativeBarcodeDetectorCreator";

    /** ML Kit's name for the detector that Google Play services' barcode module provides. */
    public static final String MODEL_TYPE = "optional-module-barcode";

    private final Context context;
    private final ScanOptions options;
    private final BarcodeMetricsLogger metricsLogger;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private NativeBarcodeDetectorProxy detector;

    public BarcodeScannerClient(Context context, ScanOptions options, DetectorOptions detectorOptions) {
        this.context = context;
        this.options = options;
        this.metricsLogger = new BarcodeMetricsLogger(context, new SharedPrefManager(context),
                new DetectorChain(context, detectorOptions), MODEL_TYPE);
    }

    public Task<List<Barcode>> process(InputImage image) {
        return Tasks.call(executor, () -> detect(image));
    }

    private synchronized List<Barcode> detect(InputImage image) throws Exception {
        if (detector == null) {
            IBinder creatorBinder = (IBinder) Class.forName(CREATOR_CLASS).getDeclaredConstructor().newInstance();
            zzai creator = NativeBarcodeDetectorCreatorStub.asInterface(creatorBinder);
            detector = creator.newBarcodeDetector(ObjectWrapper.wrap(context), options);
            if (detector == null) {
                throw new RemoteException("no barcode detector");
            }
            detector.initialize();
        }
        long start = SystemClock.elapsedRealtime();
        Bitmap bitmap = image.getBitmapInternal();
        DimensionParcel frame = new DimensionParcel(image.getWidth(), image.getHeight(), 0,
                SystemClock.elapsedRealtime(), image.getRotationDegrees() / 90);
        BarcodeResult[] results = detector.detectBarcodes(ObjectWrapper.wrap(bitmap), frame);
        List<Barcode> barcodes = new ArrayList<>();
        if (results != null) {
            for (BarcodeResult result : results) {
                barcodes.add(new Barcode(new BarcodeResultSource(result)));
            }
        }
        metricsLogger.logEvent(new InputImage2(options.mode, SystemClock.elapsedRealtime() - start, 0),
                zzkk.ON_DEVICE_BARCODE_DETECT);
        return barcodes;
    }
}
