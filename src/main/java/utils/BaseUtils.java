package utils;

public class BaseUtils {
}
