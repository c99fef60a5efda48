package app.state;

/**
 * How a refresh header's view is laid out and moved while the list is pulled (its spinner style).
 */
public class Option {
}
