package com.sydevia.activity.wbs.view;

import com.mobile.base.BaseFragment;

public class WbsMonitorBottomFragment extends BaseFragment {
}
