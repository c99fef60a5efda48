package uikit;

public class AnimRes {
}
