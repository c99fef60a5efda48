/*
 * Declares the two hooks a settings panel uses to show or hide progress.
 */
package app.whitelight;

public interface WhiteLightProgressCallback {
    public abstract void hideProgress();
    public abstract void showProgress();
}
