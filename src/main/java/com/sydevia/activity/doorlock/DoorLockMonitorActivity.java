package com.sydevia.activity.doorlock;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Live view of a door lock; the talk button of its menu uses talkTouchListener.
 */
public class DoorLockMonitorActivity extends BaseActivity {
    public boolean talking;

    /** Press to talk: talking while the button is held. */
    public final View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                talking = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                talking = false;
            }
            return false;
        }
    };

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_doorlock_monitor);
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
