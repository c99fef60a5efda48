/*
 * Shows a list of Bundle items as round labels, each Bundle supplying the text under "name" and
 * the state under "selected". Label clicks are reported, with their position, to an optional
 * listener.
 */
package app.weekdata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;

import java.util.List;

public class WeekDataAdapter extends RecyclerView.Adapter<WeekDataAdapter.WeekDataViewHolder> {
    /**
     * Held by reference; changes to the list appear only after the adapter is notified.
     */
    public List<Bundle> items;
    public OnItemClickListener listener;
    public Context context;

    public WeekDataAdapter(Context context, List<Bundle> items) {
        this.items = items;
        this.context = context;
    }

    // 项目点击事件接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public WeekDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_data_item, parent, false);
        return new WeekDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WeekDataViewHolder holder, final int position) {
        Bundle bundle = items.get(position);
        String name = bundle.getString("name");
        // A missing "selected" key reads as false, so such items get the gray circle.
        boolean isSelect = bundle.getBoolean("selected");
        // 设置数据项的样式
        holder.dateText.setText(name);
        if(isSelect){
            holder.dateText.setBackground(context.getResources().getDrawable(R.drawable.circle_theme));
        }else {
            holder.dateText.setBackground(context.getResources().getDrawable(R.drawable.circle_gray));
        }

        // The position captured at bind time is reported, so if items move without a rebind, the
        // click reports the old position.
        holder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before setListener is called are ignored.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class WeekDataViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;

        public WeekDataViewHolder(View itemView) {
            super(itemView);
            // Only the tv_date view of week_data_item is bound.
            dateText = (TextView) itemView.findViewById(R.id.tv_date);

        }
    }
}
