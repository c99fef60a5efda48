/*
 * Pairs a display text with an alarm info bean; the constructor sets both and getters return them.
 */
package app.alarm;

import com.lib.sdk.bean.AlarmInfoBean;

public class AlarmInfoEntry {
	public AlarmInfoBean alarmInfo;
	public String text;

	public AlarmInfoEntry(String text, AlarmInfoBean aib) {
		this.alarmInfo = aib;
		this.text = text;
	}

	public AlarmInfoBean getAlarmInfo() {
		return alarmInfo;
	}

	public String getText() {
		return text;
	}
}
