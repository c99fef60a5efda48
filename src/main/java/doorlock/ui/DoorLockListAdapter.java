/*
 * Binds a list of DoorLockBean entries to swipeable list rows, reusing inflated rows through a
 * ViewHolder kept in each row's tag. getView picks the left icon and whether swiping is allowed
 * from the entry's type and lock status, then shows the name and an icon for the Enable flag. It
 * forwards row clicks, long clicks, delete taps and right-icon taps to the listener along with the
 * row position. While listener is null, all of these taps are ignored.
 */
package doorlock.ui;

import app.ui.adapter.DeviceListAdapter3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class DoorLockListAdapter extends BaseAdapter {
    public DeviceListAdapter3.DeviceActionListener listener;
    /**
     * Held by reference, not copied, so the caller's later edits show up once the adapter is
     * notified; a null list makes getCount throw.
     */
    public List<DoorLockBean> doorLocks;

    public DoorLockListAdapter(List<DoorLockBean> doorLocks) {
        this.doorLocks = doorLocks;

    }

    public void setListener(DeviceListAdapter3.DeviceActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return doorLocks.size();
    }

    @Override
    public Object getItem(int position) {
        return doorLocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View result = convertView;
        // Only a fresh inflate looks up the child views; recycled rows reuse the holder cached in
        // the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            result = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doorlock_list, parent, false);
            holder.swipeMenu = result.findViewById(R.id.swipe_menu_l);
            holder.leftIcon = result.findViewById(R.id.item_left_iv);
            holder.rightIcon  = result.findViewById(R.id.item_right_iv);
            holder.titleView =  result.findViewById(R.id.item_left_title);
            holder.itemLayout =  result.findViewById(R.id.item_ll);
            holder.deleteLayout = result.findViewById(R.id.slide_delete);
            result.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DoorLockBean bean = doorLocks.get(position);
        // DevType 0 gets the fixed dev_remote_machine_on icon and swiping is turned off; every
        // other type shows LockStatus 1 as the on icon and any other value as off.
        if (bean.DevType == 0) {
                holder.swipeMenu.setSwipeEnable(false);
                holder.leftIcon.setImageResource(R.drawable.dev_remote_machine_on);//主控
        } else {
            holder.leftIcon.setImageResource(bean.LockStatus == 1 ? R.drawable.doorlock_on : R.drawable.doorlock_off);//门锁on,off
            holder.swipeMenu.setSwipeEnable(true);
        }
        // Concatenating with an empty string shows a null name as the text "null" instead of
        // throwing.
        holder.titleView.setText(bean.DoorLockName+"");

        holder.rightIcon.setImageResource(bean.Enable ?R.drawable.icon_open : R.drawable.icon_off);


        ((TextView) holder.deleteLayout.findViewById(R.id.slide_delete_tv))
                .setText(FunSDK.TS("Delete"));

        // Listeners are reattached on every bind, because a recycled row would otherwise report
        // the position it was first bound to.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(view, position);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        // holder is assigned on two branches and so is not effectively final; this copy lets the
        // delete listener close the swipe menu.
        final ViewHolder finalHolder = holder;
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemDelete(view, position);
                }
                finalHolder.swipeMenu.closeIfOpened();
            }
        });
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the current Enable state as 1 or 0, not a toggled value.
                    listener.onAlarmChanged(view, position, bean.Enable ? 1 : 0);
                }
            }
        });

        return result;
    }

    /**
     * Inner class holding one row's child views; one instance is stored in each inflated row's
     * tag.
     */
    public class ViewHolder{
        public SwipeMenuLayout swipeMenu;
        public ImageView leftIcon;
        public ImageView rightIcon;
        public TextView titleView;
        public LinearLayout deleteLayout;
        public LinearLayout itemLayout;
    }
}
