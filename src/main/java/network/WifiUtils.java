package network;

public class WifiUtils {
}
