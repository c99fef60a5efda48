package prefs;

public class PrefsStoreHolder {
}
