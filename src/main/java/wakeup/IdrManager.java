package wakeup;

public class IdrManager {
}
