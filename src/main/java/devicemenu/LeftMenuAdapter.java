/*
 * Shows a list of DeviceTypesMenu names and highlights one row, the one at selectedPosition, with
 * a white background and bold text. A row tap and updateSelection both move that index. Each then
 * rebinds the old and new rows through notifyItemChanged so that convert redraws them. A tap also
 * reports the new position to the MenuSelectListener.
 */
package devicemenu;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.czeye.R;
import com.sydevia.activity.adddevice.entity.DeviceTypesMenu;

import app.util3.ClickGuard;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class LeftMenuAdapter extends BaseQuickAdapter<DeviceTypesMenu, BaseViewHolder> {

    public LeftMenuAdapter() {
        super(R.layout.ry_home_menu_left_layout);
    }

    /**
     * Starts at 0, so the first row is highlighted before any tap; it is not checked against the
     * data size.
     */
    public int selectedPosition = 0;
    public MenuSelectListener selectListener;


    @Override
    public void convert(BaseViewHolder holder, DeviceTypesMenu deviceType) {
        holder.setText(R.id.tv_menu,deviceType.getName());
        TextView selectedMenu = holder.getView(R.id.tv_menu);
        holder.getView(R.id.ct_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.getInstance().isRepeatClick(v.hashCode())) {
                    return;
                }
                // If row 0 is selected and row 3 is tapped, old is 0 and selectedPosition becomes
                // 3. The listener gets 3, then row 3 rebinds bold on white and row 0 rebinds
                // normal on transparent.
                int oldselectedPosition = selectedPosition;
                selectedPosition = holder.getPosition();
                if (selectListener != null)
                    selectListener.onSelect(holder.getPosition());
                notifyItemChanged(selectedPosition);
                notifyItemChanged(oldselectedPosition);
            }
        });
        // Only the background and typeface differ between the two branches; both set the same text
        // color.
        if (selectedPosition != holder.getPosition()) {
            selectedMenu.setBackgroundResource(R.color.transparent);
            selectedMenu.setTextColor(getContext().getResources().getColor(R.color.normal_text_color));
            selectedMenu.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            selectedMenu.setBackgroundResource(R.color.white);
            selectedMenu.setTextColor(getContext().getResources().getColor(R.color.normal_text_color));
            selectedMenu.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * Does the same two-row refresh as a tap but does not call the listener.
     */
    public void updateSelection(int position) {
        int oldselectedPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(oldselectedPosition);
    }

    public interface MenuSelectListener {
        void onSelect(int position);
    }

    public void setOnSelectListener(MenuSelectListener menuSelectListener) {
        selectListener = menuSelectListener;
    }
}
