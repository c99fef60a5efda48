/*
 * Handles the cloud-info request. When the response has a body, its data goes into
 * CloudInfoHolder.cloudInfo, where the static field makes it readable from anywhere. Errors are
 * ignored.
 */
package com.sydevia.activity.cloud_store;

import com.lib.FunSDK;
import com.sydevia.data.CloudInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import http.ApiResponse;

class CloudMemberDataCallback extends RequestCallBack<BaseResponse<CloudInfo>> {
    public CloudMemberDataCallback() {
    }

    /**
     * Left empty, so a failed request leaves any earlier cloudInfo in place.
     */
    @Override
    public void showError(String error) {
    }

    @Override
    public void onSuccess(ApiResponse<BaseResponse<CloudInfo>> response) {
        if (response.body() != null) {
            CloudInfoHolder.cloudInfo = response.body().getData();
            FunSDK.Log("CloudDisk success");
        }
    }
}
