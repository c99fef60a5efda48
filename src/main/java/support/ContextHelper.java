package support;

public class ContextHelper {
}
