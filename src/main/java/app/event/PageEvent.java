package app.event;

/**
 * An operation a settings page runs through its view model (start, end and result are reported to
 * the page).
 */
public class PageEvent {
}
