package registerview;

public interface RegisterCallback {
}
