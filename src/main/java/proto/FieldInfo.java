/*
 * Describes one message field by number, Java and wire kinds, repetition and packing, and how its
 * values merge; instances are ordered against each other through Comparable.
 */
package proto;

public interface FieldInfo<T extends FieldInfo<T>> extends Comparable<T> {
    int number();

    JavaKind javaKind();

    WireKind wireKind();

    boolean isRepeated();

    boolean isPacked();

    MessageBuilderBase mergeInto(MessageBuilderBase builder, MessageBase message);

    MessageValue mergeValues(MessageValue first, MessageValue second);
}
