/*
 * Lists IOTEventInfo entries. Each row has an on/off switch backed by a SmartEventHandler matched
 * by event code, plus a nested AlarmVoiceAdapter for that event's sounds. Binding creates a
 * handler for any event code that has none, so handlers can grow as rows bind, and getHandlers
 * returns the edited set. Switch taps flip the handler's enable flag, and sound taps in the nested
 * list set its voice type. Add, select and delete requests go to EventDetailListener along with
 * the event row position.
 */
package iot.scene.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.sdk.bean.iot.IOTAlarmAudio;
import com.lib.sdk.bean.iot.IOTEventInfo;
import com.lib.sdk.bean.iot.SmartEventHandler;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;

import java.util.ArrayList;

public class EventDetailAdapter extends RecyclerView.Adapter<EventDetailAdapter.EventDetailViewHolder> {
    public ArrayList<IOTEventInfo> events;
    public EventDetailListener listener;
    /**
     * Holds the list passed to the constructor; entries are added here and changed in place by
     * both the switch and the nested adapter.
     */
    public ArrayList<SmartEventHandler> handlers;

    public EventDetailAdapter(ArrayList<IOTEventInfo> events, ArrayList<SmartEventHandler> handlers) {
        this.events = events;
        this.handlers = handlers;
    }

    @Override
    public EventDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iot_event_info_detail, parent, false);
        BaseActivity.translateViews((ViewGroup) view);
        return new EventDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventDetailViewHolder holder, int position) {
        IOTEventInfo eventInfo = events.get(position);
        holder.switchItem.setTitle(eventInfo.getName());
        // A missing list is replaced by an empty one so that later lookups and additions have a
        // target.
        if (handlers == null) {
            handlers = new ArrayList<>();
        }
        // Make sure every event has a handler entry
        if (handlers.size() == 0 || events.size() > handlers.size()) {
            for (IOTEventInfo _item : events) {
                boolean isExist = false;
                for (SmartEventHandler _handler : handlers) {
                    if (_handler.getEvents().equals(_item.getCode())) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    SmartEventHandler _handler = new SmartEventHandler();
                    _handler.setEvents(_item.getCode());
                    handlers.add(_handler);
                }
            }
        }
        SmartEventHandler temp = null;
        // The first handler whose events string equals this event's code wins; if none matches,
        // handler stays null.
        for (SmartEventHandler _handler : handlers) {
            if (eventInfo.getCode().equals(_handler.getEvents())) {
                temp = _handler;
                break;
            }
        }
        final SmartEventHandler handler = temp;
        if (handler != null) {
            if (handler.isEnable()) {
                holder.switchItem.setSwitchState(1);
            } else {
                holder.switchItem.setSwitchState(0);
            }
        }
        // The switch state is flipped by hand and mirrored into the handler's enable flag; with no
        // handler only the display changes.
        holder.switchItem.setOnClickListener(v -> {
            boolean isOn = holder.switchItem.getSwitchState() == 1;
            holder.switchItem.setSwitchState(isOn ? 0 : 1);
            if (handler != null) {
                handler.setEnable(!isOn);
            }
        });
        // A recycled row keeps its nested adapter, which is refilled below with this event's
        // sounds and handler instead of being replaced.
        if (holder.audioList.getAdapter() == null) {
            holder.audioList.setAdapter(new AlarmVoiceAdapter());
        }
        AlarmVoiceAdapter adapter = (AlarmVoiceAdapter) holder.audioList.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.setAudios(eventInfo.getAudioList());
        // Passing this very handler object means a sound tap writes the voice type straight into
        // the entry held in handlers.
        adapter.setHandler(handler);
        adapter.setListener(new AlarmVoiceAdapter.AudioActionListener() {
            @Override
            public void onSelectClick(int pos) {
                // pos indexes the nested list, which shows eventInfo's audio list, so it picks the
                // tapped sound; position is the event row this bind was made for.
                IOTAlarmAudio audio = eventInfo.getAudioList().get(pos);
                if (listener != null) {
                    listener.onAudioSelect(position, audio);
                }
            }

            @Override
            public void onDeleteClick(int pos) {
                IOTAlarmAudio audio = eventInfo.getAudioList().get(pos);
                if (listener != null) {
                    listener.onAudioDelete(position, audio);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    public void setEvents(ArrayList<IOTEventInfo> events) {
        this.events = events;
        notifyDataSetChanged();
    }
    public ArrayList<SmartEventHandler> getHandlers() {
        return handlers;
    }

    public void setListener(EventDetailListener listener) {
        this.listener = listener;
    }

    public class EventDetailViewHolder extends RecyclerView.ViewHolder {

        public ListSelectItem switchItem;
        public RecyclerView audioList;
        public TextView addAudioText;
        public LinearLayout addAudioLayout;

        public EventDetailViewHolder(View itemView) {
            super(itemView);
            switchItem = itemView.findViewById(R.id.lsi_event_title);
            audioList = itemView.findViewById(R.id.rv_alarm_voice);
            audioList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            addAudioText = itemView.findViewById(R.id.tv_add_alarm_voice);
            addAudioLayout = itemView.findViewById(R.id.ll_add_alarm_voice);


            addAudioText.setOnClickListener(this::onAddTextClick);
            addAudioLayout.setOnClickListener(this::onAddLayoutClick);
        }

        private void onAddTextClick(View view) {
            if (listener != null) {
                listener.onAddAudio(getAdapterPosition());
            }
        }

        private void onAddLayoutClick(View view) {
            // The layout tap is routed through the text's click, so both report onAddAudio with
            // the same row position.
            addAudioText.performClick();
        }
    }

    public interface EventDetailListener {
        void onAddAudio(int eventPosition);
        void onAudioSelect(int eventPosition, IOTAlarmAudio audioInfo);
        void onAudioDelete(int eventPosition, IOTAlarmAudio audioInfo);
    }
}
