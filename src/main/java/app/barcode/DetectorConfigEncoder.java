/*
 * Holds one shared ObjectEncoder instance and three protobuf field descriptors, "name", "stages"
 * and "runMiniBenchmark", built once when the class loads with tags 1, 2 and 3. The descriptors
 * are public static, so they can be used outside the class. encode passes its value to NullChecks
 * first.
 */
package app.barcode;

import com.google.firebase.encoders.proto.AtProtobuf;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DetectorConfigEncoder implements ObjectEncoder {
    public static final DetectorConfigEncoder INSTANCE = new DetectorConfigEncoder();
    public static final FieldDescriptor NAME_DESCRIPTOR;
    public static final FieldDescriptor STAGES_DESCRIPTOR;
    public static final FieldDescriptor RUN_MINI_BENCHMARK_DESCRIPTOR;

    static {
        // Each descriptor pairs a field name with an AtProtobuf tag; the tag number, not the name,
        // identifies the field in protobuf output, so tags must stay unique and unchanged.
        FieldDescriptor.Builder nameBuilder = FieldDescriptor.builder("name");
        AtProtobuf nameTag = new AtProtobuf();
        nameTag.tag(1);
        NAME_DESCRIPTOR = nameBuilder.withProperty(nameTag.build()).build();
        FieldDescriptor.Builder stagesBuilder = FieldDescriptor.builder("stages");
        AtProtobuf stagesTag = new AtProtobuf();
        stagesTag.tag(2);
        STAGES_DESCRIPTOR = stagesBuilder.withProperty(stagesTag.build()).build();
        FieldDescriptor.Builder runMiniBenchmarkBuilder = FieldDescriptor.builder("runMiniBenchmark");
        AtProtobuf runMiniBenchmarkTag = new AtProtobuf();
        runMiniBenchmarkTag.tag(3);
        RUN_MINI_BENCHMARK_DESCRIPTOR = runMiniBenchmarkBuilder.withProperty(runMiniBenchmarkTag.build()).build();
    }


    @Override
    public final void encode(Object value, Object handle) {
        // The value goes through NullChecks before the context is cast.
        NullChecks.INSTANCE.check(value);
        ObjectEncoderContext ctx = (ObjectEncoderContext) handle;
        throw null;
    }
}
