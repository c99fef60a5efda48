package uikit;

public class Color2 {
}
