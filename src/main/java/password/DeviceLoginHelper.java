package password;

public class DeviceLoginHelper {
}
