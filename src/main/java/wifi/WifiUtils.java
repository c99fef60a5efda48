package wifi;

public class WifiUtils {
}
