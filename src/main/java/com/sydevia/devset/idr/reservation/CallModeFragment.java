/*
 * Edits four on/off call-mode options, bell, capture, record and message push, and hands them to
 * the host activity. Callers set the flags through the setters or parseModes before the view
 * exists, and createContentView copies them into the switches once through refreshItems. Each
 * switch tap and the title bar's right icon send the current switch values to the host through
 * commitToHost, but only when the host implements ReserveWakeUpListener. The left icon pops the
 * fragment without another commit.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.reserve.wakeup.ReserveWakeUpListener;

/**
 * @function: 来电模式
 */
public class CallModeFragment extends BaseFragment {

    public ListSelectItem bellItem;
    public ListSelectItem captureItem;
    public ListSelectItem recordItem;
    public ListSelectItem msgPushItem;

    public static CallModeFragment newInstance() {
        return new CallModeFragment();
    }

    public View rootView;
    public String title;
    /**
     * These flags hold the state to display, not live switch values; commitToHost reads the
     * switches rather than these fields.
     */
    public boolean bellOn;
    public boolean captureOn;
    public boolean recordOn;
    public boolean msgPushOn;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.idr_call_mode_set_fra, container, false);
        initViews();
        refreshItems();
        return rootView;
    }


    public final void initViews() {
        final XTitleBar ll_name = rootView.findViewById(R.id.dev_set_title);
        ll_name.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getFragmentManager().popBackStack();
            }
        });

        ll_name.setRightIvClick(new XTitleBar.RightClickListener() {
            // Commits and pops only when the host is a ReserveWakeUpListener; with any other host
            // the right icon does nothing.
            @Override
            public void onRightClick() {
                if (activity instanceof ReserveWakeUpListener) {
                    commitToHost();
                    getFragmentManager().popBackStack();
                }
            }
        });

        // Applies a title set before the view existed; setTitle covers titles set afterwards.
        if (!StringUtils.isStringNULL(title)) {
            ll_name.setTitleText(title);
        }

        bellItem = rootView.findViewById(R.id.call_mode_bell);
        captureItem = rootView.findViewById(R.id.call_mode_capture);
        recordItem = rootView.findViewById(R.id.call_mode_record);
        msgPushItem = rootView.findViewById(R.id.call_mode_msg_push);

        // Each switch commits at once, so values already sent stay with the host even if the user
        // later leaves with the left icon.
        bellItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View rightView) {
                commitToHost();
            }
        });

        captureItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View rightView) {
                commitToHost();
            }
        });

        recordItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View rightView) {
                commitToHost();
            }
        });

        msgPushItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View rightView) {
                commitToHost();
            }
        });
    }

    /**
     * Passes the switches in bell, capture, message push, record order, which differs from the
     * field order; a right value of 1 counts as on and any other value as off.
     */
    public final void commitToHost() {
        if (activity instanceof ReserveWakeUpListener) {
            ((ReserveWakeUpListener) activity).setAlarmFlags(
                    bellItem.getRightValue() == 1,
                    captureItem.getRightValue() == 1,
                    msgPushItem.getRightValue() == 1,
                    recordItem.getRightValue() == 1);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // Before createContentView rootView is null, so only the field is kept, and initViews
        // applies it later.
        if (rootView != null) {
            XTitleBar ll_name = rootView.findViewById(R.id.dev_set_title);
            if (ll_name != null) {
                ll_name.setTitleText(title);
            }
        }
    }

    public void setBellOn(boolean bellOn) {
        this.bellOn = bellOn;
    }

    /**
     * Resets all four flags, then turns on each one whose localized label text appears anywhere in
     * alarmFlags; a string for which StringUtils.isStringNULL is true leaves all four off. For
     * example, a string holding the translated Bell and Records labels sets bellOn and recordOn
     * and leaves the other two off. The switches only show the result if this runs before the view
     * is created.
     */
    public void parseModes(String alarmFlags) {
        bellOn = false;
        captureOn = false;
        msgPushOn = false;
        recordOn = false;
        if (!StringUtils.isStringNULL(alarmFlags)) {
            if (alarmFlags.contains(FunSDK.TS("Bell"))) {
                bellOn = true;
            }
            if (alarmFlags.contains(FunSDK.TS("Capture"))) {
                captureOn = true;
            }
            if (alarmFlags.contains(FunSDK.TS("Alarm_message_push"))) {
                msgPushOn = true;
            }
            if (alarmFlags.contains(FunSDK.TS("Records"))) {
                recordOn = true;
            }
        }
    }

    public void setCaptureOn(boolean captureOn) {
        this.captureOn = captureOn;
    }

    /**
     * Maps each flag to right image 1 for on and 0 for off; it relies on initViews having found
     * the four items first.
     */
    public final void refreshItems() {
        bellItem.setRightImage(bellOn ? 1 : 0);
        captureItem.setRightImage(captureOn ? 1 : 0);
        msgPushItem.setRightImage(msgPushOn ? 1 : 0);
        recordItem.setRightImage(recordOn ? 1 : 0);
    }

    public void setMsgPushOn(boolean msgPushOn) {
        this.msgPushOn = msgPushOn;
    }

    public void setRecordOn(boolean recordOn) {
        this.recordOn = recordOn;
    }
}
