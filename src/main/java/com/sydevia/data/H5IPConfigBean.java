/*
 * Groups the service base addresses used by H5 pages: ams, caps, boss, jvss, bury, popover and
 * open API. Each one has a plain getter and setter. The fields are declared after the methods but
 * behave the same.
 */
package com.sydevia.data;

public class H5IPConfigBean {
	public H5IPConfigBean() {
	}
	
	/**
	 * Sets six of the seven addresses. openApiUrl is not a parameter and stays null until
	 * setOpenApiUrl is called. The super() call only runs Object's constructor.
	 */
	public H5IPConfigBean(String amsUrl, String capsUrl, String bossUrl,
			String jvssUrl, String buryUrl, String popoverUrl) {
		super();
		this.amsUrl = amsUrl;
		this.capsUrl = capsUrl;
		this.bossUrl = bossUrl;
		this.jvssUrl = jvssUrl;
		this.buryUrl = buryUrl;
		this.popoverUrl = popoverUrl;
	}
	private String amsUrl;
	
	public String getAmsUrl() {
		return amsUrl;
	}

	public void setAmsUrl(String amsUrl) {
		this.amsUrl = amsUrl;
	}

	public String getCapsUrl() {
		return capsUrl;
	}

	public void setCapsUrl(String capsUrl) {
		this.capsUrl = capsUrl;
	}

	public String getBossUrl() {
		return bossUrl;
	}

	public void setBossUrl(String bossUrl) {
		this.bossUrl = bossUrl;
	}

	public String getJvssUrl() {
		return jvssUrl;
	}

	public void setJvssUrl(String jvssUrl) {
		this.jvssUrl = jvssUrl;
	}

	public String getBuryUrl() {
		return buryUrl;
	}

	public void setBuryUrl(String buryUrl) {
		this.buryUrl = buryUrl;
	}

	private String capsUrl;
	private String bossUrl;
	private String jvssUrl;
	private String buryUrl;
	private String popoverUrl;
	private String openApiUrl;
	public String getPopoverUrl() {
		return popoverUrl;
	}
	public void setPopoverUrl(String popoverUrl) {
		this.popoverUrl = popoverUrl;
	}
	public String getOpenApiUrl() {
		return openApiUrl;
	}
	public void setOpenApiUrl(String openApiUrl) {
		this.openApiUrl = openApiUrl;
	}
}
