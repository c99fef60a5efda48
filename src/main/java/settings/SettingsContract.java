package settings;

public class SettingsContract {
}
