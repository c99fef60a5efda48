/*
 * Carries a disk on/off flag and a string array; setSpk keeps the caller's array itself, not a
 * copy.
 */
package com.sydevia.data;

public class DiskConfigBean {

	private boolean disk;
	private String[] spk;
	public String[] getSpk() {
		return spk;
	}
	public boolean isDisk() {
		return disk;
	}
	public void setDisk(boolean disk) {
		this.disk = disk;
	}
	public void setSpk(String[] spk) {
		this.spk = spk;
	}
}
