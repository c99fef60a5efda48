package com.sydevia.activity;

import com.mobile.base.BaseFragment;

public class CustomServiceWebViewFragment extends BaseFragment {
}
