/*
 * Serializable description of a country or region: name, number, dialling code, rule string,
 * recommended flag and two service URLs. bindRegion merges a RegionBean into an existing item.
 */
package com.sydevia.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @Description 国家简单信息
 */
public class CountryItem implements Serializable {
    private String name;       // 国家名
    private String index;      // 国家编号
    private String areaCode;    // 区号
    private String rule;       // 规则
    private boolean isRecommend; // 是否是推荐的区域
    private String amsUrl; // AMS Url
    private String capsUrl; // CAPS Url

    @Override
    public String toString() {
        // Produces, for example, CountryItem{name='X', index='1', areaCode='2', rule='r',
        // isRecommend=false, amsUrl='a', capsUrl='c'}. Null fields print as 'null'.
        return new StringBuilder().append("CountryItem{").append("name='").append(name).append('\'').append(", index='").append(index).append('\'').append(", areaCode='").append(areaCode).append('\'').append(", rule='").append(rule).append('\'').append(", isRecommend=").append(isRecommend).append(", amsUrl='").append(amsUrl).append('\'').append(", capsUrl='").append(capsUrl).append('\'').append('}').toString();
    }

    /**
     * Copies the region's country number only when index is null or empty, so an existing number
     * is kept. For example, index "" becomes the region's number. Both URLs are always
     * overwritten, even with null, and item must not be null.
     */
    public void bindRegion(RegionBean item){
        if (TextUtils.isEmpty(index)) {
            this.index = item.getCountryNo();
        }
        this.amsUrl = item.getAmsUrl();
        this.capsUrl = item.getCapsUrl();
    }

    public String getName() {
        return name;
    }


    public String getAmsUrl() {
        return amsUrl;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCapsUrl() {
        return capsUrl;
    }

    public String getIndex() {
        return index;
    }

    public String getRule() {
        return rule;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setAmsUrl(String amsUrl) {
        this.amsUrl = amsUrl;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCapsUrl(String capsUrl) {
        this.capsUrl = capsUrl;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
