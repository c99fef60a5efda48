/*
 * An empty final class that declares no fields or methods.
 */
package proto;

public final class LocaleMarker {
}
