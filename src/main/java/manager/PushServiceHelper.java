package manager;

public class PushServiceHelper {
}
