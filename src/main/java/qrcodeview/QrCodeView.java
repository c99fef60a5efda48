package qrcodeview;

public interface QrCodeView {
}
