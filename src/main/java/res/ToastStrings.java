/*
 * Fixed Android resource ids for the dark, light and main toast styles.
 */
package res;

public final class ToastStrings {
  public static final int styleDark = 2131755410;

  public static final int styleLight = 2131755409;

  public static final int styleMain = 2131755268;
}
