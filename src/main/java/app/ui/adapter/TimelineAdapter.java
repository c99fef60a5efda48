/*
 * Lays out a horizontal strip of equal-width columns, each drawing one item's record data in an
 * XMRecordView. Each item is a map whose "data" entry is a char[][] and whose "time" entry is a
 * String. The first and last columnCount / 2 items are drawn hidden and act as padding at both
 * ends. Column width is the total width divided by columnCount and is rechecked on every bind, so
 * updateData can change it. Clicks travel from the holder, with a null AdapterView, through this
 * adapter to the listeners set on it.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.xm.ui.widget.XMRecordView;

import java.util.List;
import java.util.Map;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public Context context;
    public LayoutInflater inflater;
    public List<Map<String, Object>> items;
    public int columnWidth;
    public int columnCount;
    public int timeScale;
    public AdapterView.OnItemClickListener clickListener;
    public AdapterView.OnItemLongClickListener longClickListener;

    public TimelineAdapter(Context ctx, List<Map<String, Object>> list, int width, int count, int unit) {
        this.context = ctx;
        this.items = list;
        this.columnWidth = width;
        // A non-positive count falls back to 4, which keeps the width division from dividing by
        // zero. Example: width 1080 with count 4 gives columns of 270, and integer division drops
        // any remainder.
        this.columnCount = count <= 0 ? 4 : count;
        // timeScale multiplied by 60 becomes the record view's time unit.
        this.timeScale = unit;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.match_league_round_item, parent, false);
        TimelineViewHolder viewHolder = new TimelineViewHolder(itemView, this, this);
        viewHolder.container = (LinearLayout) itemView.findViewById(
                R.id.match_league_roung_item_ll);
        viewHolder.recordView = (XMRecordView) itemView.findViewById(
                R.id.imageView);
        viewHolder.titleText = (TextView) itemView.findViewById(
                R.id.textView);
        ViewGroup.LayoutParams containerLp = viewHolder.container.getLayoutParams();
        // Sets the width on the params produced by inflation, before RecyclerView attaches the
        // row.
        containerLp.width = this.columnWidth / this.columnCount;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TimelineViewHolder holder, int position) {
        ViewGroup.LayoutParams containerLp = holder.container.getLayoutParams();
        // Recycled rows may have been sized for an earlier columnCount from updateData, so the
        // width is checked and reapplied on each bind.
        if (containerLp.width != this.columnWidth / this.columnCount) {
            containerLp.width = this.columnWidth / this.columnCount;
            holder.container.setLayoutParams(containerLp);
        }
        // Example: with 10 items and count 4 the half is 2, so positions 0, 1, 8 and 9 are hidden
        // and 2 to 7 are drawn; with count 5 the half is still 2.
        if (position < this.columnCount / 2 || position >= getItemCount() - this.columnCount / 2) {
            holder.recordView.setShow(false);
            holder.recordView.requestLayout();
            return;
        }
        // Example: a timeScale of 10 gives a time unit of 600; the unit is set only when it
        // differs.
        if (holder.recordView.getTimeUnit() != this.timeScale * 60) {
            holder.recordView.setTimeUnit(this.timeScale * 60);
        }
        // A missing key yields null, and a value of another type throws ClassCastException.
        holder.recordView.setData((char[][]) this.items.get(position).get("data"));
        holder.recordView.setShowTime((String) this.items.get(position).get("time"));
        holder.recordView.requestLayout();
        holder.recordView.setShow(true);
        // True only for the last drawn column: with 10 items and count 4, that is position 7.
        holder.recordView.setLastTime(
                position + 1 == getItemCount() - this.columnCount / 2 ? true : false);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Replaces the list and layout settings together and rebinds every row; a count of 0 or less
     * again becomes 4.
     */
    public void updateData(List<Map<String, Object>> list, int count, int unit) {
        this.columnCount = count <= 0 ? 4 : count;
        this.timeScale = unit;
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.clickListener != null) {
            this.clickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.longClickListener != null) {
            this.longClickListener.onItemLongClick(parent, view, position, id);
        }
        // The long press is reported as unhandled, whatever the listener does.
        return false;
    }

    /**
     * Static, so it holds no adapter reference and reaches the adapter only through the two
     * listeners passed in, which onCreateViewHolder sets to the adapter itself.
     */
    public static class TimelineViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener,View.OnLongClickListener{
        public LinearLayout container;
        public XMRecordView recordView;
        public TextView titleText;
        public AdapterView.OnItemClickListener clickHandler;
        public AdapterView.OnItemLongClickListener longClickHandler;
        public TimelineViewHolder(View itemView, AdapterView.OnItemClickListener onItemClickListener,AdapterView.OnItemLongClickListener longClickListener) {
            super(itemView);
            this.clickHandler = onItemClickListener;
            this.longClickHandler = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(clickHandler!=null){
                // The AdapterView argument is null here, so listeners cannot use it.
                clickHandler.onItemClick(null,view,getPosition(),getItemId());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if(longClickHandler !=null){
                longClickHandler.onItemLongClick(null, view, getPosition(), getItemId());
            }
            // Returning false leaves the long press unconsumed by this handler.
            return false;
        }
    }

}
