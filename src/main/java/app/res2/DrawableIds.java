/*
 * Drawable resource ids held as fixed int constants under these names.
 */
package app.res2;

// APP 资源 ID 常量
public final class DrawableIds {

    public static final int iconPlay = 0x7F08009C;

    public static final int iconStop = 0x7F0800B9;

    public static final int iconDelete = 0x7F0800BB;

    public static final int panelBackground = 0x7F080545;

}
