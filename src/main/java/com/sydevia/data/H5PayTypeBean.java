/*
 * Holds the pay host address, the boss host address and a pay type string, all null until set. The
 * pay type is kept as text and is not checked against any fixed set.
 */
package com.sydevia.data;

public class H5PayTypeBean {
	private String payHostUrl;
	private String bossHostUrl;
	private String payType;
	public String getPayHostUrl() {
		return payHostUrl;
	}
	public void setPayHostUrl(String payHostUrl) {
		this.payHostUrl = payHostUrl;
	}
	public String getBossHostUrl() {
		return bossHostUrl;
	}
	public void setBossHostUrl(String bossHostUrl) {
		this.bossHostUrl = bossHostUrl;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
}
