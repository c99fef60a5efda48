/*
 * Holds the cloud sync switch as LiveData for the settings screen. loadCloudInfo fetches the
 * current user's cloud info, stores it in the shared CloudInfoHolder.cloudInfo and publishes its
 * sync flag. modifySwitch asks the server for the opposite state, sent as is_sync 1 or 0. Only
 * after the server accepts does it update both the holder and the switch. Both requests are bound
 * to the given activity's lifecycle, and on an error they only show a toast.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.network.ApiClient;
import app.network.MallApi;
import app.util.ToastUtils;

import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.activity.cloud_store.CloudInfoHolder;
import com.sydevia.data.CloudInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import http.ApiResponse;

import java.util.HashMap;

/**
 * The cloud disk's more settings: the switch shows whether the account syncs to the cloud; it is
 * read from the account's cloud info and changed on the server.
 */
public class CloudMoreSettingViewModel extends BaseViewModel {

    /**
     * Starts with no value, so observers receive nothing until a load or a change succeeds.
     */
    private final MutableLiveData<Boolean> switchState = new MutableLiveData<>();

    public LiveData<Boolean> getSwitchState() {
        return switchState;
    }

    public void loadCloudInfo(BaseActivity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataCenter.getUserId());
        ApiClient.createService(MallApi.class).getUserInfo(params)
                .enqueue(new RequestCallBack<BaseResponse<CloudInfo>>(activity.getLifecycle()) {
                    @Override
                    public void onSuccess(ApiResponse<BaseResponse<CloudInfo>> response) {
                        CloudInfo info = response.body().getData();
                        // A response without data leaves both the holder and the switch as they
                        // were.
                        if (info != null) {
                            CloudInfoHolder.cloudInfo = info;
                            switchState.setValue(info.syncIs());
                        }
                    }

                    @Override
                    public void showError(String msg) {
                        ToastUtils.showMessage(msg);
                    }
                });
    }

    /** selected is the switch's state before the click; the server is asked for the other one. */
    public void modifySwitch(BaseActivity activity, boolean selected) {
        // Example: the switch shows on (selected true), so sync is false and the request sends
        // is_sync 0.
        final boolean sync = !selected;
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", DataCenter.getUserId());
        params.put("is_sync", sync ? 1 : 0);
        ApiClient.createService(MallApi.class).modifyUser(params)
                .enqueue(new RequestCallBack<BaseResponse>(activity.getLifecycle()) {
                    @Override
                    public void onSuccess(ApiResponse<BaseResponse> response) {
                        // The holder is still null if loadCloudInfo never succeeded; then only the
                        // switch is updated.
                        if (CloudInfoHolder.cloudInfo != null) {
                            CloudInfoHolder.cloudInfo.setIs_sync(sync ? 1 : 0);
                        }
                        // The switch moves only here, on success, so a failed request leaves it
                        // showing the previous state.
                        switchState.setValue(sync);
                    }

                    @Override
                    public void showError(String msg) {
                        ToastUtils.showMessage(msg);
                    }
                });
    }
}
