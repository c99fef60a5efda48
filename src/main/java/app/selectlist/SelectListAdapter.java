/*
 * Shows a RecyclerView list of Bundle rows, each read through its "title", "content" and
 * "areaCode" keys, and marks the row whose content equals selectedContent. setItems swaps the list
 * and redraws every row, while setSelectedContent and setSelectedColor only store values that take
 * effect at the next bind, so callers that change the selection must refresh the adapter
 * themselves. Taps on a row's content text look up that row's Bundle and pass it to the
 * OnItemClickListener, if one is set.
 */
package app.selectlist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.res2.ColorRes;
import app.res2.LayoutIds;
import app.res2.ViewIds;

public class SelectListAdapter extends RecyclerView.Adapter<SelectListAdapter.ItemViewHolder> {
    /**
     * Text color for the selected row's content and area code; unselected rows use
     * ColorRes.defaultText.
     */
    public int selectedColor = ColorRes.selectedText;
    public List<Bundle> items;
    public OnItemClickListener listener;
    public String selectedContent;

    /**
     * When false, area codes stay hidden even if a row carries one.
     */
    public boolean showArea = false;

    public SelectListAdapter(boolean showArea) {
        this.showArea = showArea;
    }

    public SelectListAdapter() {
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Bundle item = items.get(position);
        // A null Bundle leaves the recycled holder exactly as its previous row left it.
        if (item != null) {
            String title = item.getString("title");
            String content = item.getString("content");
            String areaCode = item.getString("areaCode");
            // Both null and empty titles hide the title view, so rows without a title take no
            // space for it.
            if (TextUtils.isEmpty(title)) {
                holder.titleView.setText("");
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(title);
                holder.titleView.setVisibility(View.VISIBLE);
            }
            // The area view shows only when the flag is set and the Bundle has an areaCode; an
            // empty string still counts and shows an empty view.
            if (showArea && areaCode != null) {
                holder.areaView.setVisibility(View.VISIBLE);
                holder.areaView.setText(areaCode);
            } else {
                holder.areaView.setVisibility(View.GONE);
            }

            // With null content, the content text is cleared and colors and check icon are reset.
            if (content != null) {
                // Example: selectedContent "B" and showArea on; a row with content "B" and
                // areaCode "+1" colors both texts with selectedColor and hides the check, while
                // the same row with showArea off shows the check instead.
                if (content.equals(selectedContent)) {
                    holder.contentView.setTextColor(selectedColor);
                    if (holder.areaView.getVisibility() == View.VISIBLE) {
                        holder.areaView.setTextColor(selectedColor);
                        holder.checkView.setVisibility(View.GONE);
                    } else {
                        // Without a visible area code, the check icon marks the selection.
                        holder.checkView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Colors and check are reset on every unselected bind because holders are
                    // reused for other rows.
                    holder.contentView.setTextColor(ColorRes.defaultText);
                    holder.areaView.setTextColor(ColorRes.defaultText);
                    holder.checkView.setVisibility(View.GONE);
                }
                holder.contentView.setText(content);
            } else {
                holder.contentView.setText("");
                holder.contentView.setTextColor(ColorRes.defaultText);
                holder.areaView.setTextColor(ColorRes.defaultText);
                holder.checkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent view; RecyclerView attaches it itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.selectListItem, null));
    }

    @Override
    public int getItemCount() {
        // Before setItems is called the list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSelectedContent(String selectedContent) {
        // Stored only; rows already on screen keep their old highlight until rebound.
        this.selectedContent = selectedContent;
    }

    public void setItems(List<Bundle> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public ImageView checkView;
        public TextView areaView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.titleText);
            contentView = itemView.findViewById(ViewIds.contentText);
            checkView = itemView.findViewById(ViewIds.checkIcon);
            areaView = itemView.findViewById(ViewIds.secondaryText);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the content text is clickable, not the whole row. A position of
                    // NO_POSITION, which is -1, is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION
                            && getAdapterPosition() < items.size()) {
                        // The Bundle is read at tap time, so it reflects whatever the current list
                        // holds at that position.
                        Bundle selectContent = items.get(getAdapterPosition());
                        if (listener != null)
                            listener.onItemClick(selectContent);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Bundle bundle);
    }
}
