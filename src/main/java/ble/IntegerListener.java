/*
 * Result callback carrying an Integer payload alongside the result code.
 */
package ble;

public interface IntegerListener extends ResultListener<Integer> {

}
