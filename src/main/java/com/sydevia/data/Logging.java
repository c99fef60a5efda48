/*
 * Pairs a date string with a log text whose tail, from a "---END_SIGN" marker onward, is cut off
 * on first read.
 */
package com.sydevia.data;

/**
 * 日志记录类
 */
public class Logging {
	private String _log;
	private String date;
	private boolean _bFormat = true;

	public Logging(String date, String log) {
		this._log = log;
		this.date = date;
	}

	public String getDate(){
		return this.date;
	}
	
	/**
	 * Trims at most once and keeps the result: "abc---END_SIGNx" becomes "abc". A marker at index
	 * 0, or no marker at all, leaves the text whole.
	 */
	public String getLog() {
		if (_bFormat) {
			_bFormat = false;
			int i = _log.indexOf("---END_SIGN");
			if (i > 0) {
				_log = _log.substring(0, i);
			}
		}

		return _log;
	}
	
	public void setDate(String date){
		this.date = date;
	}
}
