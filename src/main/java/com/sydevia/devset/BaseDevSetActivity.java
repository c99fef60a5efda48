package com.sydevia.devset;

import com.mobile.base.BaseActivity;

public class BaseDevSetActivity extends BaseActivity {
}
