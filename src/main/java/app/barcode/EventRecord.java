/*
 * Snapshots an EventBuilder's detector options, details, type, counters, timing and metadata into
 * final fields, reading each once through EventBuilder's static accessors.
 */
package app.barcode;

import com.google.android.gms.internal.mlkit_vision_barcode.zzki;
import com.google.android.gms.internal.mlkit_vision_barcode.zzkk;

/** What an EventBuilder held when built. */
public final class EventRecord {
    public final InferenceStats detectorOptions;
    public final zzki eventDetails;
    public final zzkk eventType;
    public final EventCounters counters;
    public final EventTiming timing;
    public final EventMetadata metadata;

    /**
     * The ArgsMarker argument only limits callers: its constructor is private, and its value is
     * not read.
     */
    public EventRecord(EventBuilder builder, ArgsMarker marker) {
        this.detectorOptions = EventBuilder.getDetectorOptions(builder);
        this.eventDetails = EventBuilder.getEventDetails(builder);
        this.eventType = EventBuilder.getEventType(builder);
        this.counters = EventBuilder.getCounters(builder);
        this.timing = EventBuilder.getTiming(builder);
        this.metadata = EventBuilder.getMetadata(builder);
    }
}
