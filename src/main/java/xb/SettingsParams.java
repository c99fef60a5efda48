package xb;

public class SettingsParams {
}
