package registerview;

public interface RegisterEmailView {
}
