/*
 * Cells are built in code: a FrameLayout holding the thumbnail with a check mark over it.
 * Selection is not kept in the adapter but on the records, through SimpleAlarmRecord's selected
 * flag, so records of any other AlarmRecord type can never be ticked. A tap in select mode flips
 * that flag and redraws the cell, then tells the listener.
 */
package selectable;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import records.AlarmRecord;
import records.SimpleAlarmRecord;

/**
 * A grid of square thumbnails (itemWidth wide) that can switch to a select mode, where a tap
 * ticks an entry instead of opening it. Subclasses put the picture into each cell (bindThumb).
 */
public abstract class SelectableAdapter extends RecyclerView.Adapter<SelectableAdapter.ItemHolder> {

    /** Told about taps and long presses on the entries. */
    public interface SelectionListener {
        void onItemLongClick(View itemView, AlarmRecord record, int position, boolean oldSelected);

        /**
         * edit carries selectMode. In select mode the tapped record's tick has already flipped
         * when this is called.
         */
        void onItemClick(View itemView, List<AlarmRecord> records, int position, boolean edit);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final ImageView check;

        public ItemHolder(FrameLayout cell, ImageView thumb, ImageView check) {
            super(cell);
            this.thumb = thumb;
            this.check = check;
        }
    }

    public Context context;
    /**
     * Never null after construction. The list passed in is kept as it is, not copied, so the
     * caller's changes to it show here.
     */
    public List<AlarmRecord> items;
    /**
     * Side of each square cell in pixels.
     */
    public int itemWidth;
    public boolean selectMode;
    public SelectionListener listener;

    public SelectableAdapter(Context context, List<AlarmRecord> items, int itemWidth) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<AlarmRecord>();
        this.itemWidth = itemWidth;
    }

    /** Shows the picture of the entry at position in the cell's image view. */
    public abstract void bindThumb(ImageView imageView, int position);

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        // For example, itemWidth 240 gives a 240x240 cell; 0 or less gives MATCH_PARENT in both
        // directions.
        int size = itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView thumb = new ImageView(parent.getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A grey tile stands until the picture is loaded.
        thumb.setBackgroundColor(0xFFDDDDDD);
        // Leaves a 2-pixel gap around the thumbnail, which fills the rest of the cell.
        cell.setPadding(2, 2, 2, 2);
        cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView check = new ImageView(parent.getContext());
        check.setImageResource(android.R.drawable.checkbox_on_background);
        cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new ItemHolder(cell, thumb, check);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
        AlarmRecord record = items.get(position);
        // The check shows only when select mode is on and the record is ticked.
        holder.check.setVisibility(selectMode && isSelected(record) ? View.VISIBLE : View.GONE);
        bindThumb(holder.thumb, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than using the bound position, because
                // entries may have moved since binding. A removed holder reports a negative
                // position and is ignored.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= items.size()) {
                    return;
                }
                if (selectMode) {
                    AlarmRecord item = items.get(pos);
                    setSelected(item, !isSelected(item));
                    // Only the tapped cell is redrawn, and this happens before the listener runs.
                    notifyItemChanged(pos);
                }
                if (listener != null) {
                    listener.onItemClick(v, items, pos, selectMode);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                // Returning false when there is no listener leaves the long press unconsumed.
                if (listener == null || pos < 0 || pos >= items.size()) {
                    return false;
                }
                // The last argument passes the adapter's selectMode.
                listener.onItemLongClick(v, items.get(pos), pos, selectMode);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static boolean isSelected(AlarmRecord record) {
        return record instanceof SimpleAlarmRecord && ((SimpleAlarmRecord) record).isSelected();
    }

    public static void setSelected(AlarmRecord record, boolean selected) {
        if (record instanceof SimpleAlarmRecord) {
            ((SimpleAlarmRecord) record).setSelected(selected);
        }
    }

    public void setItemListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setItemOnClickListener(SelectionListener listener) {
        setItemListener(listener);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isEditable() {
        return selectMode;
    }

    /** Switching select mode on or off clears every tick. */
    public void setSelectMode(boolean selectMode) {
        // Ticks are cleared both when entering and when leaving select mode.
        this.selectMode = selectMode;
        for (AlarmRecord record : items) {
            setSelected(record, false);
        }
        // Every cell is redrawn, since each check's visibility depends on selectMode.
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        setSelectMode(editable);
    }

    public void selectAll(boolean selected) {
        for (AlarmRecord record : items) {
            setSelected(record, selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list of the ticked records, in the order of items.
     */
    public List<AlarmRecord> getSelectedList() {
        List<AlarmRecord> selected = new ArrayList<>();
        for (AlarmRecord record : items) {
            if (isSelected(record)) {
                selected.add(record);
            }
        }
        return selected;
    }

    public List<AlarmRecord> getSelectedItems() {
        return getSelectedList();
    }

    public void removeItems(List<AlarmRecord> records) {
        // records must not be null, or the copy throws before anything is removed. Entries are
        // matched with equals.
        items.removeAll(new ArrayList<>(records));
        notifyDataSetChanged();
    }

    public List<AlarmRecord> getItems() {
        return items;
    }

    public void setData(List<AlarmRecord> records) {
        // The copy comes first so that setData(getItems()) keeps the entries: without it, clear
        // would empty the source before addAll. A null list leaves the adapter empty.
        List<AlarmRecord> copy = records != null ? new ArrayList<>(records) : null;
        items.clear();
        if (copy != null) {
            items.addAll(copy);
        }
        notifyDataSetChanged();
    }

    public void addRecord(AlarmRecord record) {
        // Does not notify the view; call notifyDataChanged afterwards.
        items.add(record);
    }

    public void addItem(AlarmRecord record) {
        addRecord(record);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** Stops loading pictures (subclasses that load them override pause). */
    public void pauseLoad() {
        pause();
    }

    public void resumeLoad() {
        resume();
    }

    /**
     * pause and resume do nothing here, so pauseLoad and resumeLoad only have an effect in
     * subclasses that override them.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void release() {
        pause();
        // After release, taps in select mode still flip ticks, but no listener hears of them.
        listener = null;
    }
}
