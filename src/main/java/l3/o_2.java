package l3;

/**
 * The error an image load reports.
 */
public class o_2 extends Exception {
    public o_2(String message) {
        super(message);
    }
}
