package view;

public interface QrConfigView {
}
