/*
 * Lets the user pick the current device's alarm push interval from five fixed choices, stored as
 * PushInterval in its NetWork.PMS config. show starts a read and sets showWhenRead, and
 * OnFunSDKResult parses the reply into networkPms before opening the single-choice dialog. A pick
 * writes the whole bean back with the new interval. The write's reply shows a toast, gives the
 * view the formatted interval and, when the app's notifications are off, asks the view for its
 * push guide.
 */
package app.device.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import app.errors.ErrorManager;

import bytes.ByteUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkPmsBean;
import com.mobile.main.DataCenter;

import common.TimeFormatter;

/**
 * Picker of the alarm push interval (NetWork.PMS PushInterval) of the current device. Showing it
 * reads the device's NetWork.PMS first; a picked interval is written back, and once the device
 * has taken it the view hears the new interval as text.
 */
public class AlarmSetPresenter implements IFunSDKResult {

    /** The intervals offered, in seconds. */
    private static final int[] INTERVALS = {30, 60, 120, 180, 300};

    public interface AlarmSetView {
        void onIntervalChanged(String intervalText);

        /** Called after a save while the app's notifications are off, so pushes would not show. */
        default void onShowPushGuide() {
        }
    }

    /** Whether back or a touch outside closes the picker. */
    public boolean cancelable = true;
    private final Context context;
    private AlarmSetView view;
    private AlertDialog dialog;
    /**
     * The last NetWork.PMS read from the device. The picker and saveInterval only run after a
     * successful read has filled it.
     */
    private NetworkPmsBean networkPms;
    /**
     * Every request passes this id, so its replies reach OnFunSDKResult.
     */
    private int userId;
    /**
     * True only between show and the config reply, so a reply that arrives after dismiss does not
     * open the picker.
     */
    private boolean showWhenRead;

    public AlarmSetPresenter(Context context) {
        this.context = context;
        userId = FunSDK.RegUser(this);
    }

    public void setView(AlarmSetView view) {
        this.view = view;
    }

    public void setCallback(AlarmSetView view) {
        setView(view);
    }

    public void setIntervalListener(AlarmSetView view) {
        setView(view);
    }

    /** Reads the device's NetWork.PMS and then opens the picker on the current interval. */
    public void show() {
        // A show while the dialog is up starts no second read and no second dialog.
        if (isShowing()) {
            return;
        }
        showWhenRead = true;
        FunSDK.DevCmdGeneral(userId, getDevId(), 1042, "NetWork.PMS", -1, 8000, null, -1, 0);
    }

    public void showIntervalPicker() {
        show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isIntervalShowing() {
        return isShowing();
    }

    public void dismiss() {
        // Clearing the flag keeps a read still in flight from opening the picker after the user
        // has closed it.
        showWhenRead = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismissIntervalPicker() {
        dismiss();
    }

    /** Closes the picker and stops taking device replies. */
    public void release() {
        dismiss();
        FunSDK.UnRegUser(userId);
    }

    private String getDevId() {
        return DataCenter.getInstance().getCurrentDeviceId();
    }

    private void openPicker() {
        String[] names = new String[INTERVALS.length];
        // checked stays -1 when the device's interval is not an offered value, for example 90
        // seconds, so no item is preselected.
        int checked = -1;
        for (int i = 0; i < INTERVALS.length; i++) {
            names[i] = TimeFormatter.formatInterval(INTERVALS[i]);
            if (INTERVALS[i] == networkPms.PushInterval) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(names, checked, (d, which) -> {
                    // The first pick closes the dialog and saves at once, with no confirm button.
                    d.dismiss();
                    saveInterval(INTERVALS[which]);
                })
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    private void saveInterval(int seconds) {
        // The picked value goes into the cached bean, and its other fields are sent back unchanged
        // with it.
        networkPms.PushInterval = seconds;
        FunSDK.DevSetConfigByJson(userId, getDevId(), "NetWork.PMS",
                new HandleConfigData<>().getSendData(HandleConfigData.getFullName("NetWork.PMS", -1), networkPms),
                -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies for other configs are ignored.
        if (!"NetWork.PMS".equals(ex.str)) {
            return 0;
        }
        // A negative arg1 marks a failed read or write. The pending show is dropped and
        // ErrorManager reports the failure.
        if (msg.arg1 < 0) {
            showWhenRead = false;
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
            return 0;
        }
        // The 5131 reply carries the config that show asked for.
        if (msg.what == 5131) {
            HandleConfigData<NetworkPmsBean> data = new HandleConfigData<>();
            if (ex.pData != null && data.getDataObj(ByteUtils.bytesToString(ex.pData), NetworkPmsBean.class)) {
                networkPms = data.getObj();
                if (showWhenRead) {
                    showWhenRead = false;
                    openPicker();
                }
            } else {
                // An empty or unparsable reply also drops the pending show and shows a
                // read-failure toast.
                showWhenRead = false;
                Toast.makeText(context, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
            }
        } else if (msg.what == 5129) {
            Toast.makeText(context, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            if (view != null) {
                view.onIntervalChanged(TimeFormatter.formatInterval(networkPms.PushInterval));
                // The push guide is asked for only when a view is set and the app's notifications
                // are turned off.
                if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    view.onShowPushGuide();
                }
            }
        }
        return 0;
    }
}
