/*
 * Holds the display labels for record and picture type choices and a _thumb suffix constant. The
 * labels come from FunSDK.TS lookups that run once, when the class is initialized.
 */
package app.media.types;

import com.lib.FunSDK;

public class RecordPicTypes {
	/**
	 * Seven record labels, with the all entry first. They are fetched at class initialization and
	 * are not refreshed afterwards.
	 */
	public static String[] recordTypes = { FunSDK.TS("record_all"), FunSDK.TS("record_alarm"),
			FunSDK.TS("record_detect"), FunSDK.TS("record_regular"), FunSDK.TS("record_manual"),
			FunSDK.TS("record_key"), FunSDK.TS("record_mark") };
	/**
	 * Eight picture labels, with the all entry first, filled the same way.
	 */
	public static String[] picTypes = { FunSDK.TS("pic_all"), FunSDK.TS("pic_alarm"), FunSDK.TS("pic_detect"),
			FunSDK.TS("pic_regular"), FunSDK.TS("pic_manual"), FunSDK.TS("pic_key"), FunSDK.TS("pic_burst_shoot"),
			FunSDK.TS("pic_time_lapse") };

	public static String thumbSuffix = "_thumb";
}
