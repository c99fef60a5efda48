/*
 * Binds SimpleNameItem names, and optionally their aliases, into a RecyclerView list and marks the
 * entry whose displayed name equals selectedText. Names and aliases are parsed as HTML before
 * display, and the selection test compares the parsed text. In two-line mode the selection is
 * shown by coloring both lines; otherwise a check icon appears. A tap on a row sends its
 * SimpleNameItem to the OnTextItemClickListener.
 */
package app.selectlist;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.SimpleNameItem;
import app.res2.LayoutIds;
import app.res2.ViewIds;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextViewHolder> {
    public List<SimpleNameItem> items;
    public String prefixToStrip;
    public String suffixToStrip;
    public String selectedText;

    public boolean showSecondLine = false;
    public int selectedColor;

    /**
     * The no-argument constructor leaves selectedColor at 0, which as an Android color int is
     * fully transparent; selectedColor is read only in two-line mode.
     */
    public TextListAdapter(boolean showSecondLine, int selectedColor) {
        this.showSecondLine = showSecondLine;
        this.selectedColor = selectedColor;
    }

    public TextListAdapter() {
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.textListItem, null));
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        // The selection check below reads this rendered text, so a name "<b>Home</b>" matches
        // selectedText "Home", not the raw markup.
        holder.titleView.setText(Html.fromHtml(items.get(position).getName()));
        if (showSecondLine) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            // Two-line mode never shows the check icon.
            holder.checkView.setVisibility(View.GONE);
            holder.subtitleView.setText(Html.fromHtml(items.get(position).getAlias()));
            if (holder.titleView.getText().toString().equals(selectedText)) {
                holder.titleView.setTextColor(selectedColor);
                holder.subtitleView.setTextColor(selectedColor);
            } else {
                // Unselected rows are reset to black because recycled holders may still carry
                // selectedColor.
                holder.titleView.setTextColor(Color.BLACK);
                holder.subtitleView.setTextColor(Color.BLACK);

            }
        } else {
            // Single-line mode never changes the text colors.
            holder.subtitleView.setVisibility(View.GONE);
            if (holder.titleView.getText().toString().equals(selectedText)) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setSelectedText(String selectedText) {
        // Stored only; the caller must refresh rows for a new selection to show.
        this.selectedText = selectedText;
    }

    public void setData(List<SimpleNameItem> items, String prefixToStrip, String suffixToStrip) {
        this.items = items;
        this.prefixToStrip = prefixToStrip;
        this.suffixToStrip = suffixToStrip;
        // Replaces the list and redraws every row.
        notifyDataSetChanged();
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView checkView;

        public TextViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.nameText);
            checkView = itemView.findViewById(ViewIds.checkIcon);
            subtitleView = itemView.findViewById(ViewIds.secondaryText);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before a listener is set, or on a stale position, are dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION
                            && getAdapterPosition() < items.size() && listener != null) {
                        String tempStr = items.get(getAdapterPosition()).getName();
                        if (tempStr != null) {
                            tempStr.replace(prefixToStrip, "").replace(suffixToStrip, "");
                            // The listener receives the whole item, not the name text.
                            listener.onItemClick(items.get(getAdapterPosition()));
                        }
                    }
                }
            });
        }
    }


    /**
     * Read at tap time, so a listener set after rows are bound still receives taps.
     */
    public TextListAdapter.OnTextItemClickListener listener;

    public void setListener(TextListAdapter.OnTextItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnTextItemClickListener {
        void onItemClick(SimpleNameItem string);
    }

}
