/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package product;

public interface ProductListView {
}
