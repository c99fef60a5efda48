/*
 * Value holder for one month: month number, year and date are fixed at construction, while the
 * display label can be replaced later.
 */
package calendar;

import java.util.Date;

public class MonthDescriptor {

    public final int month;
    public final int year;
    public final Date date;
    /**
     * The only mutable field, so one descriptor can be relabelled without building a new one.
     */
    public String label;

    public MonthDescriptor(int month, int year, Date date, String label) {
        this.month = month;
        this.year = year;
        this.date = date;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "MonthDescriptor{" +
                "label='" + label + '\'' +
                ", month=" + month +
                ", year=" + year +
                '}';
    }
}
