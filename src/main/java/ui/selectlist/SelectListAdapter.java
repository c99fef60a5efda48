/*
 * Shows a list of key/value items as single-choice rows, with a check image on the selected row. A
 * tap stores the row as selectedPosition, redraws every row, and passes position, key and value to
 * the listener. selectValue and the two getters read or set that same index. setData and
 * setDarkMode trigger a full redraw; setLayoutRes and selectValue do not.
 */
package ui.selectlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.ui.widget.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.data.ItemData;

import java.util.List;

import app.res2.ColorRes;
import app.res2.LayoutIds;
import app.res2.ViewIds;

public class SelectListAdapter<T> extends RecyclerView.Adapter<SelectListAdapter<T>.ItemViewHolder> {
    /**
     * Changed by setLayoutRes; only view holders created after the change use the new layout.
     */
    public int layoutRes=LayoutIds.item_select_list_item_1;
    public List<ItemData<T>> items;
    public OnItemSelectedListener<T> listener;
    /**
     * Starts at 0, so the first row shows as selected before any tap or selectValue call. setData
     * does not reset it.
     */
    public int selectedPosition ;
    public boolean darkMode;
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public String getSelectedKey(){
        // An index past the end, for example 3 after setData with a two-item list, gives ""
        // instead of throwing.
        if (items == null || selectedPosition >= items.size()) {
            return "";
        }
        ItemData<T> item = items.get(selectedPosition);
        if (item == null) {
            return "";
        }
        return item.getKey();
    }
    public T getSelectedValue(){
        // Uses the same bounds as getSelectedKey, but returns null for a missing item.
        if (items == null || selectedPosition >= items.size()) {
            return null;
        }
        ItemData<T> item = items.get(selectedPosition);
        if (item == null) {
            return null;
        }
        return item.getValue();
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem selectItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            selectItem = itemView.findViewById(ViewIds.list_select_item);
            selectItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the row as last laid out, the one the user tapped, so a
                    // click before the next layout pass does not read NO_POSITION (-1).
                    SelectListAdapter.this.selectedPosition = getLayoutPosition();
                    // Redrawing all rows moves the check image from the old row to the new one.
                    SelectListAdapter.this.notifyDataSetChanged();
                    // The listener is skipped for an invalid position or a null item, though the
                    // redraw has already happened.
                    if(selectedPosition<0||
                            items.size()<= selectedPosition  ){
                        return;
                    }
                    ItemData<T> data = items.get(SelectListAdapter.this.selectedPosition);
                    if(data==null){
                        return;
                    }
                    if (listener == null) {
                        return;
                    }
                    listener.onItemSelected(selectedPosition,data.getKey(),data.getValue());
                }
            });
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        return new ItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ItemData<T> itemData = items.get(position);
        if (itemData != null) {
            holder.selectItem.setTitle(itemData.getKey());
        }
        // Each row is set either way because holders are recycled; setting only the selected row
        // would leave stale check images on reused rows.
        if(selectedPosition == position){
            holder.selectItem.setRightImage(1);
        }else{
            holder.selectItem.setRightImage(0);
        }
        // Dark mode clears the background and uses white titles; light mode uses a white
        // background and the list title color.
        if(darkMode){
            holder.selectItem.setBackground(null);
            holder.selectItem.setTitleColor(holder.selectItem.getContext().getResources().getColor(ColorRes.white));
        }else {
            holder.selectItem.setBackgroundColor(holder.selectItem.getContext().getResources().getColor(ColorRes.white));
            holder.selectItem.setTitleColor(holder.selectItem.getContext().getResources().getColor(ColorRes.selectlist_title_color));
        }
    }
    public void setLayoutRes(int layoutRes) {
        // A value of 0 is ignored, so the current layout stays.
        if(layoutRes==0){
            return;
        }
        this.layoutRes = layoutRes;
    }
    public void setDarkMode(boolean darkMode){
        this.darkMode = darkMode;
        this.notifyDataSetChanged();
    }

    public void setListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * The first item whose value equals selectedValue wins; no match, null input or a null list
     * keeps the current selection. Rows are not redrawn here, so the check image moves only on the
     * next notify.
     */
    public void selectValue(T selectedValue) {
        if(items==null){
            return;
        }
        if(selectedValue==null){
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ItemData<T> data = items.get(i);
            if(data==null){
                continue;
            }
            if(selectedValue.equals(data.getValue())){
                selectedPosition=i;
                return;
            }
        }
    }

    /**
     * The list is kept by reference, and selectedPosition is left as it is.
     */
    public void setData(List<ItemData<T>> dataList){
        this.items = dataList;
        SelectListAdapter.this.notifyDataSetChanged();
    }
    
    public interface  OnItemSelectedListener<T>{
        public void  onItemSelected(int position,String key,T value);
    }
    
}
