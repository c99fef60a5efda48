package api;

/** What a refresh header or footer shares with the refresh layout (RefreshHeader extends it). */
public interface RefreshInternal {
}
