/*
 * Empty final class that LightReading uses as the cast type of a builder argument.
 */
package proto;

public final class LightReadingTag {
}
