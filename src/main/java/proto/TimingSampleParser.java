/*
 * Implements EnumValueMap for TimingPhase but declares no members itself.
 */
package proto;

public final class TimingSampleParser implements EnumValueMap<TimingPhase> {

}
