/*
 * Shows a centered popup that helps the user grant the notification permissions alarm pushes need.
 * It can open the app's system settings page, or open a help web page in a WebViewDlg. The
 * constructors build the views, pick a help URL from the detected phone ROM with a language
 * parameter appended, and then wire the buttons. Showing the popup dims the host activity's
 * window, and the dismiss listener restores it. The brand buttons and the generic help button
 * share the helpUrl field.
 */
package app.alarm.permission;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.dialog.WifiBaseDlg;

import alarm.push.LanguageUtils;

import common.DeviceUtils;
import app.util.RomDetector;

public class AlarmPermissionDialog extends WifiBaseDlg {

    public View rootView;
    public PopupWindow popupWindow;
    public ImageView ivCancel;
    public TextView tvToSetting, tvHelp, tvTips;
    /**
     * The most recently opened help web dialog; each help tap replaces it with a new one.
     */
    public WebViewDlg helpDialog;
    /**
     * The help page address; selectHelpUrl and every brand button overwrite it, and the generic
     * help button reads whatever value was stored last.
     */
    public String helpUrl;
    /**
     * When true, initViews replaces the layout's tips text with the video-call permission string.
     */
    public boolean showTips = false;

    public TextView tvVivoHelp, tvOppoHelp, tvHwHelp, tvSamsungHelp, tvXiaomiHelp;
    public LinearLayout llPhoneTips;
    public FragmentActivity activity;

    /**
     * The order matters: initDialog reads llPhoneTips and tvHelp, and bindListeners attaches to
     * views, so initViews must run before both.
     */
    public AlarmPermissionDialog(FragmentActivity activity) {
        this.activity = activity;
        initViews();
        initDialog();
        bindListeners();
    }

    public AlarmPermissionDialog(FragmentActivity activity, boolean showTips) {
        this.activity = activity;
        // Must be set before initViews, because that is where the flag is read.
        this.showTips = showTips;
        initViews();
        initDialog();
        bindListeners();
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Maps the ROM type to a brand help page; EMUI and HONOR share one page. Any other ROM gets
     * the fifth page, and the popup also shows the per-brand help links and hides the single help
     * button, since the ROM gave no match. Returns the enum's name.
     */
    public final String selectHelpUrl(){
        RomDetector.RomType  romType = RomDetector.getRomType();
        switch (romType){
            case MIUI:
                helpUrl = "https://support.example/developers/textInformationConfig/3.html?language=";
                appendLanguageParam();
                break;
            case EMUI:
            case HONOR:
                helpUrl = "https://support.example/developers/textInformationConfig/4.html?language=";
                appendLanguageParam();
                break;
            case OPPO:
                helpUrl = "https://support.example/developers/textInformationConfig/1.html?language=";
                appendLanguageParam();
                break;
            case VIVO:
                helpUrl = "https://support.example/developers/textInformationConfig/2.html?language=";
                appendLanguageParam();
                break;
            case SAMSUNG:
                helpUrl = "https://support.example/developers/textInformationConfig/5.html?language=";
                appendLanguageParam();
                break;
            default:
                helpUrl = "https://support.example/developers/textInformationConfig/5.html?language=";
                appendLanguageParam();

                llPhoneTips.setVisibility(View.VISIBLE);
                tvHelp.setVisibility(View.GONE);
        }
        return romType.toString();
    }

    public final void initDialog() {
        new WebViewDlg();

        selectHelpUrl();
    }

    public final void bindListeners() {
        // Opens the system app-details page and then closes the popup. Closing it fires
        // dismissListener, which undims the host window.
        tvToSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
                dismissPopup();
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh WebViewDlg for each tap using the current helpUrl, so any brand
                // choice made earlier is reflected here.
                helpDialog = new WebViewDlg(helpUrl, FunSDK.TS("TR_Alarm_Permission_Web_Dlg_Title"));
                helpDialog.show(activity.getSupportFragmentManager(), "如何确保手机能够收到通知");
            }
        });
        // 三星
        tvSamsungHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each brand button rewrites the shared helpUrl before opening it, so the value
                // also changes for later taps on the generic help button.
                helpUrl = "https://support.example/developers/textInformationConfig/5.html?language=";
                appendLanguageParam();
                helpDialog = new WebViewDlg(helpUrl, FunSDK.TS("TR_Alarm_Permission_Web_Dlg_Title"));
                helpDialog.show(activity.getSupportFragmentManager(), "如何确保手机能够收到通知");

            }
        });
        // 小米
        tvXiaomiHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpUrl = "https://support.example/developers/textInformationConfig/3.html?language=";
                appendLanguageParam();
                helpDialog = new WebViewDlg(helpUrl, FunSDK.TS("TR_Alarm_Permission_Web_Dlg_Title"));
                helpDialog.show(activity.getSupportFragmentManager(), "如何确保手机能够收到通知");

            }
        });
        // vivo
        tvVivoHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpUrl = "https://support.example/developers/textInformationConfig/2.html?language=";
                appendLanguageParam();
                helpDialog = new WebViewDlg(helpUrl, FunSDK.TS("TR_Alarm_Permission_Web_Dlg_Title"));
                helpDialog.show(activity.getSupportFragmentManager(), "如何确保手机能够收到通知");

            }
        });
        // oppo
        tvOppoHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpUrl = "https://support.example/developers/textInformationConfig/1.html?language=";
                appendLanguageParam();
                helpDialog = new WebViewDlg(helpUrl, FunSDK.TS("TR_Alarm_Permission_Web_Dlg_Title"));
                helpDialog.show(activity.getSupportFragmentManager(), "如何确保手机能够收到通知");

            }
        });

        // hw
        tvHwHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpUrl = "https://support.example/developers/textInformationConfig/4.html?language=";
                appendLanguageParam();
                helpDialog = new WebViewDlg(helpUrl, FunSDK.TS("TR_Alarm_Permission_Web_Dlg_Title"));
                helpDialog.show(activity.getSupportFragmentManager(), "如何确保手机能够收到通知");

            }
        });
    }

    public final void initViews() {
        // Inflates with no parent, so the popup's own size below governs layout rather than the
        // root's layout params.
        rootView = LayoutInflater.from(activity).inflate(R.layout.alarm_permission_tip_dlg, null);
        BaseActivity.translateViews(findLayoutRoot(rootView));
        applyStatusBarStyle((ViewGroup) rootView);
        int popWidth = DeviceUtils.dpToPx(activity, 320);
        popupWindow = new PopupWindow(rootView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the popup a background, which PopupWindow needs on older Android versions for
        // outside touches and back presses to dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // dismissListener is a field initializer and runs before the constructor body, so it is
        // already non-null here.
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);
        tvToSetting = (TextView) rootView.findViewById(R.id.tv_to_setting);
        ivCancel = (ImageView) rootView.findViewById(R.id.iv_cancel);
        tvHelp = (TextView) rootView.findViewById(R.id.tv_help);
        llPhoneTips = (LinearLayout) rootView.findViewById(R.id.ll_phone_tips);
        tvSamsungHelp = (TextView) rootView.findViewById(R.id.tv_samsung_help);
        tvOppoHelp = (TextView) rootView.findViewById(R.id.tv_oppo_help);
        tvVivoHelp = (TextView) rootView.findViewById(R.id.tv_vivo_help);
        tvHwHelp = (TextView) rootView.findViewById(R.id.tv_hw_help);
        tvXiaomiHelp = (TextView) rootView.findViewById(R.id.tv_xiaomi_help);
        tvTips = (TextView) rootView.findViewById(R.id.tv_tips);
        if (showTips) {
            tvTips.setText(FunSDK.TS("TR_Video_Call_Permission_Tips"));
        }
    }

    public final void appendLanguageParam() {
        // Keeps only the part before "language=" and appends a fresh code, so calling it again
        // replaces the old value rather than stacking one. For example, ".../3.html?language="
        // becomes ".../3.html?language=en" for a non-Chinese locale. Because split drops trailing
        // empty strings, split[0] is that prefix.
        String[] split = helpUrl.split("language=");
        String language = LanguageUtils.getCurrentLanguage();
        // Both Traditional and Simplified Chinese language files map to the zh_CN page, and every
        // other language maps to en.
        if (StringUtils.contrast("zh_TW.txt", language)
                || StringUtils.contrast("zh_CN.txt", language)) {
            helpUrl = split[0] + "language=" + "zh_CN";
        } else {
            helpUrl = split[0] + "language=" + "en";
        }
    }


    /**
     * Returns early if the popup is already visible, so the dim is not applied a second time.
     * Otherwise it halves the host window's alpha and dim amount before showing the popup centered
     * on screen.
     */
    public void showPopup() {
        if (popupWindow.isShowing()) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        activity.getWindow().setAttributes(lp);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Restores full window alpha and dim after any dismissal, whether it came from a button, an
     * outside touch or the back key, undoing what showPopup set.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Skips the restore when there is no activity to read a window from.
            if (activity == null) {
                return;
            }
            WindowManager.LayoutParams params = activity.getWindow()
                    .getAttributes();
            params.alpha = 1f;
            params.dimAmount = 1f;
            activity.getWindow().setAttributes(params);
        }
    };

    /**
     * A "package:" URI with ACTION_APPLICATION_DETAILS_SETTINGS opens this app's own system
     * settings page, where the user can change notification and permission options.
     */
    public final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onClick(View view) {
    }
}
