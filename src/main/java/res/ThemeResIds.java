/*
 * Holds a fixed Android resource id for the default theme.
 */
package res;

public final class ThemeResIds {
  public static final int themeDefault = 2131821100;
}
