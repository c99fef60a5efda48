package app.whitelight;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

/**
 * Base of the light setting panels shown over the live view: it keeps the context, the device,
 * the SDK id the panel reads and writes configs with, the config parser, the host that shows
 * progress, and a time picker. A panel is shown inside a parent view and hidden again, and
 * follows its activity's life (it is released when the activity is destroyed).
 * The panels name these members in several ways; the names stand for the same things.
 */
public class BasePanel implements IFunSDKResult, Application.ActivityLifecycleCallbacks {

    /** Picks an hour and minute for the open (true) or close (false) time. */
    public interface TimePickerHost {
        void showTimePicker(int hour, int minute, boolean isOpen);

        void setTime(int hour, int minute, boolean isOpen);
    }

    /** Two-digit times as the panels show them, e.g. 7, 5 gives "07:05". */
    public static class TimeFormat {
        public static String twoDigits(int value) {
            return value < 10 ? "0" + value : String.valueOf(value);
        }

        public static String padTwoDigits(int value) {
            return twoDigits(value);
        }

        public static String formatTime(int hour, int minute) {
            return twoDigits(hour) + ":" + twoDigits(minute);
        }
    }

    public Context context;
    public View rootView;
    public View contentView;
    public String devId;
    public String deviceId;
    public int userId;
    public int SDKHandler;
    public int funSdkId;
    public HandleConfigData configData;
    public HandleConfigData dataParser;
    public HandleConfigData configHandler;
    public boolean configLoaded;
    public boolean loaded;
    public boolean settingsLoaded;
    public boolean paramLoaded;
    public boolean expertColorTouched;
    public WhiteLightProgressCallback progressCallback;
    public WhiteLightProgressCallback progressHost;
    public TimePickerHost timePicker;
    public TimePickerHost timePickerHost;
    public ViewGroup parentView;

    public void attach(Context context) {
        this.context = context;
        userId = FunSDK.GetId(userId, this);
        SDKHandler = userId;
        funSdkId = userId;
        configData = new HandleConfigData();
        dataParser = configData;
        configHandler = configData;
        if (context instanceof WhiteLightProgressCallback) {
            progressCallback = (WhiteLightProgressCallback) context;
            progressHost = progressCallback;
        }
        timePicker = new DialogTimePicker();
        timePickerHost = timePicker;
        if (context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public void init(Context context) {
        attach(context);
    }

    public void initBase(Context context) {
        attach(context);
    }

    public void attachContext(Context context) {
        attach(context);
    }

    /** The host that shows progress while the panel reads or saves. */
    public void setStateListener(WhiteLightProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public final View panelView() {
        return rootView != null ? rootView : contentView;
    }

    /** Puts the panel's view into the parent. */
    public void onShow(ViewGroup parent, ViewGroup.LayoutParams params, int channel) {
        View view = panelView();
        if (view == null || parent == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (params != null) {
            parent.addView(view, params);
        } else {
            parent.addView(view);
        }
        parentView = parent;
    }

    public void attachChannel(ViewGroup parent, ViewGroup.LayoutParams params, int channel) {
        onShow(parent, params, channel);
    }

    public void attach(ViewGroup parent, ViewGroup.LayoutParams params) {
        onShow(parent, params, 0);
    }

    public void onSettingShown(ViewGroup parent, ViewGroup.LayoutParams params) {
        onShow(parent, params, 0);
    }

    public void onViewAttached(ViewGroup parent, ViewGroup.LayoutParams params) {
        onShow(parent, params, 0);
    }

    /** Takes the panel's view out of its parent. */
    public void onHide(ViewGroup parent, ViewGroup.LayoutParams params) {
        View view = panelView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parentView = null;
    }

    public void onHide() {
        onHide(parentView, null);
    }

    /** Fills the spinner with this id in the panel's view; its tag keeps the values in the same order. */
    public void addSpinnerItems(int spinnerId, String[] names, int[] values) {
        View view = panelView() != null ? panelView().findViewById(spinnerId) : null;
        if (view instanceof Spinner) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) view).setAdapter(adapter);
            view.setTag(values);
        }
    }

    /** Saving is the panels' own; here nothing is left to send. */
    public void sendWhiteLightConfig() {
    }

    public void saveWhiteLight() {
    }

    public void saveConfig() {
    }

    public void hideAllPopups() {
    }

    public void collapseItems() {
    }

    public void closeDropDowns() {
    }

    /** The picked time; the panels answer true once they took it. */
    public boolean onTimeSet(int hour, int minute, boolean isOpen) {
        return false;
    }

    public boolean onTimeSelected(int hour, int minute, boolean isOpen) {
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            if (progressCallback != null) {
                progressCallback.hideProgress();
            }
        }
        return 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /** Called with the panel's activity (or null when its player goes): the panel is released. */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null && activity != context) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(this);
        }
        FunSDK.UnRegUser(userId);
        progressCallback = null;
        progressHost = null;
    }

    /** The time picker the panels use: a dialog that hands the time back to the panel. */
    public class DialogTimePicker implements TimePickerHost {
        @Override
        public void showTimePicker(int hour, int minute, final boolean isOpen) {
            new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(android.widget.TimePicker view, int h, int m) {
                    if (!BasePanel.this.onTimeSet(h, m, isOpen)) {
                        onTimeSelected(h, m, isOpen);
                    }
                }
            }, hour, minute, true).show();
        }

        @Override
        public void setTime(int hour, int minute, boolean isOpen) {
            showTimePicker(hour, minute, isOpen);
        }
    }
}
