/*
 * Supplies the datatransport Transport that sends barcode logging events encoded as protobuf.
 */
package app.barcode;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.firebase.inject.Provider;

/** The protobuf transport for the barcode logging events. */
public final class DefaultTransportSupplier implements Provider {
    public final TransportFactory factory;

    public DefaultTransportSupplier(TransportFactory factory) {
        this.factory = factory;
    }

    @Override
    public Transport get() {
        // The payload is already encoded into bytes before sending, so the transformer passes it
        // through unchanged under the proto encoding.
        return factory.getTransport("FIREBASE_ML_SDK", byte[].class, Encoding.of("proto"), bytes -> (byte[]) bytes);
    }
}
