/*
 * Holds a device id, a service classification id and an order state for one order result. All
 * three are strings that stay null until set, and the state is stored as text with no check on its
 * value.
 */
package com.sydevia.data;

public class OrderResultBean {
	
	private String devId;	  // 设备Id
	private String classifyId;	 // 服务分类ID
	private String orderState;	  // 订单状态

	
	public String getClassifyId() {
        return classifyId;
    }
    
    public String getDevId() {
        return devId;
    }
    
    public String getOrderState() {
        return orderState;
    }
	
  

    public void setDevId(String devId) {
        this.devId = devId;
    }
	
	public void setClassifyId(String classifyId) {
	    this.classifyId = classifyId;
	}
	public void setOrderState(String orderState) {
	    this.orderState = orderState;
	}
}
