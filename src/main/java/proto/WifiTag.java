/*
 * Carries no state, and WifiReading casts null to it to choose a WifiSampleBuilder constructor.
 */
package proto;

public final class WifiTag {
}
