package lifecycle;

public class AppLifecycle {
}
