package com.sydevia.activity.localset;

import com.sydevia.activity.cloud.view.CloudWebActivity;

/**
 * Shop web page: shows the page given in the "url" extra.
 */
public class WebMallActivity extends CloudWebActivity {
}
