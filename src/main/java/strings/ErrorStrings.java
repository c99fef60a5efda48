package strings;

public class ErrorStrings {
}
