/*
 * Receives a position when an index changes or is reset.
 */
package app.callback;

public interface IndexListener {
    void onIndexChanged(int position);

    void onIndexReset(int position);
}
