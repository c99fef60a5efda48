/*
 * Presents a device list: the constructor takes the device id list from the shared AccountManager
 * model. requestDeviceList asks that manager for the states of those ids and calls
 * refreshDeviceList on the view once the manager signals completion.
 */
package app.devicelist;

import java.util.List;

import com.xm.activity.base.BasePresenter;
import account.AccountManager;
import account.BaseManager;
import app.view.DeviceListView;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceListViewModel extends BasePresenter<AccountManager> {
    public final List<String> devList;
    public final DeviceListView deviceListView;

    /**
     * Reads the model from the base class here, so a null model makes construction fail with
     * NullPointerException.
     */
    public DeviceListViewModel(DeviceListView deviceListView) {
        Intrinsics.checkNotNullParameter(deviceListView, "ixmDeviceListView");
        AccountManager accountManager = this.getModel();
        if (accountManager == null) {
            Intrinsics.throwNpe();
        }
        List<String> list = accountManager.getDevList();
        Intrinsics.checkNotNullExpressionValue(list, "manager!!.devList");
        this.devList = list;
        this.deviceListView = deviceListView;
    }

    @Override
    public AccountManager createModel() {
        AccountManager accountManager = AccountManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(accountManager, "XMAccountManager.getInstance()");
        return accountManager;
    }

    public List<String> getDevList() {
        return this.devList;
    }

    public final DeviceListView getDeviceListView() {
        return this.deviceListView;
    }

    public void requestDeviceList() {
        AccountManager accountManager = this.getModel();
        if (accountManager == null) {
            Intrinsics.throwNpe();
        }
        // Individual device results are ignored; only completion triggers a full refresh of the
        // view.
        accountManager.requestDeviceStates(this.getDevList(), new BaseManager.DeviceListCallback(){

            @Override
            public void onDeviceResult(String devId) {
                Intrinsics.checkNotNullParameter(devId, "devId");
            }

            @Override
            public void onComplete() {
                DeviceListView deviceListView = DeviceListViewModel.this.getDeviceListView();
                if (deviceListView == null) {
                    Intrinsics.throwNpe();
                }
                deviceListView.refreshDeviceList();
            }
        });
    }
}
