package model;

public class LoginError {
}
