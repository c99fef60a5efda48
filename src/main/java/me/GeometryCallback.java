package me;

public interface GeometryCallback {
}
