package login;

public class LoginError {
}
