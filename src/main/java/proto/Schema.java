package proto;

/** The lite runtime's schema of messages (SchemaRegistry.LITE_SCHEMA). */
public class Schema {
}
