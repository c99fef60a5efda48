/*
 * Shows a swipeable list of alarm records, one row per AlarmInfo, with a shortened time, an event
 * title, an event icon and an optional picture button. Rows are bound straight from the shared
 * alarms list, which is held by reference, so a caller that changes it has to notify the adapter
 * itself. The adapter handles taps only by passing the row's adapter position to an
 * AlarmActionListener. A tap on the row or on the picture button becomes onPlay, and a tap on the
 * delete button revealed by swiping becomes onDelete.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.sydevia.widget.SwipeMenuLayout;
import com.sydevia.widget.SwipeMenuRecyclerView;

import java.util.List;

import alarm.push.AlarmPushManager;

public class AlarmInfoAdapter extends RecyclerView.Adapter<AlarmInfoAdapter.AlarmViewHolder> {
    public Context context;
    /**
     * getItemCount treats a null list as empty, but binding indexes this list directly.
     */
    public List<AlarmInfo> alarms;
    public LayoutInflater inflater;
    public boolean menuEnabled = true;
    public AlarmActionListener actionListener;
    /**
     * Supplies the open and close interpolators that every row's swipe menu copies in
     * onCreateViewHolder.
     */
    public SwipeMenuRecyclerView recyclerView;

    public AlarmInfoAdapter(SwipeMenuRecyclerView mRecyclerView, List<AlarmInfo> alarms, Context context) {
        this.recyclerView = mRecyclerView;
        this.alarms = alarms;
        this.context = context;
        // inflater stays null without a context, and onCreateViewHolder needs it to build rows, so
        // a non-null context is a precondition.
        if (this.context != null) {
            this.inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, final int position) {
        AlarmInfo item = alarms.get(position);
        // A null entry still counts toward getItemCount but is not bound.
        if (item == null) {
            return;
        }

        // Keeps the characters from index 10 onward of the start time; a start time shorter than
        // 10 characters throws StringIndexOutOfBoundsException.
        String date = item.getStartTime().substring(10);
        holder.pushTime.setText(date);
        String alarmType = item.getEvent();
        String typeStr = AlarmPushManager.getIncomingCallTitle(alarmType, item);
        holder.eventType.setText(typeStr);
        holder.previewButton.setText(FunSDK.TS("View_Picture"));
        // The click handlers below read getAdapterPosition rather than this tag.
        holder.previewButton.setTag(position);
        String typename = AlarmPushManager.getIncomingCallTitle(item.getEvent(), item);

        // INVISIBLE rather than GONE keeps the button's space, so rows with and without a picture
        // line up.
        if (item.isHavePic()) {
            holder.previewButton.setVisibility(View.VISIBLE);
        } else {
            holder.previewButton.setVisibility(View.INVISIBLE);
        }
        // A string switch throws NullPointerException when getEvent returns null. Each listed
        // event sets the title, a matching icon and a text colour: black for most, with separate
        // colours for LocalAlarm and TYPE_RECEIVED_CALL.
        switch (item.getEvent()){
            case "IntervalWakeAlarm":
                holder.eventType.setText(typename);
                holder.eventIcon.setImageResource(R.drawable.intercal_ico);
                holder.eventType.setTextColor(Color.parseColor("#000000"));;
                break;
            case "PIRAlarm":
                holder.eventType.setText(typename);
                holder.eventIcon.setImageResource(R.drawable.loop_detection_ico);
                holder.eventType.setTextColor(Color.parseColor("#000000"));;
                break;
            case "LocalAlarm":
                holder.eventType.setText(typename);
                holder.eventIcon.setImageResource(R.drawable.missed_call_ico);
                holder.eventType.setTextColor(Color.parseColor("#da4a4a"));;
                break;
            case "ReserveWakeAlarm":
                holder.eventType.setText(typename);
                holder.eventIcon.setImageResource(R.drawable.reserve_wake_ico);
                holder.eventType.setTextColor(Color.parseColor("#000000"));;
                break;
            case "ForceDismantleAlarm":
                holder.eventType.setText(typename);
                holder.eventIcon.setImageResource(R.drawable.ic_devremove);
                holder.eventType.setTextColor(Color.parseColor("#000000"));;
                break;
            case "LowBatteryAlarm":
                holder.eventType.setText(typename);
                holder.eventIcon.setImageResource(R.drawable.low_electricity_ico);
                holder.eventType.setTextColor(Color.parseColor("#000000"));;
                break;
            case "TYPE_RECEIVED_CALL":
                holder.eventType.setText(typename);
                holder.eventIcon.setImageResource(R.drawable.received_call_ico);
                holder.eventType.setTextColor(Color.parseColor("#0db007"));;
                break;

        }
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the parent
        // without adding it; RecyclerView attaches the row later.
        View itemView = inflater.inflate(R.layout.item_alarm_info_list, parent, false);
        AlarmViewHolder holder = new AlarmViewHolder(itemView);

        // The layout's root must be a SwipeMenuLayout, or this cast throws ClassCastException.
        // Copying the list's interpolators makes every row open and close its menu with the same
        // animation curves.
        SwipeMenuLayout contentView =(SwipeMenuLayout) holder.itemView;
        contentView.setOpenInterpolator(recyclerView.getOpenInterpolator());
        contentView.setCloseInterpolator(recyclerView.getCloseInterpolator());
        contentView.setSwipeEnable(true);
        return holder;

    }

    public void setMenuEnabled(boolean enabled) {
        this.menuEnabled = enabled;
    }


    @Override
    public int getItemCount() {
        return alarms == null ? 0 : alarms.size();
    }

    public void setActionListener(AlarmActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Being an inner class, the handlers read the adapter's actionListener when a tap happens, so
     * a listener set after rows exist still receives taps.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public TextView pushTime;
        public ImageView eventIcon;
        public TextView eventType;
        public TextView previewButton;

        public TextView deleteButton;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the row's item is
                    // being removed or the data was reset, and it is passed on unchecked, so the
                    // listener can receive -1.
                    if (actionListener != null) {
                        actionListener.onPlay(getAdapterPosition());
                    }
                }
            });
            eventType = (TextView) itemView.findViewById(R.id.event_type);
            pushTime = (TextView) itemView.findViewById(R.id.push_time);
            eventIcon = (ImageView) itemView.findViewById(R.id.event_ico);
            previewButton = (TextView) itemView.findViewById(R.id.preview_back_play);
            // The picture button reports the same onPlay event as a tap on the whole row.
            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onPlay(getAdapterPosition());
                    }
                }
            });
            deleteButton = (TextView) itemView.findViewById(R.id.btDelete);
            // The delete label is localized through FunSDK.TS once per holder, not on every bind.
            deleteButton.setText(FunSDK.TS("Delete"));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onDelete(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Positions passed to these callbacks are adapter positions into the alarms list.
     */
    public interface AlarmActionListener {
        void onPlay(int position);

        void onDelete(int position);
    }

}
