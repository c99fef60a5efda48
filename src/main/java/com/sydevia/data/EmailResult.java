/*
 * Holds the data string and user id returned by email registration, both null until set.
 */
package com.sydevia.data;

/**
 * 邮箱注册返回值
 */
public class EmailResult {
	private String data;
	private String userId;

	public String getData() {
		return data;
	}
	
	public String getUserId(){
		return userId;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}
}
