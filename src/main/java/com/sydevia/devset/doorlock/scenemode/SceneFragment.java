/*
 * Edits one scene mode of a door lock as a start and end time, with the mode fixed by the "type"
 * argument. When its view is created it loads the current device's lock list. If the first lock
 * already holds a scene of this type, the page shows that scene's times and edits it. A shared
 * picker dialog writes the chosen time into scene and flags the page as changed; the save icon
 * checks the period, stamps the type and sends the scene to that lock. Unsaved changes make back
 * presses ask for confirmation first.
 */
package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.DateNumberPickDialog;

import java.util.List;

import app.dratelix.ResultCallback;
import doorlock.ui.DoorLockSdkManager;
import doorlock.ui.TimeUtils;

public class SceneFragment extends BaseFragment implements View.OnClickListener{

    public View rootView;

    public int sceneType; //门锁场景模式类别 0自动通行 1免打扰模式

    public ListSelectItem validTimeItem;
    public ListSelectItem invalidTimeItem;
    /**
     * Set by each time pick and cleared only by a successful save; interceptBackPress reads it.
     */
    public boolean hasUnsavedChanges = false;

    public DateNumberPickDialog datePickDialog;
    /** The scene onSave sends: the lock's own when it is of this type, with the times picked here. */
    public DoorLockBean.SceneBean scene;
    /** The lock (the first of the device's list) that the scene is set on. */
    public String doorLockId;

    /**
     * As in TempPwdActivity: extraValue 0 is the valid (start) row and 1 the invalid (end) row; the
     * true form of the time goes into the bean and the false form is shown.
     */
    public DateNumberPickDialog.DateSelectListener datePickListener = new DateNumberPickDialog.DateSelectListener() {
        @Override
        public void onDateSelected(String year, String month, String date, String hour, String minute, int extraValue) {
            String time = TimeUtils.formatTimeStrings(true, year, month, date, hour, minute);
            String shown = TimeUtils.formatTimeStrings(false, year, month, date, hour, minute);
            if (extraValue == 0) {
                scene.StartTime = time;
                validTimeItem.setRightText(shown);
            } else {
                scene.EndTime = time;
                invalidTimeItem.setRightText(shown);
            }
            hasUnsavedChanges = true;
        }
    };

    /**
     * Fragments must be made here, because onCreate reads the type from the arguments this sets.
     */
    public static SceneFragment newInstance(int type) {
        SceneFragment fragment = new SceneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        sceneType = bundle.getInt("type");
        hasUnsavedChanges = false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.doorlock_scene_fra, container, false);
        initViews(rootView);
        return rootView;
    }

    public final void initViews(View root) {
        XTitleBar titleBar = (XTitleBar) root.findViewById(R.id.dev_set_title);
        switch (sceneType){
            //自动通行
            case 0:
                titleBar.setTitleText(FunSDK.TS("Channel_Mode"));
                break;
            //免打扰模式
            case 1:
                titleBar.setTitleText(FunSDK.TS("Scene_Ignore_Mode"));
                break;
            default:
                break;
        }
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Routed through the activity so its onBackPressed can ask interceptBackPress
                // about unsaved changes.
                activity.onBackPressed();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                onSave();
            }
        });
        validTimeItem  = (ListSelectItem)root.findViewById(R.id.valid_time);
        invalidTimeItem = (ListSelectItem)root.findViewById(R.id.invalid_time);

        validTimeItem.setOnClickListener(this);
        invalidTimeItem.setOnClickListener(this);

        // rightClickListener is declared at the end of the class, but as a field initializer it is
        // already set when this runs.
        validTimeItem.setOnRightClick(rightClickListener);
        invalidTimeItem.setOnRightClick(rightClickListener);

        // A fresh bean gives the picker somewhere to write before a scene is read from the lock,
        // or when none is.
        scene = new DoorLockBean.SceneBean();
        datePickDialog = new DateNumberPickDialog();
        datePickDialog.setCancelable(true);
        datePickDialog.setListener(datePickListener);
        // The lock's scene is read back with the lock's list, as TempPasswdPresenterImpl reads its
        // passwords, and shown when it is this page's type.
        DoorLockSdkManager.getInstance().getDeviceList(DataCenter.getInstance().getCurrentDeviceId(), new ResultCallback<List<DoorLockBean>>() {
            @Override
            public void onSuccess(List<DoorLockBean> doorLocks) {
                if (doorLocks.isEmpty()) {
                    return;
                }
                doorLockId = doorLocks.get(0).DoorLockID;
                DoorLockBean.SceneBean held = doorLocks.get(0).Scene;
                // For example, if the lock holds a type 1 scene while this page is type 0, nothing
                // is shown and scene stays the fresh bean that onSave will send with Type 0.
                if (held != null && held.Type == sceneType) {
                    scene = held;
                    validTimeItem.setRightText(TimeUtils.formatTime(false, TimeUtils.parseDateTime(held.StartTime)));
                    invalidTimeItem.setRightText(TimeUtils.formatTime(false, TimeUtils.parseDateTime(held.EndTime)));
                }
            }

            // Errors are shown through SceneActivity, so this fragment relies on being hosted
            // there.
            @Override
            public void onFailure(Message msg, MsgContent ex, String tag) {
                ((SceneActivity) activity).showError(msg, ex, tag);
            }
        });
    }
    public boolean interceptBackPress() {
        if (hasUnsavedChanges) {
            AppDialogs.showConfirmCancelDismissDialog(activity, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming pops this fragment off the back stack at once, dropping the
                    // edits; the cancel action is null.
                    getFragmentManager().popBackStackImmediate();
                }
            },null);
            // true tells SceneActivity to keep the back press.
            return true;
        }
        return false;
    }

    /**
     * Opens the time picker for the tapped row at the row's time, as TempPwdActivity does; one
     * dialog serves both rows, so a second tap while it shows is ignored.
     */
    @Override
    public void onClick(View view) {
        if (datePickDialog.isAdded()) {
            return;
        }
        // Any view other than the valid-time row counts as the end row.
        int extraValue = view.getId() == R.id.valid_time ? 0 : 1;
        String time = extraValue == 0 ? scene.StartTime : scene.EndTime;
        if (time != null) {
            // parseDateTime gives year, month, day, hour and minute in that order, which
            // preselects the row's stored time; a row with no time yet leaves the dialog's own
            // selection.
            int[] date = TimeUtils.parseDateTime(time);
            datePickDialog.setSelectedDate(date[0], date[1], date[2], date[3], date[4]);
        }
        datePickDialog.setExtraValue(extraValue);
        datePickDialog.show(getChildFragmentManager(), "numberPickDialog");
    }


    /**
     * Sends the scene (this page's type and its period) to the lock once the period passes
     * TempPwdActivity's check.
     */
    public final void onSave() {
        // When validPeriod rejects the two times, nothing is sent.
        if (!TempPwdActivity.validPeriod(activity, scene.StartTime, scene.EndTime)) {
            return;
        }
        // The type is set just before sending, so both a loaded scene and the fresh bean go out as
        // this page's type.
        scene.Type = sceneType;
        DoorLockSdkManager.getInstance().setScene(DataCenter.getInstance().getCurrentDeviceId(), doorLockId, scene, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                // Clearing the flag lets the next back press leave without the save prompt.
                hasUnsavedChanges = false;
                Toast.makeText(activity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String tag) {
                ((SceneActivity) activity).showError(msg, ex, tag);
            }
        });
    }

    /**
     * Makes a tap on a time row's right icon open the picker, just as a tap on the row does.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View v) {
            item.performClick();
        }
    };
}
