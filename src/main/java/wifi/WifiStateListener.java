package wifi;

public class WifiStateListener {
}
