package com.sydevia.devset.idr;

import com.mobile.base.BaseActivity;

public class DetectionDurationSetActivity extends BaseActivity {
}
