/*
 * Pairs a local alarm tip switch with its display text; the constructor takes the switch first,
 * then the text.
 */
package app.alarm;

import com.lib.sdk.bean.AlarmLocalTipSwitch;

public class AlarmTipEntry {
	public AlarmLocalTipSwitch tipSwitch;
	public String text;

	public AlarmTipEntry(AlarmLocalTipSwitch tipSwitch, String text) {
		this.tipSwitch = tipSwitch;
		this.text = text;
	}

	public AlarmLocalTipSwitch getTipSwitch() {
		return tipSwitch;
	}

	public String getText() {
		return text;
	}
}
