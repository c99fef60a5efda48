package com.ui.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class QRCodeView extends RelativeLayout {
    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Gets what a scan gives: the decoded text, and whether scanning may run. */
    public interface OnScanListener {
        void onScanResult(String content);

        void onScanStatusChanged(boolean granted);
    }
}
