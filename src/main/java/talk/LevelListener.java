/*
 * Receives 20·log10 of the scaled mean sample magnitude, or 0.0 for silence.
 */
package talk;

/**
 * 音量监听接口
 */
public interface LevelListener {
    void onLevel(double level);
}
