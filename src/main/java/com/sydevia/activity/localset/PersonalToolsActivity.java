/*
 * Shows a settings screen made of switch rows and a cache-size row, each backed by a
 * PreferenceHelper key or by AdStatusFetcher. initViews sets the layout and then calls bindViews
 * to find the rows, bindClickListeners to attach this activity to them, and refreshItems to load
 * their states from storage. Later clicks arrive in onPageEvent, which flips a switch and writes
 * the new value back, in some cases only after a confirm dialog. Clearing the cache runs on an
 * RxJava io thread and sends the remaining size back to the main thread. clearCacheTask holds that
 * subscription so both the result callback and onDestroy can dispose it.
 */
package com.sydevia.activity.localset;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.fragment.SelectXMNotifyRingFragment;

import common.DeviceUtils;
import common.PreferenceHelper;
import app.util.CacheFileNames;
import app.util.FileUtils2;
import app.util.PermissionUtils;
import app.util.TimeFormat;
import settings.StorageManager;
import loading.LoadingDialog;
import app.ringtone.RingtoneCatalog;
import app.ringtone.RingtonePlayer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.media.RingtoneUtils;
import io.reactivex.disposables.Disposable;
import ad.status.AdStatusFetcher;
import io.reactivex.functions.Consumer;

import java.io.File;

public class PersonalToolsActivity extends BaseActivity {


    public ListSelectItem clearCacheItem;
    public ListSelectItem pushServiceItem;
    public ListSelectItem pushToastItem;
    public ListSelectItem pushNotifyItem;  //推送消息响铃
    public ListSelectItem oldPushNotifyItem;//老push铃声设置
    public ListSelectItem googleAdItem;     // google广告
    public ListSelectItem dataEncryptItem;
    public ListSelectItem autoBrightItem;
    /**
     * Subscription of the running cache clear. It is set in clearCache and reset to null by the
     * first result or by onDestroy.
     */
    public Disposable clearCacheTask;

    /**
     * Runs on the io thread through clearCache's Observable. It deletes StorageManager's temp
     * files and empties the same two cache directories that getCacheSizeText measures. It then
     * drops the listed preference keys and emits the new size text. Any exception goes back to the
     * caller, which emits the current size instead, so the subscriber still gets a value.
     */
    private void doClearCache(ObservableEmitter<String> emitter) throws Exception {
        StorageManager.getInstance(PersonalToolsActivity.this).clearTempFiles();
        FileUtils2.clearDirectoryContents(new File(TimeFormat.getCacheRoot(PersonalToolsActivity.this), CacheFileNames.getFirstName(PersonalToolsActivity.this)));
        FileUtils2.clearDirectoryContents(new File(TimeFormat.getCacheRoot(PersonalToolsActivity.this), CacheFileNames.getSecondName(PersonalToolsActivity.this)));
        // After removal, the next read of any of these keys returns whatever default the caller
        // passes, as with the getBoolean(key, default) calls in refreshItems.
        PreferenceHelper.getInstance(PersonalToolsActivity.this).removeKeys(new String[]{
                "_LedAbility",
                "_WhiteLight",
                "_support_double_light",
                "support_music_light",
                "is_fish_sw_360",
                "is_fish_sw_180",
                "is_low_lux",
                "SupportDoubleLightBoxCamera"});
        FunSDK.SetFunIntAttr(13, 0);
        // Emitted only after all the clearing, so the size reflects the emptied directories.
        emitter.onNext(getCacheSizeText());

    }

    /**
     * Loads stored state into every row and is called once from initViews. Defaults apply when a
     * key was never written: both push switches start on, data encryption starts at 1, and auto
     * brightness starts off.
     */
    public final void refreshItems() {
        clearCacheItem.setRightText(getCacheSizeText());
        //只有登录的时候才显示消息推送
        if (DataCenter.getInstance().isLoggedIn(PersonalToolsActivity.this)) {
            pushToastItem.setVisibility(View.VISIBLE);
            boolean pushServiceBackground = PreferenceHelper.getInstance(PersonalToolsActivity.this).getBoolean("push_service_background_switch", true);
            pushServiceItem.setSwitchState(pushServiceBackground ? 1 : 0);

            pushToastItem.setVisibility(View.VISIBLE);
            boolean pushToast = PreferenceHelper.getInstance(PersonalToolsActivity.this).getBoolean("push_toast_switch", true);
            pushToastItem.setSwitchState(pushToast ? 1 : 0);

            // This can only make one ringtone row visible, never hide one, so the hiding for
            // logged-out users stays in the else branch.
            initNotifyItems();
        } else {
            pushServiceItem.setVisibility(View.GONE);
            pushToastItem.setVisibility(View.GONE);
            pushNotifyItem.setVisibility(View.GONE);
            oldPushNotifyItem.setVisibility(View.GONE);
        }

        // The ad row is shown only when both the cloud check and the third-party-ad check pass.
        // Its switch then mirrors whether ads are currently shown.
        if (DeviceUtils.isCloudSupported(PersonalToolsActivity.this)) {
            if (AdStatusFetcher.isThirdPartyAdSupported(PersonalToolsActivity.this)) {
                googleAdItem.setVisibility(View.VISIBLE);
                googleAdItem.setSwitchState(AdStatusFetcher.isThirdPartyAdShown(PersonalToolsActivity.this) ? 1 : 0);
            } else {
                googleAdItem.setVisibility(View.GONE);
            }
        } else {
            googleAdItem.setVisibility(View.GONE);
        }

        // Stored as an int and passed straight to setSwitchState, so 1 means on and 0 means off.
        // onPageEvent writes it back in the same int form.
        int p2pDataEncryptEnable = PreferenceHelper.getInstance(PersonalToolsActivity.this).getInt("P2P_Data_Encrypt_Enable", 1);
        dataEncryptItem.setSwitchState(p2pDataEncryptEnable);

        boolean autoBright = PreferenceHelper.getInstance(PersonalToolsActivity.this).getBoolean("is_auto_brightest", false);
        autoBrightItem.setSwitchState(autoBright ? 1 : 0);


    }

    /**
     * Every row uses this activity as its listener. The same row ids appear as the cases in
     * onPageEvent's switch.
     */
    public final void bindClickListeners() {

        clearCacheItem.setOnClickListener(this);
        pushServiceItem.setOnClickListener(this);
        pushToastItem.setOnClickListener(this);
        pushNotifyItem.setOnClickListener(this);
        oldPushNotifyItem.setOnClickListener(this);
        googleAdItem.setOnClickListener(this);
        dataEncryptItem.setOnClickListener(this);
        autoBrightItem.setOnClickListener(this);

    }

    /**
     * Shows a ringtone row only when getAlarmCount returns 1 or 2; any other value leaves both
     * rows as they are. On API 26 (Android 8.0) and above, the row that opens system settings is
     * used. Below that, the in-app picker row shows the chosen ringtone title, or the translated
     * "follow_system" text when the title is null.
     */
    public final void initNotifyItems() {

        int pushType = DataCenter.getInstance().getAlarmCount();

        if (pushType == 1 || pushType == 2) {
            if (Build.VERSION.SDK_INT >= 26) {
                pushNotifyItem.setVisibility(View.VISIBLE);
            } else {
                oldPushNotifyItem.setVisibility(View.VISIBLE);
                String ringtoneTitle = RingtoneCatalog.getInstance(this).getRingtoneTitle(PersonalToolsActivity.this);
                if (ringtoneTitle != null) {
                    oldPushNotifyItem.setRightText(ringtoneTitle);
                } else {
                    oldPushNotifyItem.setRightText(FunSDK.TS("follow_system"));

                }
            }
        }
    }

    /**
     * Must run before bindClickListeners and refreshItems, because both use these fields without
     * null checks. The title bar's left button closes the activity.
     */
    public final void bindViews() {

        XTitleBar xTitleBar = findViewById(R.id.personal_tools_title);
        xTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        clearCacheItem = findViewById(R.id.personal_clear_cache);
        pushServiceItem = findViewById(R.id.personal_push_service_background);
        pushToastItem = findViewById(R.id.personal_push_toast_switch);
        pushNotifyItem = findViewById(R.id.personal_push_notify_set);
        oldPushNotifyItem = findViewById(R.id.personal_old_push_notify_set);
        googleAdItem = findViewById(R.id.personal_google_ad_show);
        dataEncryptItem = findViewById(R.id.lsi_data_encrypt_enable);
        autoBrightItem = findViewById(R.id.lsi_auto_bright);
    }

    @Override
    public void initViews(Bundle bundle) {
        // The layout has to be set before bindViews calls findViewById, otherwise every row field
        // would be null.
        setContentView(R.layout.activity_personal_tools);
        bindViews();
        bindClickListeners();
        refreshItems();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Ignores every SDK result and reports 0.
        return 0;
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onPageEvent(int id) {
        // Data encryption, auto brightness and ad rows change at once. The two push rows only pass
        // the requested state on, and the switch changes later, inside the confirm dialog.
        switch (id) {
            case R.id.lsi_data_encrypt_enable:
                // A state of 0 becomes 1 and anything else becomes 0. The new state is then saved
                // as an int, for example 1 → 0 stores 0 under P2P_Data_Encrypt_Enable.
                int enable = dataEncryptItem.getSwitchState() == 0 ? 1 : 0;
                dataEncryptItem.setSwitchState(enable);
                PreferenceHelper.getInstance(PersonalToolsActivity.this).putInt("P2P_Data_Encrypt_Enable", dataEncryptItem.getSwitchState());

                break;
            case R.id.lsi_auto_bright:
                // A state of 1 becomes 0 and anything else becomes 1. It is stored as a boolean
                // that is true only when the new state is 1.
                int autoSlow = autoBrightItem.getSwitchState() == 1 ? 0 : 1;
                autoBrightItem.setSwitchState(autoSlow);
                PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("is_auto_brightest", autoSlow == 1);

                break;
            case R.id.personal_old_push_notify_set:
                // The picker is added over android.R.id.content with a back-stack entry. That lets
                // onBackPressed find it through findFragmentById and refresh the ringtone row
                // before the back press pops it.
                SelectXMNotifyRingFragment ssFragment = new SelectXMNotifyRingFragment();
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, ssFragment)
                        .addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName())
                        .commit();
                break;
            case R.id.personal_push_notify_set:
                // Opens the app settings only while the AlarmPush feature is off; when it is on,
                // this click does nothing.
                if (!DeviceUtils.isFeatureEnabled("AlarmPush", getApplicationContext())) {
                    PermissionUtils.openSettings(getApplicationContext());
                }
                break;
            case R.id.personal_clear_cache:
                // clearCache runs only from the confirm button; no action is passed for the other
                // button.
                AppDialogs.showConfirmCancelDismissDialog(PersonalToolsActivity.this,
                        FunSDK.TS("TR_Is_Sure_Clear_Cache"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearCache();
                            }
                        }, null);
                break;
            case R.id.personal_push_service_background:
                // True when the switch is currently off, meaning the user asks to turn it on. The
                // switch itself is not changed here.
                boolean isSelect = pushServiceItem.getSwitchState() == 0;
                setPushServiceBackground(isSelect);
                break;
            case R.id.personal_push_toast_switch:
                boolean select = pushToastItem.getSwitchState() == 0;
                setPushToastEnabled(select);
                break;
            case R.id.personal_google_ad_show:
                boolean googleAdShow = googleAdItem.getSwitchState() == 0;
                setGoogleAdEnabled(googleAdShow);
                break;
            default:
                break;
        }
    }

    /**
     * 设置谷歌广告的状态
     */
    public final void setGoogleAdEnabled(boolean enabled) {
        // No confirmation: the stored value and the row change together right away.
        AdStatusFetcher.setThirdPartyAdShown(this, enabled);
        googleAdItem.setSwitchState(enabled ? 1 : 0);
    }

    /**
     * The value of enabled only picks the open or the close tip. The row and the stored preference
     * both change inside the confirm callback, so dismissing the dialog leaves both as they were.
     */
    public final void setPushServiceBackground(boolean enabled) {
        if (enabled) {
            AppDialogs.showConfirmCancelDismissDialog(PersonalToolsActivity.this,
                    FunSDK.TS("TR_Push_Service_Background_Open_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushServiceItem.setSwitchState(1);
                            PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("push_service_background_switch", true);
                        }
                    }, null);
        } else {
            AppDialogs.showConfirmCancelDismissDialog(PersonalToolsActivity.this,
                    FunSDK.TS("TR_Push_Service_Background_Close_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushServiceItem.setSwitchState(0);
                            PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("push_service_background_switch", false);

                        }
                    }, null);
        }
    }

    /**
     * Same confirm-then-apply flow as setPushServiceBackground, but both directions show the same
     * tip text.
     */
    public final void setPushToastEnabled(boolean enabled) {
        if (enabled) {
            AppDialogs.showConfirmCancelDismissDialog(PersonalToolsActivity.this,
                    FunSDK.TS("TR_Push_Toast_Switch_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushToastItem.setSwitchState(1);
                            PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("push_toast_switch", true);
                        }
                    }, null);
        } else {
            AppDialogs.showConfirmCancelDismissDialog(PersonalToolsActivity.this,
                    FunSDK.TS("TR_Push_Toast_Switch_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushToastItem.setSwitchState(0);
                            PreferenceHelper.getInstance(PersonalToolsActivity.this).putBoolean("push_toast_switch", false);
                        }
                    }, null);
        }
    }

    /**
     * 清除缓存
     */
    public final void clearCache() {
        // The loading indicator shown here is dismissed only in the result callback. If clearing
        // throws, the size left behind is emitted instead, so the callback still runs.
        getHelper().showLoading();
        // The source only ever calls onNext and never onComplete, so the subscriber disposes the
        // subscription itself after the first value.
        clearCacheTask = Observable.<String>create(emitter -> {
                    try {
                        doClearCache(emitter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onNext(getCacheSizeText());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String cacheSize) throws Exception {
                        // accept runs on the main thread after clearCache has returned, so
                        // clearCacheTask is already assigned here. Resetting it to null matches
                        // the check in onDestroy.
                        if (clearCacheTask != null) {
                            clearCacheTask.dispose();
                            clearCacheTask = null;
                        }
                        clearCacheItem.setRightText(cacheSize);
                        // The toast also appears when clearing failed, because the failure path
                        // emits a size as well.
                        Toast.makeText(PersonalToolsActivity.this, FunSDK.TS("clear_tip"), Toast.LENGTH_SHORT).show();
                        LoadingDialog.getInstance(PersonalToolsActivity.this).dismiss();
                    }
                });

    }

    /**
     * Adds StorageManager's total cache size to the sizes of the two cache directories. The
     * directories are counted only when the session id is non-empty. Example: a web cache of
     * 1,048,576 bytes plus directories of 2,097,152 and 0 bytes passes 3,145,728 to
     * formatSizeUnit. It is called on the main thread from refreshItems and on the io thread from
     * doClearCache.
     */
    public final String getCacheSizeText() {
        long sizeBytes = 0L;

        long webCache = StorageManager.getInstance(PersonalToolsActivity.this).getTotalCacheSize();
        if (!DataCenter.getInstance().getSessionId().equals("")) {
            long logsSize = FileUtils2.getFileSize(new File(TimeFormat.getCacheRoot(PersonalToolsActivity.this), CacheFileNames.getFirstName(PersonalToolsActivity.this)));
            long recordSize = FileUtils2.getFileSize(new File(TimeFormat.getCacheRoot(PersonalToolsActivity.this), CacheFileNames.getSecondName(PersonalToolsActivity.this)));
            sizeBytes = logsSize + recordSize;
        }

        sizeBytes += (webCache);
        return FileUtils2.formatSizeUnit(sizeBytes, 0);

    }

    @Override
    public void onBackPressed() {
        // True only while the pre-26 ringtone picker is on screen. The chosen ring id is read from
        // XM_NOTIFY_RING (default -1), turned into a Uri and loaded into the player, and then the
        // row text is updated. Exceptions are caught so the back press always continues.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null && oldPushNotifyItem.getVisibility() == View.VISIBLE) {
            try {
                Uri uri = RingtoneUtils.getRingtoneUri(PersonalToolsActivity.this, PreferenceHelper.getInstance(PersonalToolsActivity.this).getInt("XM_NOTIFY_RING", -1));
                RingtonePlayer.getInstance(PersonalToolsActivity.this).createRingtone(uri);
                String ringtoneTitle = RingtoneCatalog.getInstance(this).getRingtoneTitle(PersonalToolsActivity.this);
                if (ringtoneTitle != null) {
                    oldPushNotifyItem.setRightText(ringtoneTitle);
                } else {
                    oldPushNotifyItem.setRightText(FunSDK.TS("follow_system"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called last so the row refresh above happens while the picker fragment is still
        // attached. super then pops it, or closes the screen when no fragment is shown.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Disposing stops the io result from reaching views of a destroyed activity.
        super.onDestroy();
        if (clearCacheTask != null) {
            clearCacheTask.dispose();
            clearCacheTask = null;
        }
    }
}
