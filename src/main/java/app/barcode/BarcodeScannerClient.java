package app.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.mlkit_vision_barcode.zzai;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's barcode scanner: hands each picture to the native detector that the barcode module's
 * creator makes, through the binder proxies, and gives the results back as ML Kit Barcodes.
 */
public final class BarcodeScannerClient {
    /** The class the barcode module (Google Play services) loads its detector creator from. */
    public static final String CREATOR_CLASS = "com.google.android.gms.vision.barcode.ChimeraNativeBarcodeDetectorCreator";

    private final Context context;
    private final ScanOptions options;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private NativeBarcodeDetectorProxy detector;

    public BarcodeScannerClient(Context context, ScanOptions options) {
        this.context = context;
        this.options = options;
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
        return barcodes;
    }
}
