package com.sydevia.activity.welcome.view;

import com.sydevia.activity.cloud.view.CloudWebActivity;

/**
 * Advertisement web page: shows the page given in the "url" extra.
 */
public class AdvertisementActivity extends CloudWebActivity {
}
