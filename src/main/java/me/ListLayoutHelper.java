package me;

public interface ListLayoutHelper {
}
