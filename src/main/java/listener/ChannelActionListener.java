package listener;

/**
 * A channel's owner: gets the stream reports and says whether a failed device login should offer
 * to change the device password (getLoginListener).
 */
public interface ChannelActionListener extends DeviceListener2 {
    default boolean getLoginListener() {
        return false;
    }
}
