package uikit;

public class Drawable2 {
}
