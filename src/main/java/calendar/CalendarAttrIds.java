/*
 * Integer constants 0 through 6 used as positions, plus two seven-entry attribute id arrays, the
 * first starting with the platform background attribute. With seven constants and seven entries
 * per array, indexZero to indexSix cover every position of either array.
 */
package calendar;

public final class CalendarAttrIds {

    public static final int indexZero = 0;
    public static final int indexOne = 1;
    public static final int indexTwo = 2;
    public static final int indexThree = 3;
    public static final int indexFour = 4;
    public static final int indexFive = 5;

    public static final int indexSix = 6;


    /**
     * Only the first entry is a named platform attribute; the rest are fixed literals whose order
     * decides which index constant reaches them.
     */
    public static final int[] styleableAttrs = {
            android.R.attr.background,
            2130970063,
            2130970064,
            2130970065,
            2130970066,
            2130970067,
            2130970075
    };

    public static final int[] styleableAttrs2 = {
            2130970068,
            2130970069,
            2130970070,
            2130970071,
            2130970072,
            2130970073,
            2130970074
    };
}
