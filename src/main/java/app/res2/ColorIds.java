/*
 * Color resource ids held as fixed int constants under these names.
 */
package app.res2;

// APP 资源 ID 常量
public final class ColorIds {

    public static final int colorPrimary = 0x7F0D0005;

    public static final int colorAccent = 0x7F0D0008;

    public static final int colorText = 0x7F0D0009;

    public static final int colorDivider = 0x7F0D000E;

}
