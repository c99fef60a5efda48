/*
 * Carries a title with a width and height set in the constructor; the fields are public and
 * mutable, and the getters just return them.
 */
package app.model.triplet;

public class DownloadEvent {
    public String title;
    public int width;
    public int height;

    public DownloadEvent(String title, int width, int height) {
        this.title = title;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getTitle() {
        return title;
    }
}
