/*
 * Integer string resource ids named by their hexadecimal values, as 0x7f100004 = 2131755012.
 */
package app.resources;

public final class StringIds {
    public static final int id7f100004 = 2131755012;
    public static final int id7f10000e = 2131755022;
}
