package com.sydevia.activity.cloud_store.fragment;

import com.mobile.base.BaseFragment;

public class UploadedFragment extends BaseFragment {
}
