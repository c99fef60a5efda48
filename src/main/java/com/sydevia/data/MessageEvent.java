/*
 * Event object carrying a message id, an optional device id, name and type, and flags about cloud
 * service, list refresh and the wait dialog. The constants are the message ids it is built with,
 * and each constructor sets the id together with whatever device data that event needs.
 */
package com.sydevia.data;

/**
 * 消息事件对象
 */
public class MessageEvent {
	/**
	 * Each id has its own value, so a switch on messageId can tell them apart.
	 */
	public static final int EE_ACCOUNT_DEVICE_ALREADY_EXIST = 1;
	public static final int SYSTEM_CHANGE_INFORMATION = 2; // 修改用户信息
	public static final int LOGOUT_RESULT = 3;
	public static final int DESTROY_SERVICE_OK_RESULT = 4;
    public static final int ADD_DEVICE = 5; // 添加设备
    public static final int REMOVE_DEVICE = 6; // 删除设备
    public static final int REFRESH_DEVICE = 7; // 刷新设备
    public static final int CHANGE_DEVICE_INFO = 8; // 修改设备信息
    public static final int SHOW_CLOUD_SERVER = 9; // 显示云服务
	/**
	 * Declared out of numeric order: ids 10 to 13 follow below, and 1537 stands apart from the 1
	 * to 14 run.
	 */
	public static final int UPDATE_SHARED_DEV_LIST_FROM_SERVER = 14;
	public static final int ADD_DEVICE_BY_SHARED = 10;
	public static final int ADD_DEVICE_BY_UPDATE = 11;
	public static final int REMOVE_DEVICE_BY_UPDATE = 12;
	public static final int UPDATE_CLOUD_SERVICE = 13; // 更新云服务状态
	public static final int SYS_ABILITY_UPDATE_FINISH = 1537;
	/**
	 * These three flags start false and change only through their setters.
	 */
	private boolean isSupportCloudService; // 是否支持云服务
	private boolean isShowCloudServer; // 是否显示云服务
	private boolean isRefreshDeviceList; // 刷新设备列表
	private String devId;
	private String devName;
	private int devType;
	/**
	 * Starts true while the other flags start false; setDismissWaitDlg(false) is the only way to
	 * clear it.
	 */
	private boolean isDismissWaitDlg= true; // 是否关闭等待弹框
	private int messageId;

	/**
	 * Leaves devId and devName null and devType at 0.
	 */
	public MessageEvent(int messageId) {
    	this.messageId = messageId;
    }
	
	 public MessageEvent(int messageId, String devId) {
	    	this.messageId = messageId;
	    	this.devId = devId;
	 }

	 /**
	  * This is the only constructor that sets devType. No constructor takes devName, so it must
	  * come from setDevName.
	  */
	 public MessageEvent(int messageId, String devId, int devType) {
		 this.devId = devId;
	    	this.messageId = messageId;
	    	this.devType = devType;
	 }

	public String getDevId() {
		return devId;
	}

	public String getDevName(){
		return devName;
	}
	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {

	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public void setDevName(String devName){
		this.devName = devName;
	}

	public boolean isShowCloudServer() {
		return isShowCloudServer;
	}

	public void setShowCloudServer(boolean showCloudServer) {
		isShowCloudServer = showCloudServer;
	}

	public boolean isSupportCloudService() {
		return isSupportCloudService;
	}

	public void setSupportCloudService(boolean supportCloudService) {
		isSupportCloudService = supportCloudService;
	}

	public boolean isDismissWaitDlg() {
		return isDismissWaitDlg;
	}

	public void setDismissWaitDlg(boolean dismissWaitDlg) {
		isDismissWaitDlg = dismissWaitDlg;
	}

	public boolean isRefreshDeviceList() {
		return isRefreshDeviceList;
	}

	public void setRefreshDeviceList(boolean refreshDeviceList) {
		isRefreshDeviceList = refreshDeviceList;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}
}
