/*
 * Wrapper whose single RESULT field holds the parsed list of CountryItem entries. The field is
 * null when the key is absent.
 */
package com.sydevia.data;

import java.util.List;

public class CountryList {
    private List<CountryItem> RESULT;

    public List<CountryItem> getRESULT() {
        return RESULT;
    }

    public void setRESULT(List<CountryItem> RESULT) {
        this.RESULT = RESULT;
    }
}
