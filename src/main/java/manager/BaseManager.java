package manager;

public class BaseManager {
}
