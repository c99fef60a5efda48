/*
 * Holds one fixed integer id, set once when the class loads.
 */
package resource;

public final class StringRes {

	public final static int stringResId;

	static {
		stringResId = 2131298697;
	}
}
