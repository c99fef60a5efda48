package popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import app.whitelight.BasePanel;
import app.whitelight.WhiteLightSettingView;

/**
 * The light alarm panel of the live view. Its content view is placed into the page by the host
 * (which attaches it while the panel shows); show and dismiss switch it on and off, and the
 * dismiss listener hears when it goes away. Taps on its buttons go to the click listener.
 * It holds the current device's light settings (the white light panel, read from and saved to the
 * device's Camera.WhiteLight), unless the host placed its player's own light panel in it.
 */
public class LightAlarmPopup {

    public interface PopupListener {
        void onDismiss();
    }

    public LinearLayout contentView;
    public TextView cancelButton;
    public PopupListener dismissListener;
    public boolean showing;
    public BasePanel lightPanel;

    public LightAlarmPopup(Context context) {
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setVisibility(View.GONE);
        contentView.setBackgroundColor(Color.WHITE);
        cancelButton = new TextView(context);
        cancelButton.setId(R.id.popup_light_alarm_cancel);
        cancelButton.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        cancelButton.setPadding(padding, padding, padding, padding);
        cancelButton.setText(FunSDK.TS("cancel"));
        contentView.addView(cancelButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public LinearLayout getContentView() {
        return contentView;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOnDismissListener(PopupListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        showing = true;
        if (lightPanel == null && contentView.getChildCount() == 1) {
            // Unless the host placed its player's light panel here (WbsMonitorActivity.attachView), the
            // device's white light settings go below Cancel, scrolling within the page's room for the panel.
            ScrollView scroll = new ScrollView(contentView.getContext());
            contentView.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            lightPanel = new WhiteLightSettingView(contentView.getContext(), DataCenter.getInstance().getCurrentDeviceId());
            lightPanel.onSettingShown(scroll, new ScrollView.LayoutParams(
                    ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
        }
        contentView.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        contentView.setVisibility(View.GONE);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
