/*
 * Lists door-lock users in a RecyclerView. Each row is titled with a type prefix plus a 1-based
 * number and shows the user's nickname on the right. Taps, long presses and taps on the delete
 * button are reported through OnItemActionListener, with the adapter position taken at the time of
 * the event. The setters for swipe, prefix and data each rebind every row, because those values
 * are only read when a row is bound.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class ContactsPowerAdapter extends RecyclerView.Adapter<ContactsPowerAdapter.ItemViewHolder> {
    /**
     * This is held by reference, not copied. The fragment passes its own users list, so its
     * removals show up here, but the fragment must make the notify calls itself.
     */
    public List<DoorLockAuthManageBean.UserListBean.UserBean> users;
    public OnItemActionListener listener;
    /**
     * Empty by default, so titles are bare numbers until setTitlePrefix is called.
     */
    public String titlePrefix = "";
    public boolean swipeEnabled = true;

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        notifyDataSetChanged();
    }

    public ContactsPowerAdapter(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users = users;
    }

    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View itemView, int position);

        void onDeleteClick(View view, int position);

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.doorlock_contact_power_item, parent, false);
        BaseActivity.translateViews((ViewGroup) itemView);
        return new ItemViewHolder(itemView);
    }

    /**
     * The row's root view is cast to SwipeMenuLayout, so the item layout's root must be one. The
     * swipe flag is applied again on every bind because holders are recycled.
     */
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        ((SwipeMenuLayout) holder.itemView).setSwipeEnable(swipeEnabled);
        DoorLockAuthManageBean.UserListBean.UserBean user = users.get(position);
        // The number comes from the position, not from the user. With prefix "Password", position
        // 0 reads "Password1" and position 2 reads "Password3".
        holder.item.setTitle(titlePrefix + (position + 1));
        holder.item.setRightText(user.NickName);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;
        public TextView deleteButton;

        /**
         * Listeners are attached once per holder. Each one reads getAdapterPosition when it fires,
         * so it refers to the row's current place in the data and not to the place it had when
         * bound.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            item = (ListSelectItem) itemView.findViewById(R.ViewIds.item);
            deleteButton = (TextView) itemView.findViewById(R.ViewIds.delete);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            item.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem parentItem, View view) {
                    // Taps on the right-hand part of the row are sent through the same click path
                    // as the row itself.
                    parentItem.performClick();
                }
            });
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v, getAdapterPosition());
                    }
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setTitlePrefix(String prefix) {
        this.titlePrefix = prefix;
        notifyDataSetChanged();
    }

    /**
     * Replaces the held reference and rebinds all rows.
     */
    public void setData(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }
}
