package push;

public class PushManager {
}
