package com.xm.ui.widget.listselectitem.extra.data;

/** One choice of a select list: the title shown and the value it stands for. */
public class ItemData<T> {
    public String key;
    public T value;

    public ItemData(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
