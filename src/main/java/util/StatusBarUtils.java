package util;

public class StatusBarUtils {
}
