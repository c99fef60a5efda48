/*
 * RecyclerView adapter that draws VoiceReplyBean rows, each with a file name, a send button and an
 * edit button. It reports button taps, by row position, to an IndexListener. setData replaces the
 * list and redraws every row. Binding picks the button labels and visibility from the bean's
 * customize flags, and fetches label text through FunSDK.TS. Each ButtonTouch is given its row
 * position so that its click callback can pass that index on.
 */
package app.voicereply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexListener;
import com.lib.FunSDK;
import com.ui.controls.ButtonTouch;
import com.xm.device.idr.entity.VoiceReplyBean;

import java.util.List;

import res.Ids;
import res.Layouts;

public class VoiceReplyAdapter
        extends RecyclerView.Adapter<VoiceReplyAdapter.VoiceReplyViewHolder> {

    /**
     * Stays null until setData is called, and getItemCount treats null as zero rows. The list is
     * held by reference, so changes made to it elsewhere appear only after a notify call.
     */
    public List<VoiceReplyBean> voiceReplies;
    public IndexListener listener;

    public VoiceReplyAdapter(IndexListener listener) {
        this.listener = listener;
    }

    /**
     * Used by the holder's click callbacks. The field is read at click time, so a listener
     * assigned after construction is the one that gets called.
     */
    public static IndexListener getListener(VoiceReplyAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public VoiceReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(Layouts.voiceReplyItem, null);
        return new VoiceReplyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(VoiceReplyViewHolder holder, int position) {
        VoiceReplyBean bean = voiceReplies.get(position);
        // A null bean leaves the texts and visibility from the holder's last use in place, but the
        // positions below are still updated.
        if (bean != null) {
            holder.fileNameView.setText(bean.getFileName());
            holder.sendButton.setText(FunSDK.TS("TR_Voice_Reply_Send"));
            // There are three cases. Customized with a file: edit reads Edit and send is shown.
            // Customized without a file: edit reads Add and send is hidden. Not customized: edit
            // is hidden and send is shown.
            if (bean.isCustomizeVoice()) {
                holder.editButton.setVisibility(View.VISIBLE);
                if (bean.isCustomizeHaveFile()) {
                    holder.editButton.setText(FunSDK.TS("TR_Voice_Reply_Edit"));
                    holder.sendButton.setVisibility(View.VISIBLE);
                } else {
                    holder.editButton.setText(FunSDK.TS("TR_Voice_Reply_Add"));
                    holder.sendButton.setVisibility(View.GONE);
                }
            } else {
                holder.editButton.setVisibility(View.GONE);
                holder.sendButton.setVisibility(View.VISIBLE);
            }
        }
        // This runs on every bind because holders are recycled, and a click must report the row
        // the holder shows now, not the first row it was created for.
        holder.sendButton.setPosition(position);
        holder.editButton.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return voiceReplies == null ? 0 : voiceReplies.size();
    }

    public void setData(List<VoiceReplyBean> data) {
        this.voiceReplies = data;
        // Redraws all rows at once, with no per-item change tracking.
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so its click callbacks can reach the adapter's listener through
     * VoiceReplyAdapter.this.
     */
    public class VoiceReplyViewHolder extends RecyclerView.ViewHolder {
        public TextView fileNameView;
        public ButtonTouch sendButton;
        public ButtonTouch editButton;

        public VoiceReplyViewHolder(View inflate) {
            super(inflate);
            fileNameView = inflate.findViewById(Ids.fileName);
            editButton = inflate.findViewById(Ids.editButton);
            editButton.setOnClick(new ButtonTouch.ButtonClickListener() {
                @Override
                public void onClick(View v, int pos) {
                    // The null check happens on each click. Edit taps go to onIndexReset and send
                    // taps go to onIndexChanged, each with the position stored at bind time.
                    if (getListener(VoiceReplyAdapter.this) != null)
                        getListener(VoiceReplyAdapter.this).onIndexReset(pos);
                }
            });
            sendButton = inflate.findViewById(Ids.sendButton);
            sendButton.setOnClick(new ButtonTouch.ButtonClickListener() {
                @Override
                public void onClick(View v, int pos) {
                    if (getListener(VoiceReplyAdapter.this) != null)
                        getListener(VoiceReplyAdapter.this).onIndexChanged(pos);
                }
            });
        }
    }
}
