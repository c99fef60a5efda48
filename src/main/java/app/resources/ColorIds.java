/*
 * Integer color resource ids, named by their hexadecimal values, as 0x7f050002 = 2131034114.
 */
package app.resources;

public final class ColorIds {
    public static final int id7f050002 = 2131034114;
    public static final int id7f050003 = 2131034115;
}
