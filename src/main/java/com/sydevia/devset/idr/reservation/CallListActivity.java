/*
 * Lists the reserved call times stored for one device and lets the user add, open or delete them.
 * initLayout builds the list and loads entries through ReserveWakeUpManager. The list also reloads
 * on refresh and on device status changes, and each loaded list replaces callList and is passed to
 * the adapter. Adding is capped at five entries and opens CallSetActivity with 0 and position -1,
 * while tapping an entry opens it with 1 and that position. Deleting wakes the doorbell first when
 * the device type is supported, then removes the entry on the device and in the list.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Message;
import alarm.push.StateListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.errors.ErrorManager;
import app.dratelix.ResultCallback;
import app.reserve.wakeup.ReserveWakeUpManager;
import app.store.PrefsStore;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.mobile.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 来电呼叫列表
 */
public class CallListActivity extends BaseActivity implements StateListener {

    public ImageView emptyView;
    public RecyclerView recyclerView;
    /**
     * Starts empty and is replaced by each successful non-null load; the adapter is constructed
     * with this initial instance and receives later lists through updateParameters.
     */
    public List<ReserveWakeUp.Parameter> callList = new ArrayList<>();
    public ReserveListAdapter adapter;
    public String deviceId;
    /**
     * Created lazily by loadCallList, which initLayout runs, so wakeDoorbell and deleteCallTime
     * rely on a load having been started first; released in onDestroy.
     */
    public ReserveWakeUpManager wakeUpManager;

    public ReserveListAdapter.ItemActionListener adapterListener = new ReserveListAdapter.ItemActionListener() {
        @Override
        public void onItemClick(View v, int pos) {
            CallSetActivity.launch(CallListActivity.this, deviceId, 1, (ArrayList<ReserveWakeUp.Parameter>) callList, pos);
        }

        @Override
        public void onDeleteClick(View v, final int pos) {
            wakeDoorbell(pos);
        }
    };

    @Override
    public void initLayout() {
        setContentView(R.layout.idr_call_list_act);
        deviceId = getDevId();
        initViews();
        // Triggers the first load directly rather than waiting for a login callback.
        onLoginResult(true);
    }

    /**
     * Hides the empty image before reloading; loadCallList shows it again if the result is empty
     * or null.
     */
    public void onRefresh(boolean bSuccess) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        loadCallList();
    }

    public void onLoginResult(boolean bLogin) {
        loadCallList();
    }

    public final void loadCallList() {
        if (wakeUpManager == null) {
            wakeUpManager = new ReserveWakeUpManager();
        }
        getLoadingDialog().show();
        // A null result only shows the empty image and keeps the old list; a non-null result
        // replaces callList, and the tip shows only when at least one entry exists. Example: 0
        // entries show the empty image and hide the tip, while 2 entries do the reverse.
        wakeUpManager.getAllReserveItem(deviceId, new ResultCallback<List<ReserveWakeUp.Parameter>>() {
            @Override
            public void onSuccess(List<ReserveWakeUp.Parameter> parameters) {
                getLoadingDialog().dismiss();
                if (parameters != null) {
                    callList = parameters;
                    adapter.updateParameters(parameters);
                    emptyView.setVisibility(callList.size() == 0 ? View.VISIBLE : View.GONE);
                    setViewVisibility(R.id.call_reservation_list_tip, callList.size() == 0 ? View.GONE : View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errMsg) {
                getLoadingDialog().dismiss();
                // Failures that carry both an SDK message and content go to ErrorManager;
                // otherwise a non-empty error text is shown as a toast, and an empty one shows
                // nothing.
                if (msg != null && ex != null) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, ex.str, true, CallListActivity.this);
                } else {
                    if (!TextUtils.isEmpty(errMsg)) {
                        Toast.makeText(CallListActivity.this, errMsg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Gives the wake-up and delete calls the same failure handling as loadCallList, so those
     * callers only supply onSuccess; every failure path dismisses the loading dialog.
     */
    public abstract class ReserveCallback<T> implements ResultCallback<T> {
        @Override
        public void onFailure(Message msg, MsgContent ex, String errMsg) {
            getLoadingDialog().dismiss();
            if (msg != null && ex != null) {
                ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, ex.str, true, CallListActivity.this);
            } else {
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(CallListActivity.this, errMsg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public final void initViews() {
        XTitleBar ll_name = findViewById(R.id.dev_set_title);
        ll_name.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        ll_name.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // With 5 entries the toast is shown and nothing opens; with 4 the setup screen
                // opens with 0 and position -1. A null list is let through.
                if (callList != null && callList.size() >= 5) {
                    Toast.makeText(CallListActivity.this,
                            FunSDK.TS("Call_Time_List_Can_Not_Exceed_Five"), Toast.LENGTH_LONG).show();
                    return;
                }
                CallSetActivity.launch(CallListActivity.this, deviceId, 0, (ArrayList<ReserveWakeUp.Parameter>) callList, -1);
            }
        });

        emptyView = findViewById(R.id.empty_iv);

        recyclerView = (RecyclerView) findViewById(R.id.call_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReserveListAdapter(callList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(adapterListener);
    }

    public final void wakeDoorbell(final int position) {
        getLoadingDialog().show();
        // Only device types accepted by PrefsStore.isSupportedCode are woken before deletion;
        // other types go straight to deleteCallTime. The loading dialog shown here stays up until
        // the delete succeeds or a failure handler dismisses it.
        if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(deviceId))) {
            wakeUpManager.wakeUp(deviceId, new ReserveCallback<Object>() {
                @Override
                public void onFailure(Message msg, MsgContent ex, String errMsg) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(CallListActivity.this,
                            FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(Object o) {
                    deleteCallTime(position);
                }
            });
        } else {
            deleteCallTime(position);
        }
    }

    /**
     * The entry is removed locally only after the device confirms the delete, and the adapter is
     * notified about that row alone; the empty image and tip are then recomputed as in
     * loadCallList.
     */
    public final void deleteCallTime(final int position) {
        wakeUpManager.deleteReserveItem(deviceId, callList.get(position), new ReserveCallback() {
            @Override
            public void onSuccess(Object o) {
                getLoadingDialog().dismiss();
                callList.remove(position);
                adapter.notifyItemRemoved(position);
                emptyView.setVisibility(callList.size() == 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.call_reservation_list_tip, callList.size() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onStatusChanged(int devHandler) {
        loadCallList();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onDestroy() {
        // The manager exists only if a load created it, so the null check covers teardown before
        // any load.
        if (wakeUpManager != null) {
            wakeUpManager.release();
        }
        super.onDestroy();
    }
}
