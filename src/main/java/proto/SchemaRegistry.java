package proto;

public final class SchemaRegistry
{
    public static final Schema FULL_SCHEMA;
    public static final Schema LITE_SCHEMA;

    static
    {
        // The full runtime schema is optional; it stays null when the class cannot be loaded.
        Schema localSchema = null;
        try
        {
            localSchema = (Schema)Class.forName("com.google.protobuf.NewInstanceSchemaFull").getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        }
        catch (Exception localException) {}
        FULL_SCHEMA = localSchema;
        LITE_SCHEMA = new Schema();
    }

    public static Schema getFullSchema()
    {
        return FULL_SCHEMA;
    }

    public static Schema getLiteSchema()
    {
        return LITE_SCHEMA;
    }
}
