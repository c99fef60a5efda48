package util;

public class PushManager {
}
