package com.sydevia.devset;

import com.mobile.base.BaseActivity;

public class WeekSelectActivity extends BaseActivity {
}
