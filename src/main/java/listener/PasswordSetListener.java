package listener;

public interface PasswordSetListener {
}
