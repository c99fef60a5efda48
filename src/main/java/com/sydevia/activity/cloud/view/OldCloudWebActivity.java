package com.sydevia.activity.cloud.view;

/**
 * Cloud storage web page of the older service: shows the page given in the "url" extra.
 */
public class OldCloudWebActivity extends CloudWebActivity {
}
