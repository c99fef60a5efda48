/*
 * Shows a dropdown list of PopItem entries beneath an anchor view. show refills items, inflates
 * the list binding, and creates a wrap-content, focusable PopupWindow with a transparent
 * background. It then displays the popup and registers this object as its dismiss listener, after
 * which bindList attaches a vertical layout manager, the adapter and the caller's item click
 * listener. Each row shows the item's text and an icon looked up by its key. Closing the popup
 * resets the activity window's alpha and dim amount to 1.
 */
package app.device.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.czeye.R;
import com.sydevia.data.PopItem;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import icons.PopIconLookup;
import app.binding.PopListViewBinding;
import app.util.ViewUtilsKt;

public final class PopItemPopup implements PopupWindow.OnDismissListener {

    /**
     * This is the data list handed to the adapter when the adapter is built. show clears and
     * refills it, and convert reads its size for the last-row check.
     */
    public final ArrayList<PopItem> items = new ArrayList<>();
    public Activity activity;
    public PopupWindow popupWindow;
    public PopListViewBinding binding;

    public final BaseQuickAdapter<PopItem, BaseViewHolder> adapter =
            new BaseQuickAdapter<PopItem, BaseViewHolder>(R.layout.item_pop_list, items) {
        // Binds one row. For example, with three items, positions 0 and 1 show the bottom divider
        // and position 2 hides it.
        @Override
        public void convert(BaseViewHolder holder, PopItem item) {
            holder.setText(R.id.tvTitle, item.getPopItemStr());
            ImageView img = holder.getView(R.id.ivImage);
            int res = PopIconLookup.INSTANCE.getIconRes(item.getPopKeyStr());
            // -1 marks a key without an icon, and the image view is then set gone.
            if (res != -1) {
                img.setImageResource(res);
                ViewUtilsKt.setVisibleOrGone(img, true);
            } else {
                ViewUtilsKt.setVisibleOrGone(img, false);
            }
            // The bottom divider is hidden on the last item
            holder.setVisible(
                    R.id.viewBottom,
                    holder.getAbsoluteAdapterPosition() != getItems().size() - 1
            );
        }
    };

    public final ArrayList<PopItem> getItems() {
        return items;
    }

    /**
     * Depends on the binding that show creates. With a null binding, neither the layout manager
     * nor the adapter is attached, though the click listener is still set on the adapter.
     */
    public final void bindList(OnItemClickListener listener) {
        RecyclerView rvList;
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        PopListViewBinding listViewBinding = binding;
        if (listViewBinding == null) {
            rvList = null;
        } else {
            rvList = listViewBinding.recyclerViewPop;
        }
        if (rvList != null) {
            rvList.setLayoutManager(manager);
        }
        PopListViewBinding listViewBinding2 = binding;
        if (listViewBinding2 != null) {
            rvList = listViewBinding2.recyclerViewPop;
        }
        if (rvList != null) {
            rvList.setAdapter(adapter);
        }
        adapter.setOnItemClickListener(listener);
    }

    public final PopupWindow show(Activity activity, View view, List<? extends PopItem> list, OnItemClickListener listener) {
        // A null activity returns null and leaves items and any previous popup untouched. list
        // must be non-null, because addAll reads it.
        if (activity == null) {
            return null;
        }
        items.clear();
        items.addAll(list);
        this.activity = activity;
        this.binding = PopListViewBinding.inflate(LayoutInflater.from(activity));
        PopListViewBinding popListViewBinding = this.binding;
        this.popupWindow = new PopupWindow(popListViewBinding != null ? popListViewBinding.getRoot() : null);
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        PopupWindow popupWindow2 = this.popupWindow;
        if (popupWindow2 != null) {
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes itself to its list;
            // the height call below does the same.
            popupWindow2.setWidth(-2);
        }
        PopupWindow popupWindow3 = this.popupWindow;
        if (popupWindow3 != null) {
            popupWindow3.setHeight(-2);
        }
        PopupWindow popupWindow4 = this.popupWindow;
        if (popupWindow4 != null) {
            // Being focusable lets the popup take key input, such as back, to close it.
            popupWindow4.setFocusable(true);
        }
        PopupWindow popupWindow5 = this.popupWindow;
        if (popupWindow5 != null) {
            // The popup is already on screen before bindList runs, so the rows appear once the
            // adapter is attached right after.
            popupWindow5.showAsDropDown(view, 0, 0);
        }
        PopupWindow popupWindow6 = this.popupWindow;
        if (popupWindow6 != null) {
            popupWindow6.setOnDismissListener(this);
        }

        bindList(listener);
        return this.popupWindow;
    }

    // Restores the activity window's alpha and dim once the popup closes
    @Override
    public void onDismiss() {
        Window window;
        Window window2;
        WindowManager.LayoutParams lp = null;
        Activity activity = this.activity;
        // lp stays null when there is no activity or window, and then nothing is written back.
        if (activity != null && (window2 = activity.getWindow()) != null) {
            lp = window2.getAttributes();
        }
        if (lp != null) {
            lp.alpha = 1.0f;
        }
        if (lp != null) {
            lp.dimAmount = 1.0f;
        }
        Activity activity2 = this.activity;
        if (activity2 != null && (window = activity2.getWindow()) != null) {
            window.setAttributes(lp);
        }
    }
}
