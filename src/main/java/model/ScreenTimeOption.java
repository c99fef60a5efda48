package model;

public class ScreenTimeOption<A,B> {
}
