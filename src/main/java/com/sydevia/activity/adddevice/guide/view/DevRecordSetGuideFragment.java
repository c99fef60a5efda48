/*
 * Recording-mode step of the guide: three check buttons pick the mode, DeviceRecordSettings is
 * asked for the record config and storage state when the view is built, and the chosen mode is
 * saved when the activity's complete button calls saveRecordMode. Each button's position in the
 * buttons array is the mode index shared with the presenter, both for getRecordState and for
 * setRecordMode. On success, onToggleChanged selects a button and shows the storage state. A
 * failure there, or any onLevelChanged, tells the guide to move on through onNext.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ButtonCheck;

import java.util.Locale;

import ui.listener.PlaybackListener;
import ui.listener.StateListener;
import loading.LoadingDialog;
import app.devicesettings2.DeviceRecordSettings;

/**
 * 设备录像设置-添加引导
 */
public class DevRecordSetGuideFragment extends BaseFragment
        implements ButtonCheck.ButtonCheckListener, StateListener {

    /**
     * Set only by the one-argument constructor; when it is null, the callbacks skip advancing the
     * guide.
     */
    public PlaybackListener guideListener;

    public ButtonCheck alwaysButton;
    public ButtonCheck alarmButton;
    public ButtonCheck closeButton;
    /**
     * Index 0 is the always button, 1 the alarm button and 2 the close button. These indices are
     * the record modes passed to and read from the presenter.
     */
    public ButtonCheck[] buttons;

    public LinearLayout storageStateLayout;
    public TextView storageStateText;
    public ImageView errorImage;
    public TextView memoryFullTips;
    public TextView buyCloudTips;

    public DeviceRecordSettings presenter;
    private String deviceId;

    public DevRecordSetGuideFragment() {
        super();
    }

    public DevRecordSetGuideFragment(PlaybackListener listener) {
        super();
        this.guideListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after the view exists, and rebuilds the highlighting from the
        // current tip texts each time.
        highlightStorageKeywords();
    }

    public void bindDevice(String devId) {
        deviceId = devId;
        presenter = new DeviceRecordSettings(this);
        presenter.setDeviceId(devId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (deviceId != null) {
            outState.putString("guide_dev_id", deviceId);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // After recreation, the saved id rebinds the presenter, because findViews and
        // requestConfigs below need it non-null.
        if (presenter == null && bundle != null && bundle.getString("guide_dev_id") != null) {
            bindDevice(bundle.getString("guide_dev_id"));
        }
        contentView = inflater.inflate(R.layout.fragment_after_add_dev_record_set_guide, null);
        findViews();
        setButtonListeners();
        LoadingDialog.getInstance(getActivity()).show();
        presenter.requestConfigs();
        return contentView;
    }

    public final void setButtonListeners() {
        alwaysButton.setOnButtonClick(this);
        closeButton.setOnButtonClick(this);
        alarmButton.setOnButtonClick(this);
    }

    public final void findViews() {
        alarmButton = contentView.findViewById(R.id.btn_record_alarm);
        alwaysButton = contentView.findViewById(R.id.btn_record_always);
        closeButton = contentView.findViewById(R.id.btn_record_close);
        storageStateLayout = contentView.findViewById(R.id.ll_storage_state);
        storageStateText = contentView.findViewById(R.id.tv_storage_state);
        errorImage = contentView.findViewById(R.id.iv_storage_error);
        memoryFullTips = contentView.findViewById(R.id.memory_full_tips);
        buyCloudTips = contentView.findViewById(R.id.device_buy_cloud_tips);

        // The array order fixes each mode index, whichever buttons are visible.
        buttons = new ButtonCheck[3];
        buttons[0] = alwaysButton;
        buttons[1] = alarmButton;
        buttons[2] = closeButton;
        
        // Only one of the always and close buttons is shown, chosen by isConfigDevice. The hidden
        // one keeps its index in the array.
        if (presenter.isConfigDevice()) {
            closeButton.setVisibility(View.VISIBLE);
            alwaysButton.setVisibility(View.GONE);
        } else {
            alwaysButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }
    }

    public final int getSelectedIndex() {
        // Returns the index of the first button whose value is 1, or 0 when none is set. For
        // example, with only the alarm button set, the result is 1.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].getBtnValue() == 1) {
                return i;
            }
        }
        return 0;
    }

    public void saveRecordMode() {
        LoadingDialog.getInstance(getActivity()).show();
        // The loading dialog shown here is closed in the StateListener callbacks.
        presenter.setRecordMode(getSelectedIndex());
    }

    public final void highlightStorageKeywords() {
        // The check uses only the default locale's country, not the language of the tip texts.
        String countryISO = Locale.getDefault().getCountry();
        // 中国大陆才高亮存储卡相关关键字
        if (countryISO.equalsIgnoreCase("CN")) {
            String tips = memoryFullTips.getText().toString();
            // The keyword is three characters long, hence the span end of index + 3. If the text
            // lacks the keyword, it is left unchanged.
            int index = tips.indexOf("存储卡");
            if (index > -1) {
                SpannableString spannable = new SpannableString(tips);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), index,
                        index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.BLACK);
                spannable.setSpan(spanColor,index,index + 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                memoryFullTips.setText(spannable);
            }
            String buyCloud = buyCloudTips.getText().toString();
            int keyIndex = buyCloud.indexOf("云存储");
            if (keyIndex > -1) {
                // Built from the CharSequence itself, so spans already in the text are kept; the
                // memory tip is instead rebuilt from its plain string.
                SpannableString buySpannable = new SpannableString(buyCloudTips.getText());
                buySpannable.setSpan(new StyleSpan(Typeface.BOLD), keyIndex,
                        keyIndex + 3,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.BLACK);
                buySpannable.setSpan(spanColor,keyIndex,keyIndex + 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                buyCloudTips.setText(buySpannable);
            }
        }
        //繁体
        if (countryISO.equalsIgnoreCase("TW") || countryISO.equalsIgnoreCase("HK")) {
            String tips = memoryFullTips.getText().toString();
            int index = tips.indexOf("記憶卡");
            if (index > -1) {
                SpannableString spannable = new SpannableString(tips);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), index,
                        index + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.BLACK);
                spannable.setSpan(spanColor,index,index + 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                memoryFullTips.setText(spannable);
            }
            String buyCloud = buyCloudTips.getText().toString();
            int keyIndex = buyCloud.indexOf("雲存儲");
            if (keyIndex > -1) {
                SpannableString buySpannable = new SpannableString(buyCloudTips.getText());
                buySpannable.setSpan(new StyleSpan(Typeface.BOLD), keyIndex,
                        keyIndex + 3,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.BLACK);
                buySpannable.setSpan(spanColor,keyIndex,keyIndex + 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                buyCloudTips.setText(buySpannable);
            }
        }
    }

    @Override
    public boolean onCheckChanged(ButtonCheck buttonCheck, boolean checked) {
        // The negation of checked becomes the clicked button's new value, and updateButtonState
        // clears the others.
        updateButtonState(buttonCheck, !checked);
        return false;
    }

    public int getStorageState() {
        return presenter.getStorageState();
    }

    public final void updateButtonState(ButtonCheck buttonCheck, boolean value) {
        // Keeps the buttons a single choice: the target gets the given value and every other
        // button gets 0. If none of the others still reports isChecked, the target is forced back
        // to 1. For example, unselecting the alarm button leaves nothing checked, so it is set to
        // 1 again and stays selected.
        boolean hasChecked = false;
        for (ButtonCheck button:buttons) {
            if (buttonCheck == button) {
                button.setBtnValue(value ? 1 : 0);
            } else {
                button.setBtnValue(0);
                if (button.isChecked()) {
                    hasChecked = true;
                }
            }
        }
        if (!hasChecked) {
            buttonCheck.setBtnValue(1);
        }
    }

    @Override
    public void onToggleChanged(boolean isSuccess, int errorId) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        if (isSuccess) {
            // getRecordState is used directly as the array index, so it must be 0, 1 or 2.
            updateButtonState(buttons[presenter.getRecordState()], true);
            // State 1 shows the No_SDcard text, 2 the abnormal text with the error icon, and 0 the
            // card-present text and icon; any other value hides the storage row. State 1 leaves
            // whatever image the error view already has.
            if (presenter.getStorageState() == 1) {
                storageStateLayout.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.VISIBLE);
                storageStateText.setText(FunSDK.TS("No_SDcard"));
                return;
            }
            if (presenter.getStorageState() == 2) {
                storageStateLayout.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.VISIBLE);
                errorImage.setImageResource(R.drawable.ic_error);
                storageStateText.setText(FunSDK.TS("TR_SD_Abnormal"));
                return;
            }
            if (presenter.getStorageState() == 0) {
                storageStateLayout.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.VISIBLE);
                errorImage.setImageResource(R.drawable.ic_sd_exist);
                storageStateText.setText(FunSDK.TS("TR_SD_CARD_EXIST"));
                return;
            }
            storageStateLayout.setVisibility(View.GONE);
        } else {
            // On failure, the recording step is skipped and the guide moves straight to the push
            // step.
            if (guideListener != null) {
                guideListener.onNext();
            }
        }
    }

    @Override
    public void onLevelChanged(boolean isSuccess, int errorId) {
        // Whatever isSuccess is, the loading dialog closes and the guide moves to the push step.
        LoadingDialog.getInstance(getActivity()).dismiss();
        if (guideListener != null) {
            guideListener.onNext();
        }
    }
}
