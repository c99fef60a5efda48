package model;

/**
 * One choice of a time list: the text shown (label) and the value it stands for.
 */
public class ScreenTimeOption<L, V> {
    public final L label;
    public final V value;

    public ScreenTimeOption(L label, V value) {
        this.label = label;
        this.value = value;
    }

    public L getLabel() {
        return label;
    }

    public V getValue() {
        return value;
    }
}
