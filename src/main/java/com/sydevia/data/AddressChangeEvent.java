package com.sydevia.data;

/**
 * 地址变更
 */
public class AddressChangeEvent {

}
