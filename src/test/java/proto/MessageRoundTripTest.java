/*
 * Checks the proto message classes. The tests build a message and parse its bytes back equal,
 * check that values set on builders are kept, including false, and size an unknown varint field.
 * The last test checks how the text printer escapes a newline.
 */
package proto;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** A message of proto, built with its builder, written to bytes and parsed back equal. */
public class MessageRoundTripTest {

    @Test
    public void builtMessageParsesBackEqual() throws Exception {
        TextOptions message = new TextOptionsBuilder().setLanguage("en").setModelName("m1")
                .setDisplayName("Label").setEnabled(true).addTag("x").addTag("y").build();

        // The default instance is the prototype that tells parseFrom which message type to
        // produce.
        TextOptions parsed = GeneratedMessage.parseFrom(TextOptions.getDefaultInstance(), message.toByteArray());

        assertEquals(message, parsed);
        // This makes sure the round trip kept the set fields instead of producing an empty default
        // that could still compare equal.
        assertNotEquals(TextOptions.getDefaultInstance(), parsed);
    }

    @Test
    public void categorySetOnTheBuilderIsKept() {
        assertNotEquals(new CategorySample().setCategory(3).build(), new CategorySample().setCategory(5).build());
    }

    @Test
    public void configMessageBuilderBuildsAConfigMessage() {
        assertEquals(ConfigMessage.getDefaultInstance(),
                ((GeneratedBuilder<?, ?>) ConfigMessage.getDefaultInstance().newBuilderForType()).build());
    }

    @Test
    public void enabledAndVisibleSetToFalseOnTheBuilderAreKept() {
        // Each pair differs in one flag only, so inequality shows that the builder records both
        // true and false.
        assertNotEquals(new TextOptionsBuilder().setEnabled(true).build(), new TextOptionsBuilder().setEnabled(false).build());
        assertNotEquals(new TextOptionsBuilder().setVisible(true).build(), new TextOptionsBuilder().setVisible(false).build());
    }

    @Test
    public void unknownVarintIsSizedAsAField() {
        UnknownFieldSchema schema = new UnknownFieldSchema();
        Object fields = schema.newBuilder();
        schema.addVarint(fields, 1, 150);
        // The tag for field 1 with varint wire type is (1 << 3) | 0 = 8, which takes one byte. The
        // value 150 is the varint 0x96 0x01, which takes two bytes, so the total is 3.
        assertEquals(3, schema.getSerializedSize(fields));
    }

    @Test
    public void newlineInAPrintedStringIsEscaped() {
        StringBuilder builder = new StringBuilder();
        TextFormatPrinter.printField(builder, 0, "label", "a\nb");
        // At indent 0 the printer starts the field with a newline, then writes the name, a colon
        // and the quoted value, with the newline inside the value written as backslash-n.
        assertEquals("\nlabel: \"a\\nb\"", builder.toString());
    }
}
