package registerview;

public interface EmailCodeView {
}
