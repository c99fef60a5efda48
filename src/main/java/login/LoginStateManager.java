package login;

public class LoginStateManager {
}
