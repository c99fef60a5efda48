package registerview;

public interface RegisterSubmitView {
}
