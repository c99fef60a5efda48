package com.sydevia.activity.localset;

import com.sydevia.activity.cloud.view.CloudWebActivity;

/**
 * Shop web page: the cloud store page as CloudWebActivity loads it, with no device or goods named.
 */
public class WebMallActivity extends CloudWebActivity {
}
