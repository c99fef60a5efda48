/*
 * Numbered enum with one constant, DEFAULT, numbered 0; forNumber scans values() and returns null
 * for every other number.
 */
package proto;

public enum AccountType implements NumberedEnum {
    DEFAULT(0);

    public final int number;

    AccountType(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }

    public static AccountType forNumber(int number) {
        for (AccountType value : values()) {
            if (value.number == number) {
                return value;
            }
        }
        return null;
    }
}
