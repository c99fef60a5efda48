/*
 * Dialog fragment that shows a QR code built from qrContent, together with the current Wi-Fi SSID
 * and a tip text, and forwards its own dismissal to an optional listener. onCreateView inflates
 * the layout, binds and sizes the views, wires the close icon and renders the code. The public
 * fields must therefore be set before the dialog is shown.
 */
package com.sydevia.activity.adddevice;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseDialogFragment;

import bytes.ByteUtils;

public class QRCodeConfigDialog extends BaseDialogFragment{

    public DialogInterface.OnDismissListener dismissListener;
    public String qrContent;
    public String wifiSsid;
    public String tipText;

    public ImageView qrCodeImage;
    public ImageView closeView;
    public TextView ssidTextView;
    public TextView tipTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dlg_qr_config_code, null);
        initViews();
        setCloseListener();
        showQrCode();
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs after the base class has handled the dismissal.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public final void showQrCode() {
        // Outside taps do not cancel the dialog, so the close icon is the on-screen way out.
        getDialog().setCanceledOnTouchOutside(false);
        Bitmap codeBitmap = null;
        try {
            BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi);
            // The UTF-8 bytes of qrContent are handed to ByteUtils.decodeString as ISO-8859-1
            // before encoding. Any exception here, including one from a null qrContent, is caught
            // and leaves the image view empty.
            codeBitmap = BaseActivity.createQrCode(ByteUtils.decodeString(qrContent.getBytes("UTF-8"), "ISO-8859-1"), 800, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (codeBitmap != null && !codeBitmap.isRecycled()) {
            qrCodeImage.setImageBitmap(codeBitmap);
        }

        ssidTextView.setText(String.format("%s:%s", FunSDK.TS("TR_Current_Connect_WiFi"), wifiSsid));
        tipTextView.setText(tipText);
    }

    public final void setCloseListener(){
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public final void initViews() {
        qrCodeImage = rootView.findViewById(R.id.iv_qr_code_config);
        closeView = rootView.findViewById(R.id.iv_close);
        ssidTextView = rootView.findViewById(R.id.tv_wifi_ssid);
        tipTextView = rootView.findViewById(R.id.tv_qr_config_tip);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams params = qrCodeImage.getLayoutParams();
        // The image is a square 90% of the screen width, for example 972 by 972 pixels on a screen
        // 1080 pixels wide.
        params.height = params.width = (int)(dm.widthPixels * 0.9);
    }


}
