package login;

public class LoginErrorDialog {
}
