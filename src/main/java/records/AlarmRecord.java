package records;

/**
 * One entry of a picture/video list: a local file (path) or an alarm (data), with its time.
 */
public interface AlarmRecord {
    String getPath();

    Object getData();

    void setData(Object data);

    void setTime(int[] time);
}
