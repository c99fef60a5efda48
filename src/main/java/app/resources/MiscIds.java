/*
 * Integer resource ids named by their hexadecimal values, as 0x7f1100ed = 2131820781.
 */
package app.resources;

public final class MiscIds {
    public static final int id7f1100ed = 2131820781;
    public static final int id7f1102eb = 2131821291;
    public static final int id7f1102f9 = 2131821305;
}
