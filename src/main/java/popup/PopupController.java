package popup;

public class PopupController {
}
