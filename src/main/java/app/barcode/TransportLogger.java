/*
 * Sends encoded image events through the Android datatransport runtime to the CCT destination. The
 * constructor sets up a transport factory and wraps up to two transports in Lazy providers, so
 * each transport is created only on first use. zza picks the transport based on the selector in
 * the held options, builds the event with buildEvent, and sends it.
 */
package app.barcode;

import android.content.Context;

import com.google.android.datatransport.cct.CCTDestination;

import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.gms.internal.mlkit_vision_barcode.zznl;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;

public final class TransportLogger implements zznl {
    public final DetectorOptions encodingSelector;
    public final Provider defaultTransportProvider;
    /**
     * This provider stays null when the destination does not list JSON among its encodings, and
     * zza checks for that.
     */
    public Provider jsonTransportProvider;

    public TransportLogger(Context context, DetectorOptions encodingSelector) {
        this.encodingSelector = encodingSelector;
        CCTDestination destination = CCTDestination.INSTANCE;
        // The runtime has to be initialized with a context before getInstance can hand out a
        // factory.
        TransportRuntime.initialize(context);
        TransportFactory factory = TransportRuntime.getInstance().newFactory(destination);
        // The JSON transport is only set up when the destination supports that encoding.
        if (destination.getSupportedEncodings().contains(Encoding.of("json"))) {
            jsonTransportProvider = new Lazy(new JsonTransportSupplier(factory));
        }
        // The default transport is always prepared, so the non-zero selector path never finds a
        // null provider.
        defaultTransportProvider = new Lazy(new DefaultTransportSupplier(factory));
    }

    public static Event buildEvent(DetectorOptions options, InputImage2 image) {
        int selector = options.getSelector();
        // A non-zero event type sends the payload as a data event, and zero sends it as telemetry.
        // Both paths encode the image with the same selector.
        if (image.getEventType() != 0) {
            return Event.ofData(image.encode(selector, false));
        }
        return Event.ofTelemetry(image.encode(selector, false));
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode.zznl
    public final void zza(InputImage2 inputImage2) {
        Transport transport;
        Event eventBuild;
        // Selector 0 needs the JSON transport. If that transport was never set up, the event is
        // dropped silently and nothing is sent.
        if (this.encodingSelector.getSelector() == 0) {
            Provider provider = this.jsonTransportProvider;
            if (provider == null) {
                return;
            }
            // Calling get on the Lazy creates the transport the first time and returns the same
            // one afterwards.
            transport = (Transport)provider.get();
            eventBuild = buildEvent(this.encodingSelector, inputImage2);
        } else {
            transport = (Transport)this.defaultTransportProvider.get();
            eventBuild = buildEvent(this.encodingSelector, inputImage2);
        }
        transport.send(eventBuild);
    }
}
