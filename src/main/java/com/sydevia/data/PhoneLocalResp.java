/*
 * Describes one country's phone settings: name, area code head, remark, number rule, id and a
 * default flag. remark and rule are kept as Object and turned into text when read.
 */
package com.sydevia.data;

public class PhoneLocalResp {
	private String country;
	private int id;
	private Object remark;

	public PhoneLocalResp() {
	}

	/**
	 * A null item leaves every field at its default. Otherwise name, index, rule and area code are
	 * copied, while id and def are not set here.
	 */
	public PhoneLocalResp(CountryItem countryItem) {
		if (countryItem == null) {
			return;
		}
		country = countryItem.getName();
		remark = countryItem.getIndex();
		rule = countryItem.getRule();
		head = countryItem.getAreaCode();
	}

	/**
	 * 类型不固定，以Object保存
	 */
	private Object rule;
	private String head;

	public String getCountry() {
		return country;
	}

	/**
	 * Returns the same value as getHead.
	 */
	public String getCountryNum() {
		return head;
	}

	private boolean def;

	public boolean isDef() {
		return def;
	}

	public void setDef(boolean def) {
		this.def = def;
	}

	public String getCountryRemark() {
		return getRemark();
	}


	public String getHead() {
		return head;
	}

	public int getId() {
		return id;
	}

	public String getPhoneNumberRule() {
		return getRule();
	}

	/**
	 * Returns null for null and otherwise toString; for example, an Integer 3 gives "3".
	 */
	public String getRemark() {
		if (remark == null) {
			return null;
		}
		return remark.toString();
	}


	public String getRule() {
		if (rule == null) {
			return null;
		}
		return rule.toString();
	}


	public void setCountry(String country) {
		this.country = country;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRemark(Object remark) {
		this.remark = remark;
	}

	public void setRule(Object rule) {
		this.rule = rule;
	}
}
