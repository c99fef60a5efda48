/*
 * Bundles a default region, a list of phone rules and a list of region URL sets. getDef scans the
 * rule list for the rule flagged as default. The rest are plain getters and setters that store and
 * return references as given.
 */
package com.sydevia.data;

import java.util.List;

public class PhoneRuleAndRegionBean {

    private RegionBean defaultCountry;

    private List<PhoneLocalResp> phoneRule;

    private List<RegionBean> regionUrl;

    /**
     * Returns the first rule whose isDef() is true, or null when none is flagged or the list is
     * empty; phoneRule must be set before calling, since the loop reads it directly.
     */
    public PhoneLocalResp getDef() {
        for (PhoneLocalResp data:phoneRule){
            if (data.isDef()){
                return data;
            }
        }
        return null;
    }

    public RegionBean getDefaultCountry() {
        return defaultCountry;
    }

    public List<PhoneLocalResp> getPhoneRule() {
        return phoneRule;
    }

    public List<RegionBean> getRegionUrl() {
        return regionUrl;
    }

    public void setDefaultCountry(RegionBean defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public void setPhoneRule(List<PhoneLocalResp> phoneRule) {
        this.phoneRule = phoneRule;
    }

    public void setRegionUrl(List<RegionBean> regionUrl) {
        this.regionUrl = regionUrl;
    }
}
