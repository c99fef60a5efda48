package presenter;

public class QrPresenter {
}
