/*
 * Shows one page indicator dot per entry of a boolean array, with each dot's selected state taken
 * from that array. A null array shows no dots. setSelectedStates swaps the array and rebinds every
 * dot.
 */
package app.ui.split;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;

public class PageIndicatorAdapter extends RecyclerView.Adapter<PageIndicatorAdapter.PageDotViewHolder> {

    /**
     * Held by reference, not copied, so changes made to the array outside this class only show
     * after a notify call.
     */
    public boolean[] selectedStates;

    public PageIndicatorAdapter(boolean[] selectedStates) {
        this.selectedStates = selectedStates;
    }

    public void setSelectedStates(boolean[] selected) {
        this.selectedStates = selected;
        notifyDataSetChanged();
    }

    @Override
    public PageDotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wnd_page, parent, false);
        return new PageDotViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PageDotViewHolder holder, int position) {
        // Position is always below the array length, because getItemCount reads the same array.
        holder.dot.setSelected(selectedStates[position]);
    }

    @Override
    public int getItemCount() {
        return selectedStates == null ? 0 : selectedStates.length;
    }

    public class PageDotViewHolder extends RecyclerView.ViewHolder {
        public ImageView dot;

        public PageDotViewHolder(View itemView) {
            super(itemView);
            dot = (ImageView) itemView.findViewById(R.id.iv_dot);
        }
    }
}
