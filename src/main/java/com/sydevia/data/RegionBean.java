/*
 * Holds a set of service URL strings tied to a country number. toPhoneLocalResp maps that number
 * to a CountryItem by searching the list from CountryHelper and links the match back to this
 * region. The other members are plain getters and setters.
 */
package com.sydevia.data;

import android.text.TextUtils;

import app.util.CountryHelper;

import java.util.List;

public class RegionBean  {

    private String amsUrl;
    private String bossUrl;
    private String buryUrl;
    private String capsUrl;
    private String countryNo;
    private String jvssUrl;
    private String openApiUrl;
    private String popoverUrl;

    public String getAmsUrl() {
        return amsUrl;
    }

    public String getBossUrl() {
        return bossUrl;
    }

    public String getBuryUrl() {
        return buryUrl;
    }

    public String getCapsUrl() {
        return capsUrl;
    }

    public String getCountryNo() {
        return countryNo;
    }

    public String getJvssUrl() {
        return jvssUrl;
    }

    public String getOpenApiUrl() {
        return openApiUrl;
    }

    public String getPopoverUrl() {
        return popoverUrl;
    }

    public void setAmsUrl(String amsUrl) {
        this.amsUrl = amsUrl;
    }

    public void setBossUrl(String bossUrl) {
        this.bossUrl = bossUrl;
    }

    public void setBuryUrl(String buryUrl) {
        this.buryUrl = buryUrl;
    }

    public void setCapsUrl(String capsUrl) {
        this.capsUrl = capsUrl;
    }

    public void setCountryNo(String countryNo) {
        this.countryNo = countryNo;
    }

    public void setJvssUrl(String jvssUrl) {
        this.jvssUrl = jvssUrl;
    }

    public void setOpenApiUrl(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    public void setPopoverUrl(String popoverUrl) {
        this.popoverUrl = popoverUrl;
    }

    /**
     * Walks the CountryHelper item list and returns the first item whose getIndex() equals
     * countryNo, or null when countryNo is null or empty or no item matches.
     */
    public CountryItem toPhoneLocalResp() {
        CountryItem spinnerLocalResp = null;
        List<CountryItem> phoneRule = CountryHelper.companion.getCountryItems();
        for (CountryItem item : phoneRule) {
            // The emptiness test comes first, so a null countryNo never reaches equals; for
            // example, countryNo "A" matches only an item whose index is exactly "A", because the
            // comparison is case-sensitive.
            if (!TextUtils.isEmpty(countryNo) && countryNo.equals(item.getIndex())) {
                spinnerLocalResp = item;
                // Binding happens on the matched item itself, so the returned object carries this
                // region.
                item.bindRegion(this);
                // Stopping at the first match means any later items with the same index are
                // neither returned nor bound.
                break;
            }
        }

        return spinnerLocalResp;
    }
}
