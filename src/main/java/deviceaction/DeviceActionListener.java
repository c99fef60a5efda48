package deviceaction;

/** Told which action was picked on a device of the list: the action, the device and its channel. */
public interface DeviceActionListener {

    void onAction(int action, int position, int subPosition);

    default void onDeviceAction(int action, int position, int subPosition) {
        onAction(action, position, subPosition);
    }
}
