package com.sydevia.data;

/**
 * Key names shared by code that passes device, channel and type values; each constant is
 * implicitly public static final.
 */
public interface IntentMark {
	String DEV_ID = "devId";
	String DEV_IDS = "devIds";
	
	String DEV_CHN_ID = "chnId";
	String DEV_CHN_IDS = "devChnIds";
	String DEV_CHN_STATES = "devChnStates";
	
	String DEV_TYPE = "devType";
	String DEV_TYPES = "devTypes";
}
