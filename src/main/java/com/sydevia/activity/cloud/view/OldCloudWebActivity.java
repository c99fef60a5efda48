package com.sydevia.activity.cloud.view;

/**
 * Cloud storage web page of the older service: the same cloud store page as CloudWebActivity.
 */
public class OldCloudWebActivity extends CloudWebActivity {
}
