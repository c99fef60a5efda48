package listener;

public interface DeviceItemListener {
}
