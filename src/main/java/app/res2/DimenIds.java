/*
 * Dimension resource ids held as fixed int constants under these names.
 */
package app.res2;

// APP 资源 ID 常量
public final class DimenIds {

    public static final int itemSpacing = 0x7F07006A;

    public static final int itemHeight = 0x7F0700CB;

    public static final int itemPadding = 0x7F0700DE;

    public static final int cardRadius = 0x7F070190;

}
