/*
 * Holds one fixed integer id, assigned once in a static initializer.
 */
package resource;

public final class CommonRes {

	public final static int commonResId;

	static {
		commonResId = 2131755413;
	}
}
