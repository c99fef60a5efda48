package popup;

public class LightAlarmPopup {
}
