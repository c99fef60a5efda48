package proto;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

/** The default entry of ConfigMessage's settings map (string keys, ConfigValue values). */
public final class ConfigConverter {
    public static final MapEntryLite<String, ConfigValue> INSTANCE = MapEntryLite.newDefaultInstance(
            WireFormat.FieldType.STRING, "", WireFormat.FieldType.MESSAGE, ConfigValue.getDefaultInstance());
}
