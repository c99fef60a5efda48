package com.xm.device.idr.ui.visitor.view;

import com.mobile.base.BaseActivity;

public class IDRVisitorActivity extends BaseActivity {
}
