package util;

public class AppLogger {
}
