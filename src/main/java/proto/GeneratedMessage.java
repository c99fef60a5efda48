/*
 * Implements the reflective machinery behind the lite message classes. Each subclass only answers
 * the numbered operations in dynamicMethod, and this class derives copying, serialization,
 * parsing, equality and hashing from that plus the subclass's own instance fields. Those fields,
 * as fields() lists and caches them, fix the wire numbers, so adding, removing or reordering a
 * declared field makes earlier bytes parse into different fields. toByteArray runs writeTo over
 * them; parseFrom fills a fresh instance in mergeFrom. Default instances sit in a shared registry
 * that each subclass's static initializer fills.
 */
package proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated lite messages. The operation codes of dynamicMethod are those of the
 * lite runtime: 1 read the memoized init state, 2 store it, 3 message info, 4 new instance,
 * 5 new builder, 6 default instance. The field layout is not carried by the (empty) message
 * info, so the fields are written in declaration order, numbered from 1, in the protobuf wire
 * format (com.google.protobuf.CodedOutputStream / CodedInputStream do the encoding).
 */
public abstract class GeneratedMessage<M, B> implements MessageBase, ProtoItem {
    /**
     * Keyed by concrete message class and filled through registerDefaultInstance; a concurrent map
     * since static initializers of different classes may register from different threads.
     */
    private static final Map<Class<?>, GeneratedMessage<?, ?>> DEFAULT_INSTANCES = new ConcurrentHashMap<>();
    /**
     * Per-class result of fields(); two threads missing at once both build the array, and the
     * later put replaces an equal one.
     */
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();

    /**
     * Declared here, not in a subclass, so fields() never lists it: writeTo never emits it,
     * mergeFrom never fills it since unknown numbers are skipped, and equals and hashCode ignore
     * it; mutableCopy hands the same object to the copy.
     */
    public UnknownFieldSet unknownFields = UnknownFieldSet.getDefaultInstance();

    /**
     * Subclasses override this; without that, or an override of dispatch, every operation throws
     * UnsupportedOperationException.
     */
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        return dispatch(method, arg0, arg1);
    }

    public Object dispatch(int method, Object arg0, Object arg1) {
        throw new UnsupportedOperationException();
    }

    public static void registerDefaultInstance(Class<?> type, GeneratedMessage<?, ?> defaultInstance) {
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }

    /**
     * On a miss, Class.forName with initialize set to true runs the class's static initializer,
     * where subclasses register, and the lookup is retried; a class already initialized without
     * registering still misses and ends in IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public static <T extends GeneratedMessage> T getDefaultInstance(Class<T> type) {
        GeneratedMessage<?, ?> instance = DEFAULT_INSTANCES.get(type);
        if (instance == null) {
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Class initialization cannot fail.", e);
            }
            instance = DEFAULT_INSTANCES.get(type);
        }
        if (instance == null) {
            throw new IllegalStateException("Unable to get default instance for: " + type.getName());
        }
        return (T) instance;
    }

    public static Object newMessageInfo(Object defaultInstance, String info, Object[] objects) {
        return new RawMessageInfo(defaultInstance, info, objects);
    }

    public static <E> MessageList<E> emptyProtoList() {
        return MessageList.emptyList();
    }

    public static <E> MessageList<E> emptyList() {
        return MessageList.emptyList();
    }

    public static <E> MessageList<E> emptyProtobufList() {
        return MessageList.emptyList();
    }

    public static IntList emptyIntList() {
        return IntList.EMPTY;
    }

    /**
     * mergeFrom reads every element of a PrimitiveList-typed field as a Double.
     */
    public static PrimitiveList emptyPrimitiveList() {
        return DoubleArrayList.EMPTY_LIST;
    }

    public static ProtoMap emptyProtoMap() {
        return ProtoMap.EMPTY;
    }

    /**
     * InvocationTargetException is a ReflectiveOperationException, so an exception thrown by the
     * invoked method also arrives wrapped in this RuntimeException.
     */
    public static Object invokeMethod(java.lang.reflect.Method method, Object target) {
        try {
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Couldn't use Java reflection to implement protocol message reflection.", e);
        }
    }

    public final GeneratedMessage<M, B> getDefaultInstanceForType() {
        return (GeneratedMessage<M, B>) dynamicMethod(6, null, null);
    }

    @Override
    public final MessageBase defaultForType() {
        return getDefaultInstanceForType();
    }

    /**
     * Operation 5; a class whose dynamicMethod returns null for it gives null here.
     */
    @SuppressWarnings("unchecked")
    public final B newBuilderForType() {
        return (B) dynamicMethod(5, null, null);
    }

    /** A new builder that starts from this message's values. */
    @SuppressWarnings("unchecked")
    public final B toBuilder() {
        // Operation 5 yields a builder holding a fresh empty instance; swapping in mutableCopy
        // makes it start from this message's values, with lists copied and other values shared. A
        // null, or a builder of another kind, is returned without those values.
        Object builder = dynamicMethod(5, null, null);
        if (builder instanceof GeneratedBuilder) {
            ((GeneratedBuilder<?, ?>) builder).message = mutableCopy();
        }
        return (B) builder;
    }

    public final GeneratedMessage<M, B> newMutableInstance() {
        return (GeneratedMessage<M, B>) dynamicMethod(4, null, null);
    }

    /** A new instance holding this message's values; its lists are mutable copies. */
    public final GeneratedMessage<M, B> mutableCopy() {
        GeneratedMessage<M, B> copy = newMutableInstance();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                // Each ProtoList is replaced by mutableCopyWithCapacity at its current size, so
                // the copy appends to its own list; maps, nested messages and other values are
                // shared by reference.
                if (value instanceof ProtoList) {
                    ProtoList<?> list = (ProtoList<?>) value;
                    value = list.mutableCopyWithCapacity(list.size());
                }
                field.set(copy, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        copy.unknownFields = unknownFields;
        return copy;
    }

    /**
     * Serializes the whole message on every call just to count the bytes; nothing is cached.
     */
    public final int getSerializedSize() {
        return toByteArray().length;
    }

    public final byte[] toByteArray() {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            CodedOutputStream output = CodedOutputStream.newInstance(bytes);
            writeTo(output);
            // CodedOutputStream keeps an internal buffer, so without flush the last bytes would
            // not yet be in the ByteArrayOutputStream.
            output.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }

    public final ByteString toByteString() {
        return new LiteralByteString(toByteArray());
    }

    public final void writeTo(CodedOutputStream output) throws IOException {
        // The field at index i goes out as number i + 1: if the third listed field holds the int
        // 5, it becomes tag 24 (3 << 3, varint wire type 0) followed by the byte 5.
        Field[] fields = fields(getClass());
        try {
            for (int i = 0; i < fields.length; i++) {
                Object value = fields[i].get(this);
                // Lists are written unpacked, one tag per element, the form mergeFrom appends
                // from; an empty list writes nothing.
                if (value instanceof List) {
                    for (Object element : (List<?>) value) {
                        writeValue(output, i + 1, element);
                    }
                } else if (value instanceof Map) {
                    // Each entry becomes its own length-delimited record under the field's number,
                    // holding the key as field 1 and the value as field 2, the layout mergeFrom
                    // unpacks; entries follow the map's iteration order.
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                        CodedOutputStream entryOutput = CodedOutputStream.newInstance(bytes);
                        writeValue(entryOutput, 1, entry.getKey());
                        writeValue(entryOutput, 2, entry.getValue());
                        entryOutput.flush();
                        output.writeByteArray(i + 1, bytes.toByteArray());
                    }
                } else {
                    // Zero, false and the empty string are still written; only null is skipped,
                    // inside writeValue.
                    writeValue(output, i + 1, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parses bytes written by {@link #toByteArray()} into a new message of the default instance's type. */
    @SuppressWarnings("unchecked")
    public static <T extends GeneratedMessage> T parseFrom(T defaultInstance, byte[] data) throws InvalidProtoException {
        GeneratedMessage<?, ?> message = defaultInstance.newMutableInstance();
        try {
            message.mergeFrom(CodedInputStream.newInstance(data));
        } catch (InvalidProtoException e) {
            throw e;
        } catch (IOException | RuntimeException e) {
            throw new InvalidProtoException(e.getMessage());
        }
        return (T) message;
    }

    private void mergeFrom(CodedInputStream input) throws IOException {
        Field[] fields = fields(getClass());
        try {
            while (true) {
                int tag = input.readTag();
                // readTag returns 0 at the end of the data, which ends the message.
                if (tag == 0) {
                    return;
                }
                // The low three bits are the wire type, used here only by skipField; for example
                // tag 26 is number 3 with wire type 2 and lands in fields[2], while number 0 or
                // one above the field count is skipped.
                int number = tag >>> 3;
                if (number < 1 || number > fields.length) {
                    input.skipField(tag);
                    continue;
                }
                Field field = fields[number - 1];
                Class<?> type = field.getType();
                if (List.class.isAssignableFrom(type)) {
                    // A field declared as IntList resolves to Integer through typeArgument; a
                    // PrimitiveList field reads Doubles; a value whose element type cannot be
                    // resolved is skipped.
                    Class<?> elementType = PrimitiveList.class.isAssignableFrom(type) ? Double.class : typeArgument(field, 0);
                    if (elementType == null) {
                        input.skipField(tag);
                        continue;
                    }
                    // Each occurrence appends one element, so repeated tags accumulate in arrival
                    // order.
                    List<Object> list = mutableList(field);
                    list.add(readValue(input, elementType));
                } else if (Map.class.isAssignableFrom(type)) {
                    Class<?> keyType = typeArgument(field, 0);
                    Class<?> valueType = typeArgument(field, 1);
                    if (keyType == null || valueType == null) {
                        input.skipField(tag);
                        continue;
                    }
                    // The entry body is parsed from its own byte array: field 1 is the key, 2 the
                    // value, anything else is skipped.
                    CodedInputStream entry = CodedInputStream.newInstance(input.readByteArray());
                    Object key = null;
                    Object value = null;
                    int entryTag;
                    while ((entryTag = entry.readTag()) != 0) {
                        if (entryTag >>> 3 == 1) {
                            key = readValue(entry, keyType);
                        } else if (entryTag >>> 3 == 2) {
                            value = readValue(entry, valueType);
                        } else {
                            entry.skipField(entryTag);
                        }
                    }
                    // A missing key or value is put as null; a repeated key goes through the map's
                    // put with its later value.
                    mutableMap(field).put(key, value);
                } else {
                    // A singular field keeps the last occurrence: a later nested message replaces
                    // an earlier one instead of merging with it.
                    Object value = readValue(input, type);
                    field.set(this, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives mergeFrom a list it may append to and stores it in the field. An immutable ProtoList
     * such as IntList.EMPTY is swapped for a mutable copy with ten spare slots, so the shared
     * default is never changed. A null or non-ProtoList value is replaced by a new empty
     * MessageList.
     */
    @SuppressWarnings("unchecked")
    private List<Object> mutableList(Field field) throws IllegalAccessException {
        Object current = field.get(this);
        if (current instanceof ProtoList) {
            ProtoList<Object> list = (ProtoList<Object>) current;
            if (!list.isMutable()) {
                list = list.mutableCopyWithCapacity(list.size() + 10);
                field.set(this, list);
            }
            return list;
        }
        MessageList<Object> list = new MessageList<>();
        field.set(this, list);
        return list;
    }

    /**
     * Same idea for maps: an immutable MapFieldLite is swapped for its mutable copy,
     * ProtoMap.EMPTY or null for a new ProtoMap, and any other map is written into as it stands.
     */
    @SuppressWarnings("unchecked")
    private Map<Object, Object> mutableMap(Field field) throws IllegalAccessException {
        Object current = field.get(this);
        if (current instanceof com.google.protobuf.MapFieldLite) {
            com.google.protobuf.MapFieldLite<Object, Object> map = (com.google.protobuf.MapFieldLite<Object, Object>) current;
            if (!map.isMutable()) {
                map = map.mutableCopy();
                field.set(this, map);
            }
            return map;
        }
        if (current == ProtoMap.EMPTY || current == null) {
            ProtoMap map = new ProtoMap();
            field.set(this, map);
            return map;
        }
        return (Map<Object, Object>) current;
    }

    /**
     * Short, byte and char go out as int32 (for example 'A' as 65), and a negative int32 takes ten
     * varint bytes in CodedOutputStream. Enums go through enumNumber; nested messages and ByteData
     * go as length-delimited bytes. Null, or a value of a type not checked here, writes nothing.
     */
    private static void writeValue(CodedOutputStream output, int number, Object value) throws IOException {
        if (value == null) {
            return;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            output.writeInt32(number, ((Number) value).intValue());
        } else if (value instanceof Character) {
            output.writeInt32(number, (Character) value);
        } else if (value instanceof Long) {
            output.writeInt64(number, (Long) value);
        } else if (value instanceof Float) {
            output.writeFloat(number, (Float) value);
        } else if (value instanceof Double) {
            output.writeDouble(number, (Double) value);
        } else if (value instanceof Boolean) {
            output.writeBool(number, (Boolean) value);
        } else if (value instanceof String) {
            output.writeString(number, (String) value);
        } else if (value instanceof ByteData) {
            output.writeByteArray(number, ((ByteData) value).toByteArray());
        } else if (value instanceof Enum) {
            output.writeEnum(number, enumNumber((Enum<?>) value));
        } else if (value instanceof GeneratedMessage) {
            output.writeByteArray(number, ((GeneratedMessage<?, ?>) value).toByteArray());
        }
    }

    /**
     * Mirrors writeValue by the field's Java type; short, byte and char are narrowed by cast, so
     * 300 read into a byte becomes 44. Nested messages are parsed recursively with the registered
     * default of the field's class; any other type throws InvalidProtoException, which parseFrom
     * passes on.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(CodedInputStream input, Class<?> type) throws IOException {
        if (type == int.class || type == Integer.class) {
            return input.readInt32();
        } else if (type == short.class || type == Short.class) {
            return (short) input.readInt32();
        } else if (type == byte.class || type == Byte.class) {
            return (byte) input.readInt32();
        } else if (type == char.class || type == Character.class) {
            return (char) input.readInt32();
        } else if (type == long.class || type == Long.class) {
            return input.readInt64();
        } else if (type == float.class || type == Float.class) {
            return input.readFloat();
        } else if (type == double.class || type == Double.class) {
            return input.readDouble();
        } else if (type == boolean.class || type == Boolean.class) {
            return input.readBool();
        } else if (type == String.class) {
            return input.readString();
        } else if (ByteData.class.isAssignableFrom(type)) {
            return new LiteralByteString(input.readByteArray());
        } else if (type.isEnum()) {
            // Scans the constants for a matching number; a number no constant carries yields null.
            int number = input.readEnum();
            for (Object constant : type.getEnumConstants()) {
                if (enumNumber((Enum<?>) constant) == number) {
                    return constant;
                }
            }
            return null;
        } else if (GeneratedMessage.class.isAssignableFrom(type)) {
            return parseFrom(getDefaultInstance((Class<GeneratedMessage>) type), input.readByteArray());
        }
        throw new InvalidProtoException("Unsupported field type: " + type.getName());
    }

    /**
     * Prefers a public getNumber method and falls back to the ordinal on any reflective failure,
     * including an exception thrown by getNumber, or on a non-Integer result. Writing and reading
     * both go through here, so the two sides agree for the same enum class.
     */
    private static int enumNumber(Enum<?> value) {
        try {
            return (Integer) value.getClass().getMethod("getNumber").invoke(value);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return value.ordinal();
        }
    }

    /**
     * Walks up from the field's declared type until a parameterized type appears. A field declared
     * as IntList is a plain class, so its generic superclass MessageList<Integer> is examined and
     * Integer returned. A parameterized argument gives its raw class; a wildcard or type variable,
     * or running out of superclasses, gives null.
     */
    private static Class<?> typeArgument(Field field, int index) {
        Type type = field.getGenericType();
        while (type != null) {
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
                if (argument instanceof Class) {
                    return (Class<?>) argument;
                }
                if (argument instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) argument).getRawType();
                }
                return null;
            }
            if (!(type instanceof Class)) {
                return null;
            }
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return null;
    }

    /** The message's own fields, in declaration order; the memoized init state is left out. */
    private static Field[] fields(Class<?> type) {
        Field[] cached = FIELDS.get(type);
        if (cached != null) {
            return cached;
        }
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Static members such as DEFAULT_INSTANCE, and transient and synthetic fields, take no
            // wire number.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                continue;
            }
            String name = field.getName();
            // Only byte fields with these name patterns are dropped; a field of another type keeps
            // its number whatever its name.
            if (field.getType() == byte.class && (name.contains("nitializ") || name.startsWith("memoized"))) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        cached = fields.toArray(new Field[0]);
        FIELDS.put(type, cached);
        return cached;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        try {
            for (Field field : fields(getClass())) {
                if (!Objects.equals(field.get(this), field.get(other))) {
                    return false;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public int hashCode() {
        Field[] fields = fields(getClass());
        Object[] values = new Object[fields.length];
        try {
            for (int i = 0; i < fields.length; i++) {
                values[i] = fields[i].get(this);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return getClass().hashCode() * 31 + Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return TextFormatPrinter.printToString(this, super.toString());
    }
}
