package uikit;

public class Id {
}
