package com.sydevia.activity.cloud.view;

import com.mobile.base.BaseFragment;

public class H5CloudServerFragment extends BaseFragment {
}
