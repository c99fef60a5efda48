package listener;

public interface FunSdkCallback {
}
