package control;

/** Told by the live view when its playing starts. */
public interface ControlCallback {

    void onStartPlay();
}
