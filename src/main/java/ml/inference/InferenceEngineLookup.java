/*
 * Number-to-value map for InferenceEngine that declares no members of its own.
 */
package ml.inference;

public final class InferenceEngineLookup implements EnumLookup<InferenceEngine> {
}
