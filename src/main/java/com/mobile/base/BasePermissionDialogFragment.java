/*
 * Gives dialog fragments two services: runtime permission requests with follow-up dialogs, and an
 * audio prompt chosen by the device language. checkPermissions either returns early, lists the
 * still-denied permissions in a tip dialog whose confirm action retries, or subscribes a
 * PermissionResultHandler to permissionHelper's request stream. That handler routes each
 * DeviceInfo to the subclass's three abstract callbacks, some only after a button click.
 * playRingtone runs on TaskExecutor and either plays a ringtone built from a resource id or starts
 * a TextToSpeech engine through initTextToSpeech. The fields tts, ringtone and destroyed are
 * shared with onPause and onDestroy, which stop or release what is playing.
 */
package com.mobile.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import app.errors.PermissionTipDialog;

import com.lib.FunSDK;
import com.sydevia.dialog.AppDialogs;

import executor.TaskExecutor;

import permission.DeviceInfo;
import permission.PermissionRequester;

import app.util.AppConfig;
import app.util.DeviceLoginManager;
import app.util.NotificationPermissionHelper;
import app.util.PermissionRequester2;

import java.util.ArrayList;
import java.util.Locale;

import io.reactivex.functions.Consumer;

public abstract class BasePermissionDialogFragment extends BaseDialogFragment {
    /**
     * Holds the most recently created engine. initTextToSpeech shuts the previous one down when
     * replacing it, and each init callback compares its own engine against this field to learn
     * whether it is still current.
     */
    public TextToSpeech tts;

    /**
     * Volatile so that the write in onDestroy is visible to an init callback of an engine that is
     * still starting.
     */
    private volatile boolean destroyed;

    /**
     * Set in onCreate; checkPermissions and retries depend on it being non-null.
     */
    public PermissionRequester permissionHelper;

    /**
     * Builds a new engine on each call and speaks once init finishes; text is spoken in the given
     * locale, englishText in US English when that locale has no voice data or is unsupported.
     */
    private void initTextToSpeech(String text, Locale locale, String englishText) {
        // One-element array so the anonymous listener can reach the engine it belongs to. Holding
        // the array's lock during construction makes a callback on another thread wait until both
        // engine[0] and tts are assigned.
        final TextToSpeech[] engine = new TextToSpeech[1];
        synchronized (engine) {
            engine[0] = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    TextToSpeech self;
                    synchronized (engine) {
                        self = engine[0];
                    }
                    // Init completes asynchronously, so the activity may be gone by now; speaking or
                    // toasting then would use a dead context. An engine replaced by a later call, or
                    // created after destroy, is released here instead.
                    if (getActivity() == null || getActivity().isFinishing() || destroyed
                            || (self != null && self != tts)) {
                        if (self != null) {
                            self.shutdown();
                        }
                        return;
                    }
                    // Example: locale is Locale.GERMAN and no German voice data is installed;
                    // setLanguage returns LANG_MISSING_DATA, so the engine switches to US English
                    // and speaks englishText instead of text.
                    if (status == TextToSpeech.SUCCESS) {
                        int result = self.setLanguage(locale);
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            self.setLanguage(Locale.US);
                            self.setPitch(0.8f);// 语调
                            self.setSpeechRate(1.0f);// 语速
                            self.speak(englishText, TextToSpeech.QUEUE_FLUSH, null, "");
                        } else {
                            self.setPitch(0.8f);// 语调
                            self.setSpeechRate(1.0f);// 语速
                            self.speak(text, TextToSpeech.QUEUE_FLUSH, null, "");
                        }
                    } else {
                        // Init failed, so the text is shown as a short toast rather than spoken.
                        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The old engine is shut down before the new one is published, so only one engine is
            // current. If the old engine's own onInit still fires, it sees it is no longer tts and
            // returns.
            if (tts != null) {
                tts.shutdown();
            }
            tts = engine[0];
        }
    }

    public Ringtone ringtone;

    /**
     * Static entry used by playRingtone's runnable. Each call builds a fresh engine, so a second
     * call before the first finishes initialising replaces and shuts down the first.
     */
    public static void speak2(BasePermissionDialogFragment basePermissionDialogFragment, String text, Locale locale, String englishText) {
        basePermissionDialogFragment.initTextToSpeech(text, locale, englishText);
    }

    /**
     * Returns null until the first speak2 call, and the engine may still be initialising when it
     * is read.
     */
    public static TextToSpeech getTts(BasePermissionDialogFragment basePermissionDialogFragment) {
        return basePermissionDialogFragment.tts;
    }

    /**
     * The handler writes into result[0], and the caller reads that slot right after subscribe
     * returns. It is therefore true only if a granted DeviceInfo was delivered before request()
     * handed control back. Later writes from dialog clicks land in the same array after it has
     * been read.
     */
    private boolean[] doRequestPermissions(String msg, String[] permissions) {
        boolean[] result = new boolean[1];

        permissionHelper.request(permissions)
                .subscribe(new BasePermissionDialogFragment.PermissionResultHandler(this, result, msg));
        return result;
    }

    /**
     * Retry from the tip dialog. The returned array is dropped, so outcomes reach the subclass
     * only through the abstract callbacks.
     */
    private void onRetryRequest(String msg, String[] permissions, View v) {
        doRequestPermissions(msg, permissions);
    }

    /**
     * Picks the prompt by the default locale. zh-CN, vi and ja play the ringtone resource, other
     * zh countries speak in Locale.TAIWAN, and ko, de, fr, it and en speak in their locale. Any
     * other language does nothing. strChinese is the spoken text in every speaking branch, and
     * strEnglish is used only for the US-English fallback.
     */
    @SuppressLint("NewApi")
    public void playRingtone(int ringtoneId, String strChinese, String strEnglish) {
        TaskExecutor.getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String lang = Locale.getDefault().getLanguage();
                            // Example: zh_TW fails the CN check and goes to speak2 with
                            // Locale.TAIWAN, while zh_CN plays the ringtone.
                            if (lang.compareToIgnoreCase("zh") == 0) {
                                String country = Locale.getDefault().getCountry();
                                if (country.compareToIgnoreCase("CN") == 0) {
                                    // The android.resource URI addresses the resource by numeric
                                    // id under this app's package.
                                    Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getActivity().getPackageName() + "/" + ringtoneId);
                                    ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                                    ringtone.play();
                                } else {
                                    speak2(BasePermissionDialogFragment.this, strChinese, Locale.TAIWAN, strEnglish);
                                }
                            } else if (lang.compareToIgnoreCase("vi") == 0) {
                                Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getActivity().getPackageName() + "/" + ringtoneId);
                                ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                                ringtone.play();
                            } else if (lang.compareToIgnoreCase("ko") == 0) {
                                speak2(BasePermissionDialogFragment.this, strChinese, Locale.KOREA, strEnglish);
                            } else if (lang.compareToIgnoreCase("ja") == 0) {
                                Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getActivity().getPackageName() + "/" + ringtoneId);
                                ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                                ringtone.play();
                            } else if (lang.compareToIgnoreCase("de") == 0) {
                                speak2(BasePermissionDialogFragment.this, strChinese, Locale.GERMAN, strEnglish);
                            } else if (lang.compareToIgnoreCase("fr") == 0) {
                                speak2(BasePermissionDialogFragment.this, strChinese, Locale.FRENCH, strEnglish);
                            } else if (lang.compareToIgnoreCase("it") == 0) {
                                speak2(BasePermissionDialogFragment.this, strChinese, Locale.ITALIAN, strEnglish);
                            } else if (lang.compareToIgnoreCase("en") == 0) {
                                speak2(BasePermissionDialogFragment.this, strChinese, Locale.US, strEnglish);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created on every onCreate, so a recreated fragment gets a helper bound to the new
        // instance.
        permissionHelper = new PermissionRequester(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any engine still initialising checks this flag in onInit and shuts itself down instead
        // of speaking.
        destroyed = true;
        // Shutdown releases the engine; earlier engines are shut down when replaced, so only the
        // latest is shut down here.
        if (tts != null) {
            tts.shutdown();
        }
        // Pause always precedes destroy, so onPause has already stopped a playing ringtone; the
        // reference is simply dropped here.
        ringtone = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tts != null) {
            // stop halts the current utterance but keeps the engine usable; only onDestroy and
            // replacement call shutdown.
            tts.stop();
        }
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    /**
     * Returns true only if the request delivered a granted result synchronously. It returns false
     * when the request is skipped, when the tip dialog is shown instead, or on any exception.
     */
    @SuppressLint("CheckResult")
    public boolean checkPermissions(String msg, String... permissions) {
        try {
            if (DeviceLoginManager.shouldSkipRequest(getActivity(), permissions)) {
                return false;
            }
            ArrayList<String> deniedList = PermissionRequester2.filterDeniedPermissions(getActivity(), permissions);
            // Example: with two permissions requested, one already granted and IS_GOOGLE_BRANCH
            // false, deniedList has size 1. The tip dialog lists it and the request waits for the
            // user. With the flag true, the request goes straight to the system.
            if (deniedList.size() > 0 && !AppConfig.getBoolean(getActivity(), "IS_GOOGLE_BRANCH")) {
                // 如果有需要授权的权限并且不是谷歌分支的版本，则显示权限授权列表
                PermissionTipDialog.getInstance(getActivity()).showPermissions(deniedList)
                        .show(v -> this.onRetryRequest(msg, permissions, v));
                return false;
            } else {
                // Reached when nothing is denied as well, so an all-granted set still runs through
                // the handler and fires onPermissionGranted.
                return doRequestPermissions(msg, permissions)[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Called right after the rationale dialog is shown, not after the user answers it.
     */
    public abstract void onPermissionRationale(DeviceInfo requestInfo);

    /**
     * Called for each granted DeviceInfo the request stream emits.
     */
    public abstract void onPermissionGranted(DeviceInfo requestInfo);

    /**
     * Called from dialog buttons: false for cancel or deny, true after settings were opened,
     * whether or not the user then grants.
     */
    public abstract void onPermissionResult(boolean forward, DeviceInfo requestInfo);

    /**
     * Turns one DeviceInfo into either an immediate grant or a two-button dialog. Granted sets ret
     * true. Denied with rationale sets ret false and shows cancel/settings. Denied without
     * rationale leaves ret untouched and shows deny/grant. Click listeners reach the shared ret
     * array and the fragment through parent.
     */
    public static class PermissionResultHandler implements Consumer<DeviceInfo> {
        private final BasePermissionDialogFragment fragment;
        /**
         * The array returned by doRequestPermissions, shared with the click listeners so they can
         * update it after the dialog closes.
         */
        private final boolean[] ret;
        private final String msg;

        public PermissionResultHandler(BasePermissionDialogFragment fragment, boolean[] ret, String msg) {
            this.fragment = fragment;
            this.ret = ret;
            this.msg = msg;
        }

        @Override
        public void accept(DeviceInfo requestInfo) throws Exception {
            if (requestInfo.granted) {
                ret[0] = true;
                fragment.onPermissionGranted(requestInfo);
            } else if (requestInfo.shouldShowRationale) {
                ret[0] = false;
                AppDialogs.showCustomButtonsDialog(fragment.getActivity(),
                        msg,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new PermissionResultHandler.CancelClickListener(
                                this, requestInfo),
                        new PermissionResultHandler.SettingsClickListener(
                                this, requestInfo));
                fragment.onPermissionRationale(requestInfo);
            } else {
                // none-ask
                AppDialogs.showCustomButtonsDialog(fragment.getActivity(),
                        msg,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new PermissionResultHandler.DenyClickListener(
                                this, requestInfo),
                        new PermissionResultHandler.GrantClickListener(
                                this, requestInfo));
            }
        }

        /**
         * Cancel in the rationale dialog records a refusal and reports it with forward false.
         */
        private static class CancelClickListener implements View.OnClickListener {
            private final PermissionResultHandler parent;
            private final DeviceInfo info;

            private CancelClickListener(PermissionResultHandler parent, DeviceInfo info) {
                this.parent = parent;
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                parent.ret[0] = false;
                parent.fragment.onPermissionResult(false, info);
            }
        }

        /**
         * Opens the app's settings screen and reports forward true. ret is set after the callback,
         * so the callback sees the value from before the click.
         */
        private static class SettingsClickListener implements View.OnClickListener {
            private final PermissionResultHandler parent;
            private final DeviceInfo info;

            private SettingsClickListener(PermissionResultHandler parent, DeviceInfo info) {
                this.parent = parent;
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                NotificationPermissionHelper.openAppSettings(
                        parent.fragment.getActivity());
                parent.fragment.onPermissionResult(true, info);
                parent.ret[0] = true;
            }
        }

        /**
         * Deny in the no-ask-again dialog; same effect as CancelClickListener.
         */
        private static class DenyClickListener implements View.OnClickListener {
            private final PermissionResultHandler parent;
            private final DeviceInfo info;

            private DenyClickListener(PermissionResultHandler parent, DeviceInfo info) {
                this.parent = parent;
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                parent.ret[0] = false;
                parent.fragment.onPermissionResult(false, info);
            }
        }

        /**
         * Sends the user to settings where the permission can be switched on, then reports forward
         * true.
         */
        private static class GrantClickListener implements View.OnClickListener {
            private final PermissionResultHandler parent;
            private final DeviceInfo info;

            private GrantClickListener(PermissionResultHandler parent, DeviceInfo info) {
                this.parent = parent;
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                // The install-unknown-apps permission is controlled on its own settings page, not
                // the general app details page.
                if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(info.name)) {
                    NotificationPermissionHelper.openInstallSettings(parent.fragment.getActivity());
                } else {
                    NotificationPermissionHelper.openAppSettings(parent.fragment.getActivity());
                }
                parent.fragment.onPermissionResult(true, info);
                parent.ret[0] = true;
            }
        }
    }

}
