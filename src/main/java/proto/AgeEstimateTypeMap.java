/*
 * Declares ValueMap for AgeEstimateType and adds no members of its own.
 */
package proto;

public final class AgeEstimateTypeMap implements ValueMap<AgeEstimateType> {
}
