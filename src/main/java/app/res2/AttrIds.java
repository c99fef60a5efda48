package app.res2;

// APP 资源 ID 常量
public final class AttrIds {

    /**
     * Fixed resource ID; it must match the ID the resource table assigns to this attribute, or
     * lookups resolve to the wrong entry.
     */
    public static final int attrTint = 0x7F010048;

}
