/*
 * Reports a selection as a result code with a message, a string list, or an index.
 */
package common;

import java.util.ArrayList;

public interface SelectionCallback {

	public void onResult(int result, String message);
	public void onListResult(ArrayList<String> result);
	public void onStatus(int index);
}
