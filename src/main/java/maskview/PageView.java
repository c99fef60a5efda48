/*
 * Declares no members; it serves only as a type to implement or check against.
 */
package maskview;

public interface PageView {
}
