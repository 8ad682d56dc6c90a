/*
 * Supplies the datatransport Transport that sends barcode logging events encoded as JSON.
 */
package app.barcode;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

/** The JSON transport for the barcode logging events. */
public final class JsonTransportSupplier implements Provider {
    public final TransportFactory factory;

    public JsonTransportSupplier(TransportFactory factory) {
        this.factory = factory;
    }

    @Override
    public Transport get() {
        // The JSON is already turned into bytes before sending, so the transformer passes the
        // payload through unchanged.
        return factory.getTransport("FIREBASE_ML_SDK", byte[].class, Encoding.of("json"), bytes -> (byte[]) bytes);
    }
}
