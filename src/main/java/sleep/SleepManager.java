package sleep;

public class SleepManager {
}
