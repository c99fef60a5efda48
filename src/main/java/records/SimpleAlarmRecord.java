package records;

/**
 * A list entry for a local file or an alarm message. checked and selected both mark the entry
 * as chosen in edit mode (the lists use either name).
 */
public class SimpleAlarmRecord implements AlarmRecord {
    public String path;
    public int type;
    public Object data;
    /** Year, month, day, hour, minute, second. */
    public int[] time;
    public boolean playable;
    public boolean softwareFishEye;
    public boolean checked;
    public boolean selected;

    public SimpleAlarmRecord(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public void setTime(int[] time) {
        this.time = time;
    }

    public boolean isSelected() {
        return checked || selected;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
        this.selected = selected;
    }
}
