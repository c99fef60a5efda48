package records;

public class SimpleAlarmRecord {
}
