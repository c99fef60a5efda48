/*
 * Wraps the top-level product list: an ordered list of DeviceTypesMenu groups, each holding its
 * own device types.
 */
package com.sydevia.activity.adddevice.entity;

import java.util.List;

/**
 * 返回产品列表
 */
public class ProductList {
    private List<DeviceTypesMenu> productList;

    public List<DeviceTypesMenu> getProductList() {
        return productList;
    }

    public void setProductList(List<DeviceTypesMenu> productList) {
        this.productList = productList;
    }
}
