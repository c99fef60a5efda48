/*
 * Builds a bottom popup of menu rows in code and shows or hides the rows by three flags. The
 * constructor adds the rows in a fixed top-to-bottom order, wraps the column in a PopupWindow and
 * applies the flags once; each setter stores its flag and recomputes visibility at once. The plain
 * rows and the two check buttons take listeners through separate setters, so a page must call both
 * to hear every row.
 */
package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;

/**
 * The live view's bottom menu of recordings: the album and the card's records (local mode), the
 * cloud's videos and pictures, and cancel. Clicks go to the page's listeners by the items' ids
 * (R.id.popup_album, popup_record, popup_cloud, popup_cloud_video, popup_cloud_pic, popup_cancel).
 */
public class PopupMenu {
    public Context context;
    public PopupWindow popupWindow;
    public LinearLayout rootView;
    public TextView albumItem;
    public TextView recordItem;
    public TextView cloudItem;
    public ButtonCheck cloudVideoItem;
    public ButtonCheck cloudPicItem;
    public TextView cancelItem;
    /**
     * A cloud row shows only while both this and cloudEnabled are true.
     */
    public boolean available = true;
    /**
     * Picks which group of rows shows; the cancel row is never hidden.
     */
    public boolean localMode = true;
    public boolean cloudEnabled = true;

    public PopupMenu(Context context) {
        this.context = context;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        // Rows are added in this order, which is their order on screen; each text is looked up
        // through FunSDK.TS by its key.
        albumItem = addItem(R.id.popup_album, "Album");
        recordItem = addItem(R.id.popup_record, "Device_Record");
        cloudItem = addItem(R.id.popup_cloud, "Cloud_Service");
        cloudVideoItem = addButton(R.id.popup_cloud_video, "Cloud_Video");
        cloudPicItem = addButton(R.id.popup_cloud_pic, "Cloud_Picture");
        cancelItem = addItem(R.id.popup_cancel, "Cancel");
        popupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and a set background together let a touch outside the popup
        // close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Applies the starting flags: with the defaults the album, record, cloud and cancel rows
        // show and the two cloud buttons are hidden.
        updateItems();
    }

    public final TextView addItem(int id, String textKey) {
        TextView item = new TextView(context);
        item.setId(id);
        item.setText(FunSDK.TS(textKey));
        item.setGravity(Gravity.CENTER);
        // The 30 top and bottom padding is in raw pixels, not dp.
        item.setPadding(0, 30, 0, 30);
        rootView.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return item;
    }

    public final ButtonCheck addButton(int id, String textKey) {
        ButtonCheck item = new ButtonCheck(context);
        item.setId(id);
        item.setLeftText(FunSDK.TS(textKey));
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 30, 0, 30);
        rootView.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return item;
    }

    /** Local mode shows the album and the card's records; otherwise the cloud's videos and pictures. */
    public final void updateItems() {
        albumItem.setVisibility(localMode ? View.VISIBLE : View.GONE);
        recordItem.setVisibility(localMode ? View.VISIBLE : View.GONE);
        // E.g. localMode false with available and cloudEnabled true hides album, record and cloud
        // and shows the cloud video and picture buttons; available false hides every cloud row in
        // either mode.
        cloudItem.setVisibility(localMode && available && cloudEnabled ? View.VISIBLE : View.GONE);
        cloudVideoItem.setVisibility(!localMode && available && cloudEnabled ? View.VISIBLE : View.GONE);
        cloudPicItem.setVisibility(!localMode && available && cloudEnabled ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Covers the four TextView rows only; the ButtonCheck rows get theirs through
     * setOnButtonClickListener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        albumItem.setOnClickListener(listener);
        recordItem.setOnClickListener(listener);
        cloudItem.setOnClickListener(listener);
        cancelItem.setOnClickListener(listener);
    }

    public void setOnButtonClickListener(ButtonCheck.ButtonCheckListener listener) {
        cloudVideoItem.setOnButtonClick(listener);
        cloudPicItem.setOnButtonClick(listener);
    }

    /** Whether the device's cloud service can be asked at all. */
    public void setAvailable(boolean available) {
        this.available = available;
        updateItems();
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
        updateItems();
    }

    public void setCloudEnabled(boolean cloudEnabled) {
        this.cloudEnabled = cloudEnabled;
        updateItems();
    }

    public void show() {
        // The popup is anchored to the activity's decor view, so nothing shows when the context is
        // not an Activity or has no window.
        if (context instanceof android.app.Activity && ((android.app.Activity) context).getWindow() != null) {
            popupWindow.showAtLocation(((android.app.Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
