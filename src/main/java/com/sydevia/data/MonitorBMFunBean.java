/*
 * Holds a fixed id, title and pair of icon resources, plus one mutable checked flag that starts
 * false.
 */
package com.sydevia.data;

/**
 * A function button of the monitor page: id, title, icon and the icon used while checked.
 */
public class MonitorBMFunBean {
    private final int id;
    private final String title;
    private final int drawable;
    private final int checkedDrawable;
    private boolean checked;

    public MonitorBMFunBean(int id, String title, int drawable) {
        // Passes the same icon for both states, so checking this button changes no icon.
        this(id, title, drawable, drawable);
    }

    public MonitorBMFunBean(int id, String title, int drawable, int checkedDrawable) {
        this.id = id;
        this.title = title;
        this.drawable = drawable;
        this.checkedDrawable = checkedDrawable;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getCheckedDrawable() {
        return checkedDrawable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
