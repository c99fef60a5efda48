/*
 * An empty final class with no fields or methods of its own.
 */
package proto;

public final class PagedTag {
}
