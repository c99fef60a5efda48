/*
 * Shows the scheduled wake-up entries (ReserveWakeUp.Parameter) as a RecyclerView list in which
 * each row has a ListSelectItem and a delete button. Row taps and delete taps are passed to an
 * optional ItemActionListener together with the adapter position, and the owner then changes the
 * list and pushes it back through updateParameters. The title marks past one-off entries, and the
 * tip text holds the scheduled time followed by the enabled actions.
 */
package com.sydevia.devset.idr.reservation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ReserveWakeUp;
import com.ui.controls.ListSelectItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ReserveListAdapter extends RecyclerView.Adapter<ReserveListAdapter.ReserveItemViewHolder> {

    /**
     * Bound by reference and read on every bind; updateParameters swaps this reference, and the
     * list passed in is stored as it is.
     */
    public List<ReserveWakeUp.Parameter> parameters;
    public ItemActionListener listener;

    public ReserveListAdapter(List<ReserveWakeUp.Parameter> parameters) {
        this.parameters = parameters;
    }

    public interface ItemActionListener {
        void onItemClick(View view, int position);
        void onDeleteClick(View view, int position);
    }

    /**
     * Listeners are set once per holder and read getAdapterPosition at click time, so they report
     * the row's current position, which is RecyclerView.NO_POSITION while an update is pending.
     */
    public class ReserveItemViewHolder extends RecyclerView.ViewHolder {

        public ListSelectItem item;
        public TextView deleteButton;

        public ReserveItemViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            deleteButton = itemView.findViewById(R.id.delete);

            deleteButton.setText(FunSDK.TS("Delete"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            // Forwards a tap on the item's right side to performClick on the ListSelectItem it
            // receives, so when that is this row's item it fires the same onItemClick path.
            item.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem view, View v) {
                    view.performClick();
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onDeleteClick(v, getAdapterPosition());
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public ReserveItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.idr_call_list_item, parent, false);
        return new ReserveItemViewHolder(v);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull ReserveItemViewHolder holder, int i) {
        ReserveWakeUp.Parameter parameter = parameters.get(i);

        // The same pattern both parses DateTime and formats the shown time, so the stored string
        // and the displayed text share one layout.
        SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar parsedCalendar = Calendar.getInstance();
        Calendar nowCalendar = Calendar.getInstance();
        boolean overtime = false;
        try {
            parsedCalendar.setTime(sdf.parse(parameter.DateTime));
            overtime = parsedCalendar.getTimeInMillis() < nowCalendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only non-looping entries whose time is already past are flagged as invalid; a looping
        // entry counts as still active.
        if(!parameter.Loop && overtime) {
            holder.item.setTitle(parameter.Name + "(" + FunSDK.TS("Invalid") + ")");
        } else {
            holder.item.setTitle(parameter.Name);
        }

        // A past looping entry keeps its hour and minute but takes today's year, month and day, so
        // an 08:30 entry from an earlier day is shown at 08:30 today.
        if (parameter.Loop && overtime) {
            parsedCalendar.set(Calendar.YEAR, nowCalendar.get(Calendar.YEAR));
            parsedCalendar.set(Calendar.MONTH, nowCalendar.get(Calendar.MONTH));
            parsedCalendar.set(Calendar.DAY_OF_MONTH, nowCalendar.get(Calendar.DAY_OF_MONTH));
        }

        String dateTime = sdf.format(parsedCalendar.getTime());

        // Enabled actions are joined with "/" in a fixed order: bell, capture, push, record. For
        // example, bell plus record gives "Bell/Records" in translated form. With none enabled the
        // tip ends in a trailing space.
        StringBuffer actions = new StringBuffer();
        if (parameter.DoorBellEnable) {
            actions.append(FunSDK.TS("Bell"));
        }
        if (parameter.SnapEnable) {
            if (actions.length() > 0) {
                actions.append("/");
            }
            actions.append(FunSDK.TS("Capture"));
        }
        if (parameter.PushMsg) {
            if (actions.length() > 0) {
                actions.append("/");
            }
            actions.append(FunSDK.TS("Alarm_message_push"));
        }
        if (parameter.RecordEnable) {
            if (actions.length() > 0) {
                actions.append("/");
            }
            actions.append(FunSDK.TS("Records"));
        }

        String tip = dateTime
                + " "
                + actions.toString();
        holder.item.setTip(tip);
    }

    @Override
    public int getItemCount() {
        return parameters.size();
    }

    /**
     * Redraws every row, because any entry may have been added, removed or edited.
     */
    public void updateParameters(List<ReserveWakeUp.Parameter> parameters) {
        this.parameters = parameters;
        this.notifyDataSetChanged();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
