package utils;

public class CommonUtils {
}
