package proto;

import java.util.LinkedHashMap;

/** The map of a map field. */
@SuppressWarnings("rawtypes")
public final class ProtoMap extends LinkedHashMap {
    public static final ProtoMap EMPTY = new ProtoMap();
}
