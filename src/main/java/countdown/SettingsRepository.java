package countdown;

/** Told by a count-down button when its count starts, every second of it, and when it ends. */
public interface SettingsRepository {

    void onCountDownStart();

    void onCountDownTick(int time);

    void onCountDownFinish();
}
