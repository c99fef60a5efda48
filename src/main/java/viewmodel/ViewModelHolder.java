/*
 * Declares an empty public class with no fields or methods.
 */
package viewmodel;

public class ViewModelHolder {
}
