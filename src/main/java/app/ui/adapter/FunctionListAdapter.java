/*
 * A RecyclerView adapter for a list of function entries with at most one selected at a time
 * through selectItem. The selected entry shows its selected icon in the theme colour, and the
 * others show their normal icon. Each row's view is tagged with its bound position as an Integer.
 * The adapter itself is the row click listener: it reads that tag and passes the position and
 * entry name to FunctionItemListener.
 */
package app.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.sydevia.devset.alert.model.FunctionViewItemElement;

import java.util.List;

/**
 * 功能列表适配器
 */

public class FunctionListAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    public List<FunctionViewItemElement> items;
    public Context context;
    public LayoutInflater inflater;
    public FunctionItemListener itemListener;

    public FunctionListAdapter(Context context, List<FunctionViewItemElement> items) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public void clearSelection() {   //清除选中

        // The public callers check items for null before calling this. It does not notify the
        // view, so they call notifyDataSetChanged themselves.
        for (FunctionViewItemElement item : items) {
            item.setSelected(false);
        }
    }

    public void selectItem(int position) {  //选中某项

        // An out-of-range or negative position is ignored, leaving the current selection as it is.
        if (items != null && position >= 0 && position < items.size()) {
            clearSelection();
            items.get(position).setSelected(true);
            notifyDataSetChanged();
        }
    }

    public void resetSelection() {

        if (items != null) {
            clearSelection();
            notifyDataSetChanged();
        }
    }

    public void setItemListener(FunctionItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 返回项数量
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The Integer tag is unboxed in onClick, so the index reported is the one from the row's
        // last bind.
        holder.itemView.setTag(position);
        if (items.get(position).isSelected()) {
            ((FunctionViewHolder) holder).icon.setImageResource(items.get(position).getSelectedResourceId());
            ((FunctionViewHolder) holder).nameText.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            ((FunctionViewHolder) holder).icon.setImageResource(items.get(position).getNormalResourceId());
            ((FunctionViewHolder) holder).nameText.setTextColor(context.getResources().getColor(R.color.login_page_color));
        }
        ((FunctionViewHolder) holder).nameText.setText(items.get(position).getName());

        // During a bind the position is always below getItemCount, so every row gets the divider
        // background.
        if (position < getItemCount()) {
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.smart_analyze_right_line));
        }
    }

    @Override
    public void onClick(View v) {
        if (itemListener != null) { //点击功能
            // The name is read from the current items list at the tagged index. After setData, a
            // row that has not been rebound still carries its old index.
            itemListener.onFunctionSelected(v, (int) v.getTag(), items.get((int) v.getTag()).getName());
        }
    }

    /**
     * 创建功能子项
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the root's layout attributes in function_item are not
        // applied as layout params.
        View view = inflater.inflate(R.layout.function_item, null);
        view.setOnClickListener(this);
        FunctionViewHolder holder = new FunctionViewHolder(view);
        return holder;
    }

    /**
     * 修改数据
     */
    public void setData(List<FunctionViewItemElement> items) {

        // The list reference is replaced rather than copied, and the whole view is refreshed.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 条目单击监听
     */
    public interface FunctionItemListener {
        /**
         * Receives the clicked row view, its position and the entry's name.
         */
        void onFunctionSelected(View view, int position, String name);
    }

    // 自定义ViewHolder类
    public static class FunctionViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;


        /**
         * The view IDs must exist in function_item, or these fields are null.
         */
        public FunctionViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.function_view_ico);
            nameText = (TextView) itemView.findViewById(R.id.function_view_name);
        }
    }
}
