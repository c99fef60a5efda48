/*
 * One integer style resource id; its name is the value 2130969569 in hexadecimal.
 */
package app.resources;

public final class StyleIds {
    public static final int id7f0403e1 = 2130969569;
}
