package x0;

public class GestureHelper {
}
