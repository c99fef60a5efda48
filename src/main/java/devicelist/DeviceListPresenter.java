/*
 * Presenter that reads the device id list from the AccountManager singleton and asks it to refresh
 * the states of those devices. When the request finishes, it tells the DeviceListView through
 * onDeviceListUpdated, after which the view can read the ids again through getNames.
 */
package devicelist;

import com.xm.activity.base.BasePresenter;

import java.util.List;

import account.AccountManager;
import account.BaseManager;
import devicelistview.DeviceListView;

public class DeviceListPresenter extends BasePresenter<AccountManager> {

    public DeviceListView listener;

    public DeviceListPresenter(DeviceListView listener) {
        super();
        this.listener = listener;
    }

    @Override
    public AccountManager createModel() {
        return AccountManager.getInstance();
    }

    public List<String> getNames() {
        return model.getDevList();
    }

    public void loadDevices() {
        // Per-device error messages are dropped here; only the completion call reaches the view.
        model.requestDeviceStates(model.getDevList(), new BaseManager.DeviceListCallback() {
            @Override
            public void onDeviceResult(String errorMsg) {

            }

            @Override
            public void onComplete() {
                listener.onDeviceListUpdated();
            }
        });
    }
}
