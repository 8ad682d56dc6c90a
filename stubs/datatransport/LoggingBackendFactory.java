// Stand-in for Google's logging backend (the CCT upload endpoint), which can't be had here: the
// backend that datatransport hands the "cct" destination's events to when it uploads. It keeps
// each event's encoded payload instead of sending it.
package datatransport;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.backends.BackendFactory;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;
import com.google.android.datatransport.runtime.backends.CreationContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoggingBackendFactory implements BackendFactory {
    /** The encoded payloads received, in order. */
    public static final List<byte[]> received = new CopyOnWriteArrayList<>();

    @Override
    public TransportBackend create(CreationContext creationContext) {
        return new TransportBackend() {
            @Override
            public EventInternal decorate(EventInternal event) {
                return event;
            }

            @Override
            public BackendResponse send(BackendRequest request) {
                for (EventInternal event : request.getEvents()) {
                    received.add(event.getEncodedPayload().getBytes());
                }
                return BackendResponse.ok(0);
            }
        };
    }
}
