/*
 * Shows a full-screen QR code that a device scans to join Wi-Fi or to bind over 4G. A caller first
 * fills qrContent with buildQrContent or showBindCode and may attach a QrPresenter. onCreateView
 * then draws the code and a setup guide. Next switches to the QR panel and starts the presenter's
 * configuration and countdown, and updateCountdown closes the dialog at zero. bindDone is shared
 * state that changes what Cancel and onResume do, and the back key, the title-bar arrow and Cancel
 * all finish the host activity as well as the dialog.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.model.DescriptionDetail;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import bytes.ByteUtils;
import com.bumptech.glide.Glide;
import permission.DeviceInfo;
import presenter.QrPresenter;
import com.bumptech.glide.request.RequestOptions;
import common.DeviceUtils;
import common.PreferenceHelper;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ShowQRCodeDlg extends BasePermissionDialogFragment implements View.OnClickListener {

    public ImageView bgImage;
    public ImageView qrCodeImage;
    public int devType;
    public GifImageView openQrGif;
    public ImageView openQrOriImage;
    public BtnColorBK cancelButton;
    public BtnColorBK nextButton;
    public TextView counterText;
    public String ssid;
    /**
     * Newline-separated key:value text encoded in the QR image. It must be set before
     * onCreateView, because generateQrCode reads it only there.
     */
    public String qrContent;
    public ScrollView scrollView;
    public RelativeLayout qrContainer;
    public TextView tipsText;
    /**
     * True once showBindCode has run. It makes Cancel finish with a result instead of asking
     * first, and makes onResume restore the 4G guide.
     */
    public boolean bindDone;
    /**
     * Optional, since every use is null-checked. Without it, Next and Cancel only change the UI.
     */
    public QrPresenter presenter;
    public XTitleBar titleBar;
    public LinearLayout rootLayout;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // setStyle takes effect when the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);//隐藏标题栏
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The inflated layout is kept in the inherited rootView field, while the method itself
        // returns the base class's onCreateView result.
        rootView = inflater.inflate(R.layout.dlg_show_qr_code, container, false);
        scrollView = rootView.findViewById(R.id.scollview);
        qrContainer = rootView.findViewById(R.id.rl_show_qr_code_2);
        nextButton = rootView.findViewById(R.id.btn_next);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.iv_qr_code_config);
        bgImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        cancelButton = (BtnColorBK) rootView.findViewById(R.id.btn_cancel);
        counterText = (TextView) rootView.findViewById(R.id.tv_counter);
        titleBar = rootView.findViewById(R.id.show_qr_code_title);
        tipsText = (TextView) rootView.findViewById(R.id.tv_show_qrcode_tips_2);
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        rootLayout = rootView.findViewById(R.id.layoutRoot);
        BaseActivity.translateViews(rootLayout);
        // The title-bar back arrow closes the dialog and also finishes the host activity, leaving
        // the whole setup flow.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
                getActivity().finish();
            }
        });
        // Both override dimensions are the screen width, so the background is requested as a
        // square as wide as the screen.
        Glide.with(getContext())
                .load(R.drawable.qr_code_bg)
                .apply(new RequestOptions().override(DeviceUtils
                        .getScreenWidth
                                (getActivity()),
                        DeviceUtils.getScreenWidth(getActivity())))
                .into(bgImage);
        openQrGif = rootView.findViewById(R.id.iv_open_qrcode);
        openQrOriImage = rootView.findViewById(R.id.iv_open_qrcode_ori);
        // Only dev_type 0 uses the stored description data. Any other value, including the
        // missing-key default -1, shows the built-in image.
        devType = PreferenceHelper.getInstance(getContext()).getInt("dev_type", -1);
        if (devType == 0) {
            String descData = PreferenceHelper.getInstance(getContext()).getString("DEV_DESC_DATA", "");
            List<DescriptionDetail> descDetails = JSON.parseArray(descData, DescriptionDetail.class);
            // The guide uses the third description entry. A null list, fewer than three entries or
            // a null third entry falls back to the static image.
            if (descDetails != null && descDetails.size() > 2 && descDetails.get(2) != null) {
                openQrGif.setVisibility(View.VISIBLE);
                openQrOriImage.setVisibility(View.GONE);
                DescriptionDetail detail = descDetails.get(2);
                TextView contentTV = rootView.findViewById(R.id.content_tv);
                contentTV.setText(detail.getText());
                // The entry's image is loaded into the GifImageView, and its text replaces
                // content_tv.
                Glide.with(getContext())
                        .load(detail.getImage())
                        .into(openQrGif);
            } else {
                openQrGif.setVisibility(View.GONE);
                openQrOriImage.setVisibility(View.VISIBLE);
            }
        } else {
            openQrGif.setVisibility(View.GONE);
            openQrOriImage.setVisibility(View.VISIBLE);
        }
        // Runs after the views are bound because it draws into qrCodeImage, and qrContent must
        // already be set by this point.
        generateQrCode();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPermissionResult(boolean isPermission, DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionRationale(DeviceInfo deviceInfo) {

    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * Encodes qrContent as UTF-8 and passes those bytes with the ISO-8859-1 charset name to
     * ByteUtils; under ISO-8859-1 every byte maps to exactly one character. The result goes to
     * BaseActivity.createQrCode, and the bitmap is processed before display. Any exception, such
     * as one from a null qrContent, is printed and leaves qrCodeImage unchanged.
     */
    public final void generateQrCode() {
        try {
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi);
            String content = ByteUtils.bytesToString(qrContent.getBytes("UTF-8"), "ISO-8859-1");
            Bitmap bitmap = BaseActivity.createQrCode(content, 800, null);
            qrCodeImage.setImageBitmap(DeviceUtils.processQrBitmap(bitmap));
            logoBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the guide is visible and the QR panel hidden, so repeat calls do nothing. On
     * that transition it hides Next, retitles the page, starts the presenter's configuration and
     * then its countdown, plays a connecting sound and reports an analytics event.
     */
    public final void showConnectingView() {
        if (scrollView != null && qrContainer != null) {
            if (scrollView.getVisibility() == View.VISIBLE && qrContainer.getVisibility() == View.GONE) {
                scrollView.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                qrContainer.setVisibility(View.VISIBLE);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_QrCode_Title_1"));
                if (presenter != null) {
                    presenter.startConfig();
                    presenter.startCountdown();
                }
                // Only the sound resource depends on the language check: Vietnamese, then
                // Japanese, otherwise the default. The text arguments are the same in every
                // branch.
                if (isVietnamese()) {
                    playRingtone(R.raw.connecting_vita,
                            FunSDK.TS("connecting_en"),
                            "Network is connecting, please wait a moment");
                } else if (isJapanese()) {
                    playRingtone(R.raw.connectting_ja,
                            FunSDK.TS("connecting_en"),
                            "Network is connecting, please wait a moment");
                } else {
                    playRingtone(R.raw.connectting,
                            FunSDK.TS("connecting_en"),
                            "Network is connecting, please wait a moment");
                }
                new AnalyticsEvent(TrackEvent.CLICK_WIFI_CONFIG_GUIDE_THIRD_NEXT_BUTTON).report();
            }
        }
    }

    /**
     * Replaces qrContent with a single B: line; for example, bindCode 1234 gives B:1234 followed
     * by a newline. The image is drawn only in onCreateView, so the new content appears only if
     * this runs before the view is created.
     */
    public void showBindCode(String bindCode) {
        bindDone = true;
        qrContent = "B:" + bindCode + "\n";
        show4GGuide();
    }

    /**
     * Builds qrContent as S:, P:, E:, M:, I: and B: lines, each ending in a newline. For example,
     * ssid Home, pwd abc, type 1, bindCode X, imageName cam.v2.bin and version 7 give S:Home,
     * P:abc, E:1, M:X, I:bin and B:7. A null imageName, or a null pwd when type is 3, throws
     * inside the try, so qrContent keeps its previous value.
     */
    public void buildQrContent(String ssid, String pwd, int type, String bindCode, String imageName, String version) {
        try {
            this.ssid = ssid;

            // Under type 3, keys of 10 or 26 characters go through DeviceUtils.convertWepKey.
            // Other lengths or types are encoded unchanged.
            if (type == 3 && (pwd.length() == 10 || pwd.length() == 26)) {
                pwd = DeviceUtils.convertWepKey(pwd);
            }

            String prefix = "S:" + ssid + "\n" +
                    "P:" + pwd + "\n" +
                    "E:" + type + "\n" +
                    "M:" + bindCode + "\n";

            // Only the text after the last dot is kept, and a name without a dot is used whole.
            String[] split = imageName.split("\\.");
            String s = split[split.length - 1];
            prefix += "I:" + s + "\n";
            prefix += "B:" + version + "\n";
            this.qrContent = prefix;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the remaining seconds with an apostrophe; for example, 45 shows 45'. At zero or below,
     * the dialog closes with state loss allowed, so a tick after the state is saved does not
     * throw. Calls made before the view exists are ignored, a zero included.
     */
    public void updateCountdown(int seconds) {
        if (counterText != null) {
            counterText.setText(seconds + "'");
            if (seconds <= 0) {
                dismissAllowingStateLoss();
            }
        }
    }

    public void setPresenter(QrPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Switches to the QR panel with the 4G title and centred tips, without starting the presenter.
     * It is guarded only by qrContainer, so it does nothing before onCreateView.
     */
    public final void show4GGuide() {
        if (qrContainer != null) {
            scrollView.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            qrContainer.setVisibility(View.VISIBLE);
            titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_4G"));
            tipsText.setText(FunSDK.TS("TR_ADD4GDevice_ReverseCodeScanning"));
            tipsText.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // After binding, Cancel returns to the caller with isFromQuick set, using
                // RouteSettingActivity.REQUEST_CODE_DEFAULT as the result code.
                if (bindDone) {
                    dismiss();
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("isFromQuick", true);
                        getActivity().setResult(RouteSettingActivity.REQUEST_CODE_DEFAULT, intent);
                        getActivity().finish();
                    }
                } else {
                    // Before binding, Cancel asks first. Confirming stops the presenter's
                    // configuration and finishes the activity, while the other button does
                    // nothing.
                    AppDialogs.showConfirmCancelDismissDialog(getContext(),
                            FunSDK.TS("TR_Stop_Network_Distribution_Tip"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (presenter != null) {
                                        presenter.stopConfig();
                                    }
                                    dismiss();
                                    getActivity().finish();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                }

                break;
            case R.id.btn_next:
                showConnectingView();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events, which lets the
        // back-key listener below fire.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 这里屏蔽掉OnKey的back键
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    dismiss();
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        // When the fragment resumes after binding, the 4G guide is shown again.
        if (bindDone) {
            show4GGuide();
        } else {
            String tips = tipsText.getText().toString();
            // Highlights the fixed ranges 0 to 4 and 5 to 9 only when the tip contains either of
            // the two Chinese spellings checked. These ranges assume the text is at least 9
            // characters long.
            if (tips.contains("快速配网") || tips.contains("快速配網")) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tips);
                int spanStartPosition = 0;
                int spanEndPosition = 4;
                stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                        spanStartPosition,
                        spanEndPosition,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStartPosition = 5;
                spanEndPosition = 9;
                stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), spanStartPosition, spanEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsText.setText(stringBuilder);

            }
        }

    }
}
