package uikit;

public class Layout {
}
