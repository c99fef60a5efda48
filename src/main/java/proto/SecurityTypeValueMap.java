/*
 * Empty final class declared as an EnumValueMap over SecurityType.
 */
package proto;

public final class SecurityTypeValueMap implements EnumValueMap<SecurityType> {
}
