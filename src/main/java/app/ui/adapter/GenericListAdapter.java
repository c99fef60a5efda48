/*
 * Base adapter for a list of items shown with a single layout resource: getView gets a new or
 * recycled CommonViewHolder for that layout and passes it, together with the item and position, to
 * the subclass's bindView. A null list counts as empty, and each item's ID is its position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 封装列表适配器，减少代码编写
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public List<T> items;
    public int layoutId;

    public GenericListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder decides whether to reuse convertView, and its root view is what the list
        // receives.
        CommonViewHolder holder = CommonViewHolder.get(context, convertView,
                parent, layoutId, position);
        convertView = holder.getConvertView();
        bindView(holder, getItem(position), position);
        return convertView;
    }

    public abstract void bindView(CommonViewHolder holder, T item, int position);
}
