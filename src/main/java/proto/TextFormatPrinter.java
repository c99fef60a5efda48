/*
 * Renders a message as protobuf-style text by reflection: printToString writes a "# " comment
 * header, then printMessage scans the class's declared methods, decides which get methods stand
 * for present fields, and hands each name and value to printField. printField formats scalars,
 * quoted strings and bytes, and recurses into lists, maps and nested messages, which call
 * printMessage again two spaces deeper. Field names come from accessor names through toSnakeCase,
 * and unknown fields print after all named ones.
 */
package proto;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class TextFormatPrinter {
    public static String printToString(MessageBase message, String comment) {
        StringBuilder stringBuilder = new StringBuilder();
        // No newline follows the comment; each field starts with its own newline, so the first
        // field lands on the second line.
        stringBuilder.append("# ").append(comment);
        printMessage(message, stringBuilder, 0);
        return stringBuilder.toString();
    }

    /**
     * Appends one named value, choosing its format from the value's runtime type.
     */
    public static final void printField(StringBuilder builder, int indent, String name, Object value) {
        // A list prints each item as a separate entry under the same name, so a list of three
        // numbers gives three lines with one name.
        if (value instanceof List) {
            for (Object item : (List) value)
                printField(builder, indent, name, item);
            return;
        }
        // Each map entry recurses into the Map.Entry branch below and prints as a block with key
        // and value children.
        if (value instanceof Map) {
            for (Object entry : ((Map) value).entrySet())
                printField(builder, indent, name, entry);
            return;
        }
        // Every scalar or block begins on a new line, indented by indent spaces.
        builder.append('\n');
        for (int i = 0; i < indent; i++)
            builder.append(' ');
        builder.append(name);
        if (value instanceof String) {
            // Strings are turned into UTF-8 bytes and escaped the same way as byte data, then
            // quoted.
            String escaped = TextEscaper.escapeBytes(ByteData.fromUtf8((String) value));
            builder.append(": \"").append(escaped).append('"');
            return;
        }
        if (value instanceof ByteData) {
            String escaped = TextEscaper.escapeBytes((ByteData) value);
            builder.append(": \"").append(escaped).append('"');
            return;
        }
        // A nested message opens a brace, prints its fields two spaces deeper, and closes on its
        // own line at the outer indent; at indent 2 the children sit at 4.
        if (value instanceof ProtoMessage) {
            builder.append(" {");
            printMessage((ProtoMessage) value, builder, indent + 2);
            builder.append("\n");
            for (int i = 0; i < indent; i++)
                builder.append(' ');
            builder.append("}");
        } else if (value instanceof Map.Entry) {
            builder.append(" {");
            Map.Entry entry = (Map.Entry) value;
            int childIndent = indent + 2;
            printField(builder, childIndent, "key", entry.getKey());
            printField(builder, childIndent, "value", entry.getValue());
            builder.append("\n");
            for (int i = 0; i < indent; i++)
                builder.append(' ');
            builder.append("}");
        } else {
            // Numbers, booleans, enums and other values print their toString after a colon.
            builder.append(": ");
            builder.append(value.toString());
        }
    }

    /**
     * Discovers fields from the message's declared zero-argument get methods and prints every one
     * that counts as present.
     */
    public static void printMessage(MessageBase message, StringBuilder builder, int indent) {
        // Methods are keyed by name alone, so for overloaded names the map keeps whichever
        // getDeclaredMethods lists last.
        Map<String, Method> noArgMethods = new HashMap<>();
        Map<String, Method> allMethods = new HashMap<>();
        // The TreeSet sorts getter names, so fields print in alphabetical accessor order, not by
        // field number.
        Set<String> getterNames = new TreeSet<>();
        for (Method method : message.getClass().getDeclaredMethods()) {
            allMethods.put(method.getName(), method);
            if (method.getParameterTypes().length == 0) {
                noArgMethods.put(method.getName(), method);
                if (method.getName().startsWith("get"))
                    getterNames.add(method.getName());
            }
        }
        for (String getterName : getterNames) {
            // Every name here begins with get, so the suffix drops those three letters:
            // getItemsList gives ItemsList.
            String suffix = getterName.startsWith("get") ? getterName.substring(3) : getterName;
            if (suffix.endsWith("List") && !suffix.endsWith("OrBuilderList") && !suffix.equals("List")) {
                // For suffix ItemsList this lowercases the first letter and drops "List", giving
                // items.
                String fieldName = suffix.substring(0, 1).toLowerCase() + suffix.substring(1, suffix.length() - 4);
                Method method = noArgMethods.get(getterName);
                // If the return type is not exactly List, the getter falls through to the
                // plain-field rules below.
                if (method != null && method.getReturnType().equals(List.class)) {
                    printField(builder, indent, toSnakeCase(fieldName), ProtoMessage.invokeMethod(method, message));
                    continue;
                }
            }
            if (suffix.endsWith("Map") && !suffix.equals("Map")) {
                // For suffix LabelsMap the name becomes labels; the getter must return Map, be
                // public and carry no Deprecated annotation.
                String fieldName = suffix.substring(0, 1).toLowerCase() + suffix.substring(1, suffix.length() - 3);
                Method method = noArgMethods.get(getterName);
                if (method != null && method.getReturnType().equals(Map.class) && !method.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(method.getModifiers())) {
                    printField(builder, indent, toSnakeCase(fieldName), ProtoMessage.invokeMethod(method, message));
                    continue;
                }
            }

            // Only fields that have a setter are printed.
            if (allMethods.get("set" + suffix) == null)
                continue;
            // A "...Bytes" accessor is skipped when the plain getter exists.
            if (suffix.endsWith("Bytes") && noArgMethods.containsKey("get" + suffix.substring(0, suffix.length() - 5)))
                continue;
            // For suffix SignalLevel this gives signalLevel, printed as signal_level.
            String fieldName = suffix.substring(0, 1).toLowerCase() + suffix.substring(1);
            Method getter = noArgMethods.get("get" + suffix);
            Method hasMethod = noArgMethods.get("has" + suffix);
            if (getter != null) {
                Object object = ProtoMessage.invokeMethod(getter, message);
                if (hasMethod == null) {
                    // Without a "has" method, default values are left out.
                    if (object instanceof Boolean) {
                        if (!((Boolean) object).booleanValue())
                            continue;
                    } else if (object instanceof Integer) {
                        if (((Integer) object).intValue() == 0)
                            continue;
                    } else if (object instanceof Float) {
                        if (((Float) object).floatValue() == 0.0F)
                            continue;
                    } else if (object instanceof Double) {
                        if (((Double) object).doubleValue() == 0.0D)
                            continue;
                    } else if (object instanceof String) {
                        if (object.equals(""))
                            continue;
                    } else if (object instanceof ByteData) {
                        if (object.equals(ByteData.EMPTY))
                            continue;
                    } else if (object instanceof MessageBase) {
                        // A message field counts as unset only when it is the very default
                        // instance, compared by identity, not by equal contents.
                        if (object == ((MessageBase) object).defaultForType())
                            continue;
                    } else if (object instanceof Enum &&
                        ((Enum) object).ordinal() == 0) {
                        // Enums whose ordinal is 0 count as unset and are skipped.
                        continue;
                    }
                } else if (!(Boolean) ProtoMessage.invokeMethod(hasMethod, message)) {
                    continue;
                }
                printField(builder, indent, toSnakeCase(fieldName), object);
            }
        }
        if (message instanceof ExtendableProtoMessage) {
            Iterator iterator = ((ExtendableProtoMessage) message).extensions.iterator();
            if (iterator.hasNext()) {
                ExtensionKey key = (ExtensionKey) ((Map.Entry) iterator.next()).getKey();
                throw null;
            }
        }
        // The cast requires the message to be a ProtoMessage; unknown fields print last, at the
        // same indent as the named fields.
        UnknownFields unknownFields = ((ProtoMessage) message).unknownFields;
        if (unknownFields != null)
            unknownFields.printTo(builder, indent);
    }

    /**
     * Each uppercase letter becomes an underscore followed by its lowercase form, so signalLevel
     * gives signal_level and a name starting with a capital, such as Id, gives _id.
     */
    public static final String toSnakeCase(String name) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c))
                stringBuilder.append("_");
            stringBuilder.append(Character.toLowerCase(c));
        }
        return stringBuilder.toString();
    }
}
