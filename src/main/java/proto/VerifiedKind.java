/*
 * A numbered enum type that declares no constants.
 */
package proto;

public enum VerifiedKind implements NumberedEnum {
;

    public final int number;

    VerifiedKind(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    /**
     * With no constants, values() is empty, so this returns null for every number.
     */
    public static VerifiedKind forNumber(int number) {
        for (VerifiedKind value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
