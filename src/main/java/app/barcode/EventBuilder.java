/*
 * Mutable fluent builder that gathers six parts of a barcode event, from detector options to
 * metadata, with each setter returning this for chaining. build hands the builder itself to
 * EventRecord, and the static getters read the fields back from a given builder.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzki;
import com.google.android.gms.internal.mlkit_vision_barcode.zzkk;

public final class EventBuilder {
    public InferenceStats detectorOptions;
    public zzki eventDetails;
    public zzkk eventType;
    public EventCounters counters;
    public EventTiming timing;
    public EventMetadata metadata;

    /**
     * No setter checks its argument, so passing null simply clears that part.
     */
    public final EventBuilder setDetectorOptions(InferenceStats detectorOptions) {
        this.detectorOptions = detectorOptions;
        return this;
    }

    public final EventBuilder setEventDetails(zzki eventDetails) {
        this.eventDetails = eventDetails;
        return this;
    }

    public final EventBuilder setEventType(zzkk eventType) {
        this.eventType = eventType;
        return this;
    }

    public final EventBuilder setCounters(EventCounters counters) {
        this.counters = counters;
        return this;
    }

    public final EventBuilder setTiming(EventTiming timing) {
        this.timing = timing;
        return this;
    }

    public final EventBuilder setMetadata(EventMetadata metadata) {
        this.metadata = metadata;
        return this;
    }

    public final EventRecord build() {
        // Any part never set is still null when the builder is handed over, and the same builder
        // can be built again after further changes.
        return new EventRecord(this, null);
    }

    /**
     * Static rather than instance methods: the builder to read is passed as the argument.
     */
    public static InferenceStats getDetectorOptions(EventBuilder event) {
        return event.detectorOptions;
    }

    public static zzki getEventDetails(EventBuilder event) {
        return event.eventDetails;
    }

    public static zzkk getEventType(EventBuilder event) {
        return event.eventType;
    }

    public static EventCounters getCounters(EventBuilder event) {
        return event.counters;
    }

    public static EventTiming getTiming(EventBuilder event) {
        return event.timing;
    }

    public static EventMetadata getMetadata(EventBuilder event) {
        return event.metadata;
    }
}
