/*
 * Holds thirteen labels for video rotate modes. They come from FunSDK.TS lookups that run once,
 * when the class is initialized.
 */
package app.media.types;

import com.lib.FunSDK;

public class VideoRotateModes {
	public static String[] rotateModes={FunSDK.TS("ORIG"),FunSDK.TS("R"),FunSDK.TS("P180_ALL"),FunSDK.TS("P180_ONE"),
			FunSDK.TS("P180_TWO"),FunSDK.TS("P360_FULL"),FunSDK.TS("P360_SEPE"),FunSDK.TS("P360_HALF"),FunSDK.TS("ROP_R"),
			FunSDK.TS("RORR_R"),FunSDK.TS("RRRR_R"),FunSDK.TS("RRP_R"),FunSDK.TS("P360_FE")};
}
