package registerview;

public interface RegisterPhoneView {
}
