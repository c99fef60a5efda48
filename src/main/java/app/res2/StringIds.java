package app.res2;

// APP 资源 ID 常量
public final class StringIds {

    /**
     * Fixed string resource ID; it must equal the generated ID for the same string.
     */
    public static final int labelSave = 0x7F100190;

}
