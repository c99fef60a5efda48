package qrcode;

public class QrCodePresenter {
}
