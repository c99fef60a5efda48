/*
 * Binds a list of IOTAlarmAudio entries to swipeable rows and marks the entry whose value equals
 * the shared SmartEventHandler's voice type. Selection and delete taps are reported through
 * AudioActionListener. Callers supply audios and handler through setters, and each setter
 * refreshes the whole list. A selection tap writes the tapped audio's value back into that same
 * handler, so the handler both drives the check mark and stores the choice.
 */
package iot.scene.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.sdk.bean.iot.IOTAlarmAudio;
import com.lib.sdk.bean.iot.SmartEventHandler;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;

public class AlarmVoiceAdapter extends RecyclerView.Adapter<AlarmVoiceAdapter.AudioViewHolder> {
    /**
     * Replaced as a whole by setAudios; a null list is shown as zero rows.
     */
    public ArrayList<IOTAlarmAudio> audios;
    public SmartEventHandler handler;
    public AudioActionListener listener;

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iot_alarm_voice, parent, false);
        BaseActivity.translateViews((ViewGroup) view);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        IOTAlarmAudio audio = audios.get(position);
        holder.item.setTitle(audio.getText());
        // Only audio values from 5000 upwards can be swiped to delete
        if (audio.getValue() >= 5000) {
            ((SwipeMenuLayout) holder.itemView).setSwipeEnable(true);
        } else {
            ((SwipeMenuLayout) holder.itemView).setSwipeEnable(false);
        }
        // Without a handler no row can be marked or selected, so binding stops before the check
        // mark and the click listener are set.
        if (handler == null) {
            return;
        }
        // For example, with voice type 5001 only the row whose audio value is 5001 gets right
        // image 1, and every other row gets 0.
        if (handler.getVoiceType() == audio.getValue()) {
            holder.item.setRightImage(1);
        } else {
            holder.item.setRightImage(0);
        }
        holder.item.setOnClickListener(v -> selectAudio(audio, position, v));
    }

    /**
     * Stores the choice in the shared handler, then rebinds every row so the old mark clears and
     * the new one appears, and only then tells the listener the position.
     */
    private void selectAudio(IOTAlarmAudio audio, int position, View v) {
        // 选中标记
        handler.setVoiceType(audio.getValue());
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return audios == null ? 0 : audios.size();
    }

    public void setAudios(ArrayList<IOTAlarmAudio> audios) {
        this.audios = audios;
        notifyDataSetChanged();
    }

    public void setListener(AudioActionListener listener) {
        this.listener = listener;
    }

    public void setHandler(SmartEventHandler handler) {
        this.handler = handler;
        notifyDataSetChanged();
    }

    public interface AudioActionListener {
        void onSelectClick(int position);
        void onDeleteClick(int position);
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;
        public BtnColorBK deleteButton;

        public AudioViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lsi_voice_item);
            deleteButton = itemView.findViewById(R.id.btn_delete_voice);
            deleteButton.setOnClickListener(this::onDeleteClicked);
        }

        /**
         * getAdapterPosition gives the row's position at the moment of the tap, not the position
         * it had when it was bound.
         */
        private void onDeleteClicked(View view) {
            if (listener != null) {
                listener.onDeleteClick(getAdapterPosition());
            }
        }
    }
}
