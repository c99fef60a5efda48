/*
 * Integer attribute resource ids; names follow the values in hexadecimal, as 0x7f010024 =
 * 2130772004.
 */
package app.resources;

public final class AttrIds {
    public static final int id7f010024 = 2130772004;
    public static final int id7f010040 = 2130772032;
    public static final int id7f010041 = 2130772033;
    public static final int id7f010048 = 2130772040;
}
