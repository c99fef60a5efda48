package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;

/**
 * The light alarm panel of the live view. Its content view is placed into the page by the host
 * (which attaches it while the panel shows); show and dismiss switch it on and off, and the
 * dismiss listener hears when it goes away. Taps on its buttons go to the click listener.
 */
public class LightAlarmPopup {

    public interface PopupListener {
        void onDismiss();
    }

    public LinearLayout contentView;
    public TextView cancelButton;
    public PopupListener dismissListener;
    public boolean showing;

    public LightAlarmPopup(Context context) {
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setVisibility(View.GONE);
        cancelButton = new TextView(context);
        cancelButton.setId(R.id.popup_light_alarm_cancel);
        cancelButton.setGravity(Gravity.CENTER);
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
