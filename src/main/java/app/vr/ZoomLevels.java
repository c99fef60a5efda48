/*
 * Holds static lists of integer levels that are filled once at class initialization, with the
 * enabled flag choosing between two sets.
 */
package app.vr;

import java.util.ArrayList;

public class ZoomLevels {
    public static final ArrayList<Integer> defaultLevels = new ArrayList<>(5);
    public static ArrayList<Integer> secondaryLevels;
    public static ArrayList<Integer> primaryLevels;

    /**
     * Read only by the static initializer, so changing it later does not rebuild the lists.
     */
    public static boolean enabled = true;

    static {
        // Field initializers and static blocks run in textual order, so enabled is already true
        // here. primaryLevels gets seven entries, and secondaryLevels gets the same five values as
        // defaultLevels.
        if (enabled) {
            defaultLevels.add(0);
            defaultLevels.add(5);
            defaultLevels.add(8);
            defaultLevels.add(2);
            defaultLevels.add(6);

            primaryLevels = new ArrayList<Integer>(7);
            primaryLevels.add(0);
            primaryLevels.add(8);
            primaryLevels.add(9);
            primaryLevels.add(2);
            primaryLevels.add(3);
            primaryLevels.add(7);
            primaryLevels.add(6);

            secondaryLevels = new ArrayList<Integer>(5);
            secondaryLevels.add(0);
            secondaryLevels.add(5);
            secondaryLevels.add(8);
            secondaryLevels.add(2);
            secondaryLevels.add(6);
        } else {
            primaryLevels = new ArrayList<Integer>(7);
            primaryLevels.add(0);
            primaryLevels.add(5);
            primaryLevels.add(1);
            primaryLevels.add(2);
            primaryLevels.add(3);
            primaryLevels.add(7);
            primaryLevels.add(6);

            secondaryLevels = new ArrayList<Integer>(2);
            secondaryLevels.add(0);
            secondaryLevels.add(5);
        }
    }
}
