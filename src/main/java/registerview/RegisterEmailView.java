package registerview;

/**
 * The e-mail registration page: told whether the code was sent (see EmailCodeView).
 */
public interface RegisterEmailView extends EmailCodeView {
}
