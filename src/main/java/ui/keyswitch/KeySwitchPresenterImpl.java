/*
 * Loads a device's short-press and long-press key settings into the view and writes the user's
 * edits back. load fetches the config, keeps it and marks it loaded. save refuses unless a load
 * succeeded and no error is pending, and for device types that PrefsStore accepts it wakes the
 * device first. doSave then copies the switch states into the kept config and sends it. The
 * hasError, loaded and ignoreResults flags are shared between these calls and the asynchronous
 * callbacks.
 */
package ui.keyswitch;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.KeySwitchManagerBean;
import com.mobile.main.DataCenter;

import app.dratelix.ResultCallback;
import app.store.PrefsStore;

public class KeySwitchPresenterImpl implements KeySwitchPresenter {

    public KeySwitchModel model;
    public KeySwitchView view;

    /**
     * Last config returned by load; doSave edits this same object in place before sending it, so
     * the edits stay in it even if the write fails.
     */
    public KeySwitchManagerBean config;
    public boolean hasError = false;
    /**
     * The save callbacks read this when they fire, not when they are created.
     */
    public boolean ignoreResults = false;
    public boolean loaded = false;

    public KeySwitchPresenterImpl(KeySwitchView view) {
        this.view = view;
        this.model = new KeySwitchModel();
    }

    @Override
    public void load(String sn, int channel) {
        view.showLoading(true, null);
        // Resetting both flags keeps save blocked until this load succeeds.
        hasError = false;
        loaded = false;
        model.getConfig(sn, new ResultCallback<KeySwitchManagerBean>() {

            @Override
            public void onSuccess(KeySwitchManagerBean data) {
                // A null result changes no state and leaves the loading indicator showing.
                if (data!=null) {
                    config = data;
                    hasError = false;
                    loaded = true;
                    // The flag arrays use an order shared with doSave: index 0 hint tone, 1
                    // record, 2 snapshot, 3 message push for short press or AP for long press.
                    view.showSwitches(data.getShortPress().isEnable(),
                            new boolean[]{data.getShortPress().isHintTone(),
                                    data.getShortPress().isRecordEnable(),
                                    data.getShortPress().isSnapEnable(),
                                    data.getShortPress().isMessagePushEnable()},
                            data.getLongPress().isEnable(),
                            new boolean[]{data.getLongPress().isHintTone(),
                                    data.getLongPress().isRecordEnable(),
                                    data.getLongPress().isSnapEnable(),
                                    data.getLongPress().isApEnable()});
                    view.dismissLoading();
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errorMessage) {
                hasError = true;
                view.dismissLoading();
                view.showError(msg, ex, errorMessage);
            }
        });
    }

    public final void doSave(String sn, int channel,
                        boolean shortPressEnable, boolean[] shortPressFlags,
                        boolean longPressEnable, boolean[] longPressFlags) {
        // Without a loaded config nothing is sent, and an earlier write still pending has its
        // result ignored.
        if (config==null) {
            ignoreResults = true;
        } else {
            ignoreResults = false;
            config.getShortPress().setEnable(shortPressEnable);
            // Each flag array needs at least four elements, in the order showSwitches uses.
            config.getShortPress().setHintTone(shortPressFlags[0]);
            config.getShortPress().setRecordEnable(shortPressFlags[1]);
            config.getShortPress().setSnapEnable(shortPressFlags[2]);
            config.getShortPress().setMessagePushEnable(shortPressFlags[3]);
            config.getLongPress().setEnable(longPressEnable);
            config.getLongPress().setHintTone(longPressFlags[0]);
            config.getLongPress().setRecordEnable(longPressFlags[1]);
            config.getLongPress().setSnapEnable(longPressFlags[2]);
            config.getLongPress().setApEnable(longPressFlags[3]);
            model.setConfig(sn, channel, config, new ResultCallback<Object>() {

                @Override
                public void onSuccess(Object data) {
                    if (!ignoreResults) {
                        loaded = true;
                        view.dismissLoading();
                        view.onSaveSuccess();
                    }
                }

                @Override
                public void onFailure(Message msg, MsgContent ex, String errorMessage) {
                    if (!ignoreResults) {
                        // A failed write blocks further saves until load runs again.
                        hasError = true;
                        view.dismissLoading();
                        view.showError(msg, ex, errorMessage);
                    }
                }
            });
        }
    }

    @Override
    public void save(final String sn, final int channel,
                     final boolean shortPressEnable, final boolean[] shortPressFlags,
                     final boolean longPressEnable, final boolean[] longPressFlags) {
        // For example, after a failed load hasError is true, so saving shows Save_Failed and sends
        // nothing.
        if (hasError || !loaded) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
        } else if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(sn))) {
            // the device has to be woken up before the config can be written
            model.wakeUp(sn, new ResultCallback<Object>() {

                @Override
                public void onSuccess(Object data) {
                    doSave(sn, channel,
                            shortPressEnable, shortPressFlags,
                            longPressEnable, longPressFlags);
                }

                @Override
                public void onFailure(Message msg, MsgContent ex, String errorMessage) {
                    // A failed wake-up shows its own message but leaves hasError unchanged, so the
                    // save can be retried.
                    view.dismissLoading();
                    view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            doSave(sn, channel,
                    shortPressEnable, shortPressFlags,
                    longPressEnable, longPressFlags);
        }
    }

    @Override
    public void destroy() {

    }

}
