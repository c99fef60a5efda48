/*
 * A labelled login event with an integer value, which is 0 when the one-argument constructor is
 * used.
 */
package model;

public class LoginEvent {
    public String label;
    public int value;

    public LoginEvent(String label) {
        this.label = label;
    }

    public LoginEvent(String label, int value) {
        this.label = label;
        this.value = value;
    }


    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }
}
