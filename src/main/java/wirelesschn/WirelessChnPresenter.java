package wirelesschn;

public class WirelessChnPresenter {
}
