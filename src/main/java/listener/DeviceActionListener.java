package listener;

public interface DeviceActionListener {
}
