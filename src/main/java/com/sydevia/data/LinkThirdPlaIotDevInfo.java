package com.sydevia.data;

/**
 * Device link record whose public string fields all start empty, so reads see "" rather than null
 * until a field is reassigned.
 */
public class LinkThirdPlaIotDevInfo {
	public String groupId="";

	public String pid="";

	public String u="";
	public String p="";

	public String adminToken="";
	public String encryptType="";
	
	public String roomId="";

	public String devId="";
	public String devName="";
	public String devIcon="";
}
