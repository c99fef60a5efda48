/*
 * Binds one page of a paged grid over a preset list shared with other pages: position p on page n
 * maps to list index n*4+p. Built with the three-argument constructor, the list can end with an
 * add tile while it holds fewer than 32 presets. Tour slots, kept in a map from preset id to slot
 * index, label and highlight presets in edit mode. Clicks report the page and the list index;
 * setSelectedIds, markTourItem and clearTourItem update the map and refresh tiles.
 */
package app.preset;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lib.sdk.bean.preset.PresetBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of the preset grid: up to four thumbnails with their names, taken from the shared
 * preset list by page index. Built with an edit mode, it also ends the list with an add tile and
 * marks the presets placed in the tour with their slot number.
 */
public class PresetGridAdapter extends RecyclerView.Adapter<PresetGridAdapter.Holder> {
    /**
     * Tiles per page; page n covers list indexes n*4 to n*4+3.
     */
    public static final int PAGE_SIZE = 4;
    /**
     * No add tile is offered once the list holds this many presets.
     */
    public static final int MAX_PRESETS = 32;

    public interface GridItemListener {
        void onItemClick(int pageIndex, int itemIndex);

        boolean onItemLongClick(int pageIndex, int itemIndex);

        void onAddClick(int pageIndex);
    }

    public List<PresetBean> presets;
    public int page;
    public boolean editMode;
    public boolean showAdd;
    public boolean touring;
    public boolean selectAll;
    // preset id -> tour slot
    public Map<Integer, Integer> tourSlots = new HashMap<>();
    public GridItemListener listener;

    public PresetGridAdapter(List<PresetBean> presets, int page) {
        this.presets = presets;
        this.page = page;
    }

    /**
     * Turns on the add tile whatever editMode is.
     */
    public PresetGridAdapter(List<PresetBean> presets, int page, boolean editMode) {
        this(presets, page);
        this.editMode = editMode;
        this.showAdd = true;
    }

    public void setListener(GridItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the preset with the same id, or appends it when the list does not hold it.
     */
    public void addItem(PresetBean preset) {
        // Matching is by presetId; with duplicate ids only the first is replaced. No notify is
        // sent here, so the caller refreshes the grid.
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == preset.presetId) {
                presets.set(i, preset);
                return;
            }
        }
        presets.add(preset);
    }

    public void setSelectedIds(int[] ids, boolean touring) {
        this.touring = touring;
        tourSlots.clear();
        // The array index is the tour slot and -1 marks an empty slot; e.g. {5, -1, 2} puts preset
        // 5 in slot 0 and preset 2 in slot 2. A repeated id keeps its last slot.
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != -1) {
                tourSlots.put(ids[i], i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only stored; tiles pick up the new value on their next bind.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void markTourItem(int presetId, int slot, int index) {
        tourSlots.put(presetId, slot);
        // index is a list index on this page; subtracting the page start gives the adapter
        // position, e.g. index 9 on page 2 is position 1.
        notifyItemChanged(index - page * PAGE_SIZE);
    }

    public void clearTourItem(int presetId, int slot, int index) {
        tourSlots.remove(presetId);
        notifyItemChanged(index - page * PAGE_SIZE);
    }

    public final int totalCount() {
        // E.g. 7 presets with the add tile gives 8; 32 presets gives 32 with no add tile.
        return presets.size() + (showAdd && presets.size() < MAX_PRESETS ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        // Items left from this page's start, capped at 4 and floored at 0: total 8 gives 4 on page
        // 1 and 0 on page 2; total 6 gives 2 on page 1.
        return Math.max(0, Math.min(PAGE_SIZE, totalCount() - page * PAGE_SIZE));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout tile = new LinearLayout(parent.getContext());
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER_HORIZONTAL);
        // 4 dp converted to pixels by the screen density.
        int pad = (int) (4 * parent.getResources().getDisplayMetrics().density);
        tile.setPadding(pad, pad, pad, pad);
        tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView thumb = new ImageView(parent.getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setBackgroundColor(Color.LTGRAY);
        tile.addView(thumb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (80 * parent.getResources().getDisplayMetrics().density)));
        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        tile.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(tile, thumb, name);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final int index = page * PAGE_SIZE + position;
        // Any index past the last preset is the add tile; totalCount allows at most one such
        // index.
        if (index >= presets.size()) {
            // The add tile after the last preset
            Glide.with(holder.thumb).clear(holder.thumb);
            holder.thumb.setImageDrawable(null);
            holder.name.setText("+");
            holder.itemView.setSelected(false);
            holder.itemView.setAlpha(1f);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick(page);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        PresetBean preset = presets.get(index);
        if (TextUtils.isEmpty(preset.imgPath)) {
            Glide.with(holder.thumb).clear(holder.thumb);
            holder.thumb.setImageDrawable(null);
        } else {
            Glide.with(holder.thumb).load(new File(preset.imgPath)).into(holder.thumb);
        }
        // Slots show only in edit mode, and the label is 1-based: slot 0 shows "1. " before the
        // name.
        Integer slot = editMode ? tourSlots.get(preset.presetId) : null;
        holder.name.setText(slot == null ? preset.name : (slot + 1) + ". " + preset.name);
        holder.itemView.setSelected(slot != null);
        // With a full tour or a running tour, presets outside the tour are dimmed.
        holder.itemView.setAlpha(editMode && slot == null && (selectAll || touring) ? 0.5f : 1f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // index is fixed per bind, so each click reports the list index the tile was
                    // bound to.
                    listener.onItemClick(page, index);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long click is not consumed.
                return listener != null && listener.onItemLongClick(page, index);
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView name;

        public Holder(View itemView, ImageView thumb, TextView name) {
            super(itemView);
            this.thumb = thumb;
            this.name = name;
        }
    }
}
