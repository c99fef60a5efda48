/*
 * Summarises each IOTEventInfo in one row whose right text tells whether the event is enabled and
 * which alarm sound is chosen. The status comes from a SmartEventHandler matched by event code
 * against the list given to setHandlers. The selected sound is the audio whose value equals that
 * handler's voice type. A tap sends only the row position to EventClickListener.
 */
package iot.scene.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.iot.IOTAlarmAudio;
import com.lib.sdk.bean.iot.IOTEventInfo;
import com.lib.sdk.bean.iot.SmartEventHandler;
import com.ui.controls.ListSelectItem;

import java.util.List;

public class EventInfoAdapter extends RecyclerView.Adapter<EventInfoAdapter.EventViewHolder> {
    public List<IOTEventInfo> events;
    public List<SmartEventHandler> handlers;
    public EventClickListener listener;

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iot_event_info, parent, false));
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        IOTEventInfo eventInfo = events.get(position);
        holder.item.setTitle(eventInfo.getName());
        // With no handler list, every row reads as not open.
        if (handlers != null) {
            SmartEventHandler current = null;
            // The loop does not stop at a match, so if several handlers share a code the last one
            // is used.
            for (SmartEventHandler handler : handlers) {
                if (handler.getEvents().equals(eventInfo.getCode())) {
                    current = handler;
                }
            }
            // A missing or disabled handler reads as not open, whatever sounds the event has.
            if (current == null || !current.isEnable()) {
                holder.item.setRightText(FunSDK.TS("Not_Open"));
            } else {
                List<IOTAlarmAudio> audios = eventInfo.getAudioList();
                // With an empty sound list no sound can be selected.
                if (audios != null && audios.size() > 0) {
                    IOTAlarmAudio selected = null;
                    // The last-match rule applies here too. For example, voice type 2 with audios
                    // valued 1 and 2 picks the second and shows its text; voice type 3 matches
                    // none and shows not selected.
                    for (IOTAlarmAudio audio : audios) {
                        if (current.getVoiceType() == audio.getValue()) {
                            selected = audio;
                        }
                    }
                    if (selected == null) {
                        holder.item.setRightText(FunSDK.TS("TR_Not_Selected"));
                    } else {
                        holder.item.setRightText(selected.getText());
                    }
                } else {
                    holder.item.setRightText(FunSDK.TS("TR_Not_Selected"));
                }
            }
        } else {
            holder.item.setRightText(FunSDK.TS("Not_Open"));
        }
        // The divider is hidden only on the last row, for example row 4 of 5, and is shown again
        // when a recycled view binds to any other row.
        if (position == events.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    public void setEvents(List<IOTEventInfo> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    public void setHandlers(List<SmartEventHandler> handlers) {
        this.handlers = handlers;
        notifyDataSetChanged();
    }

    public void setListener(EventClickListener listener) {
        this.listener = listener;
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;
        public View bottomLine;

        public EventViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lsi_iot_event);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            item.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v) {
            if (listener != null) {
                listener.onEventClick(getAdapterPosition());
            }
        }
    }

    public interface EventClickListener {
        void onEventClick(int position);
    }
}
