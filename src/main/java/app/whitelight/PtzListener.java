/*
 * Callback pair for PTZ movement starting and stopping, each carrying command, step and speed
 * flag.
 */
package app.whitelight;

public interface PtzListener {
    void onPtzMove(int cmd , int step , boolean isFast);
    void onPtzStop(int cmd , int step , boolean isFast);
}
