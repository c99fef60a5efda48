/*
 * Implements Converter from Integer to SignalLevel but declares no members itself.
 */
package proto;

public final class WifiSignalConverter implements Converter<Integer, SignalLevel> {

}
