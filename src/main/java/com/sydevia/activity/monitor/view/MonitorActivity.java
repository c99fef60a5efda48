package com.sydevia.activity.monitor.view;

import com.mobile.base.BaseActivity;

public class MonitorActivity extends BaseActivity {
}
