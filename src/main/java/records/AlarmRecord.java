package records;

public class AlarmRecord {
}
