/*
 * Empty final class: it declares no fields, constructors or methods.
 */
package proto;

public final class CategoryTag {
}
