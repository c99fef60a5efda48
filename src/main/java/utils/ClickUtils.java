package utils;

public class ClickUtils {
}
