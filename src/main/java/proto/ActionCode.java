/*
 * Numbered enum that declares no constants, so forNumber's scan finds nothing and returns null for
 * every number.
 */
package proto;

public enum ActionCode implements NumberedEnum {
;

    public final int number;

    ActionCode(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static ActionCode forNumber(int number) {
        for (ActionCode value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
