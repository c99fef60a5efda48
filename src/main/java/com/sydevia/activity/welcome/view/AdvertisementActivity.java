package com.sydevia.activity.welcome.view;

import android.os.Bundle;

import com.sydevia.activity.cloud.view.CloudWebActivity;

/**
 * Advertisement web page: shows the page given in the "adUrl" extra as it is (a third-party page).
 */
public class AdvertisementActivity extends CloudWebActivity {
    @Override
    public void initViews(Bundle savedInstanceState) {
        getIntent().putExtra("INTENT_PARAMS_URL", getIntent().getStringExtra("adUrl")).putExtra("INTENT_PARAMS_IS_THIRD", true);
        super.initViews(savedInstanceState);
    }
}
