/*
 * Encodes an InferenceStats value as a three-field protobuf message. The static initializer first
 * builds one descriptor per field, each a name with an AtProtobuf tag. encode then reads each
 * getter and adds the value under its descriptor, so the descriptors must exist before any
 * encoding; class initialization guarantees this.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class InferenceStatsEncoder implements ObjectEncoder {
    public static final FieldDescriptor eventCountKey;
    public static final InferenceStatsEncoder INSTANCE = new InferenceStatsEncoder();
    public static final FieldDescriptor inferenceDurationStatsKey;
    public static final FieldDescriptor logEventKey;


    static {
        // The field name given here is the literal string logEventKey, unlike the other
        // descriptors, whose names match their getters without a Key suffix. Tag 1 is what
        // identifies the field in protobuf output.
        FieldDescriptor.Builder builderWith = FieldDescriptor.builder("logEventKey");
        AtProtobuf builder = new AtProtobuf();
        builder.tag(1);
        logEventKey = builderWith.withProperty(builder.build()).build();
        FieldDescriptor.Builder builderWith2 = FieldDescriptor.builder("eventCount");
        AtProtobuf builder2 = new AtProtobuf();
        builder2.tag(2);
        eventCountKey = builderWith2.withProperty(builder2.build()).build();
        FieldDescriptor.Builder builderWith3 = FieldDescriptor.builder("inferenceDurationStats");
        AtProtobuf builder3 = new AtProtobuf();
        builder3.tag(3);
        inferenceDurationStatsKey = builderWith3.withProperty(builder3.build()).build();
    }

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object input, Object obj) throws IOException {
        // The input is cast without a type check, so any object other than InferenceStats fails
        // with ClassCastException before anything is written.
        InferenceStats inferenceStats = (InferenceStats) input;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj;
        // Fields are added in tag order 1, 2, 3. Any IOException the context raises while adding
        // propagates to the caller, and fields added before it stay in the context.
        objectEncoderContext.add(logEventKey, inferenceStats.getLogEventKey());
        objectEncoderContext.add(eventCountKey, inferenceStats.getEventCount());
        objectEncoderContext.add(inferenceDurationStatsKey, inferenceStats.getInferenceDurationStats());
    }
}
