/*
 * Edits four call-mode toggles for a door lock: bell, capture, message push and record. The host
 * sets the bellOn, captureOn, msgPushOn and recordOn flags before the view is created.
 * createContentView inflates the layout, binds the items and copies those flags onto the switches.
 * The title bar's right icon reports the switch values to the host through
 * CallSettingListener.onCallModeSet and pops the fragment; the left icon pops it without
 * reporting.
 */
package com.sydevia.devset.doorlock.notice.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cz.czeye.R;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import callsetting.CallSettingListener;

public class CallModeFragment extends BaseFragment {

    public View rootView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.idr_call_mode_set_fra, container, false);

        initViews();

        // refreshStates must come after initViews, because it writes to the item fields that
        // initViews assigns.
        refreshStates();

        return rootView;
    }

    public final void initViews() {
        XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getFragmentManager().popBackStack();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // If the host activity does not implement CallSettingListener, tapping save does
                // nothing and the fragment stays open.
                if (activity instanceof CallSettingListener) {
                    ((CallSettingListener) activity).onCallModeSet(
                            bellItem.getRightValue() == 1,
                            captureItem.getRightValue() == 1,
                            msgPushItem.getRightValue() == 1,
                            recordItem.getRightValue() == 1);

                    getFragmentManager().popBackStack();
                }
            }
        });

        bellItem = rootView.findViewById(R.id.call_mode_bell);
        captureItem = rootView.findViewById(R.id.call_mode_capture);
        recordItem = rootView.findViewById(R.id.call_mode_record);
        msgPushItem = rootView.findViewById(R.id.call_mode_msg_push);
    }

    public ListSelectItem bellItem;
    public ListSelectItem captureItem;
    public ListSelectItem msgPushItem;
    public ListSelectItem recordItem;

    /**
     * Initial switch states. They are read only in refreshStates, so changing them after the view
     * exists has no visible effect until refreshStates runs again.
     */
    public boolean bellOn;
    public boolean captureOn;
    public boolean msgPushOn;
    public boolean recordOn;

    public final void refreshStates() {
        bellItem.setRightImage(bellOn ? 1 : 0);
        captureItem.setRightImage(captureOn ? 1 : 0);
        msgPushItem.setRightImage(msgPushOn ? 1 : 0);
        recordItem.setRightImage(recordOn ? 1 : 0);
    }
}
