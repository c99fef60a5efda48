/*
 * Empty class; its type on a null argument picks the SampleMessageBuilder constructor.
 */
package proto;

public final class SampleMessageAccess {
}
