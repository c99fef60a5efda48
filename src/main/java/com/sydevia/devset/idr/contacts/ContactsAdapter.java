/*
 * Lists shared users for the contacts screen and tracks one selected index, where -1 means none.
 * Binding sets each row's title and gives only the selected row right image 1. A click on a row or
 * on its right image goes to the listener with the row's current adapter position. The activity
 * then calls setSelectedPosition, which redraws every row.
 */
package com.sydevia.devset.idr.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.share.presenter.SharedUserInfo;

import com.cz.czeye.R;
import com.ui.controls.ListSelectItem;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    /**
     * Holds the list passed in, not a copy, so the activity and the adapter read the same entries.
     */
    public List<SharedUserInfo> items;
    public OnItemClickListener listener;
    public int selectedPosition = -1;


    public ContactsAdapter(List<SharedUserInfo> items) {
        this.items = items;
    }

    public List<SharedUserInfo> getItems() {
        return items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinding every row clears the old mark and draws the new one in a single pass.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        String nameText = items.get(position).name;
        holder.contactItem.setTitle(nameText);

        // The selected row gets image 1 and every other row gets 0.
        int rightImage = position == selectedPosition ? 1 : 0;
        holder.contactItem.setRightImage(rightImage);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.idrset_contracts_item, parent, false);
        return new ContactViewHolder(view);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem contactItem;

        public ContactViewHolder(View itemView) {
            super(itemView);
            contactItem = itemView.findViewById(R.id.contacts_item);
            contactItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so it follows the row even after the
                        // list has changed.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            contactItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem item, View v) {
                    // The right image click replays the row click, so both parts of the row share
                    // one path.
                    item.performClick();
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }



}
