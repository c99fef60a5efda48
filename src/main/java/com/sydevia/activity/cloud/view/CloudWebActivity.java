package com.sydevia.activity.cloud.view;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.main.DataCenter;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.base.BaseH5Activity;

/**
 * Cloud storage web page (current service): the cloud store page (the region's store address) for
 * the device ("devId"), goods ("goodsType") and, for a recorder, channel ("chnId", "isNvr") that
 * the caller names, at the page its "routing" names, in the cloud store's H5 page; with no device
 * named, for the current device.
 */
public class CloudWebActivity extends BaseH5Activity<H5CloudStoreFragment> {
    @Override
    public void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (!intent.hasExtra("INTENT_PARAMS_URL")) {
            int chnId = intent.getIntExtra("chnId", -1);
            intent.putExtra("INTENT_PARAMS_URL", chnId < 0 ? bossApiUrl
                    : bossApiUrl + "?chnId=" + chnId + "&isNvr=" + intent.getBooleanExtra("isNvr", false));
            intent.putExtra("INTENT_PARAMS_CLASSIFYID", intent.getStringExtra("goodsType"));
            intent.putExtra("INTENT_PARAMS_ROUTING", intent.getStringExtra("routing"));
            String devId = intent.getStringExtra("devId");
            intent.putExtra("INTENT_PARAMS_SN", devId != null ? devId : DataCenter.getInstance().getCurrentDeviceId());
            intent.putExtra("INTENT_PARAMS_FRAGMENT_CLAZZ", H5CloudStoreFragment.class.getName());
        }
        super.initViews(savedInstanceState);
    }
}
