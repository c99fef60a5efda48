package sensor;

public class ChannelPresenter {
}
