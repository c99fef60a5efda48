/*
 * Shows a list of channel entries in a RecyclerView, one row per ChannelInfoBean, with each row's
 * state text, colors, icons and clickability chosen by bindState from the bean's numeric channel
 * state. onBindViewHolder fills a row and tags its view with its position. updateChannelState uses
 * that tag, through the stored RecyclerView, to change one bean's state and redraw only that
 * on-screen row. The show flags are read inside bindState after the per-state choices, so they
 * override them, and their setters rebind every row. Row and delete taps go to a ChannelListener
 * by adapter position; which callback a row tap reaches depends on the bean's state and
 * showAddIcon.
 */
package app.channel3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;

import java.util.ArrayList;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {
    /**
     * Receives row and delete taps; while it is null, taps are ignored.
     */
    public ChannelListener listener;
    /**
     * Held by reference, not copied: updateChannelState writes new states into these same beans,
     * so the caller's list sees the change. A null list gives zero rows.
     */
    public ArrayList<ChannelInfoBean> channels;
    /**
     * Used only by updateChannelState to find the on-screen row for a position; if null, that
     * method still updates the bean but redraws nothing.
     */
    public RecyclerView recyclerView;
    /**
     * When false, bindState hides the delete, add and next icons on every row and makes it
     * non-clickable whatever the state; the next icon becomes INVISIBLE, so its space is kept.
     */
    public boolean showNextIcon=true;
    /**
     * Has effect only while showNextIcon is true: when false, the delete icon is hidden even for
     * states that would show it.
     */
    public boolean showDeleteIcon;
    /**
     * Works like showDeleteIcon for the add icon, and must also be true for a tap on a state 1 or
     * 3 row to reach onChannelSelected.
     */
    public boolean showAddIcon;
    /**
     * When true, onBindViewHolder skips bindState, so binding sets no state text, colors or
     * per-state icons; updateChannelState still calls bindState regardless.
     */
    public boolean hideState;
    public ChannelListAdapter(RecyclerView recyclerView)
    {
        this.recyclerView=recyclerView;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channel_list,parent,false);
        // 翻译语言
        BaseActivity.translateViews((ViewGroup)view);
        ChannelViewHolder viewHolder = new ChannelViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        // A null entry still gets a row: its name and state text are cleared, its tag is set, and
        // the divider is set.
        ChannelInfoBean info =  channels.get(position);
        // The position tag is what updateChannelState searches for.
        holder.itemView.setTag(position);
        if(info!=null)
        {
            // The next icon is forced visible here; bindState may set it INVISIBLE again when
            // showNextIcon is false, unless hideState skips that call.
            holder.nextIcon.setVisibility(View.VISIBLE);
            holder.nameText.setText(info.getChannelName());
            if(!hideState) {
                bindState(holder, info.getChnState());
            }
        }
        else
        {
            holder.nameText.setText("");
            holder.stateText.setText("");
        }
        // Only the first row has its divider hidden; INVISIBLE keeps the divider's space.
        if(position==0)
        {
            holder.lineView.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before setChannels is called.
        int ret = channels==null?0:channels.size();
        return ret;
    }

    public void setChannels(ArrayList<ChannelInfoBean> channels)
    {
        this.channels=channels;
        // Every visible row is rebound, because the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setListener(ChannelListener lis)
    {
        listener=lis;
    }

    public void setShowDeleteIcon(boolean shows)
    {
        this.showDeleteIcon=shows;
        // A rebind is needed because this flag is read only inside bindState.
        notifyDataSetChanged();
    }

    public void setShowAddIcon(boolean showAddIcon)
    {
        this.showAddIcon=showAddIcon;
        // Same full rebind as setShowDeleteIcon; the new value also changes which row taps reach
        // onChannelSelected.
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views by id once and installs both click handlers, which read the
     * adapter's current listener and list at tap time, not at construction.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView channelIcon;
        public ImageView deleteIcon;
        public ImageView nextIcon,addIcon;
        public TextView nameText,stateText;
        public View lineView;
        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            channelIcon=itemView.findViewById(R.id.iv_chn_icon);
            deleteIcon=itemView.findViewById(R.id.iv_delete_chn);
            nextIcon=itemView.findViewById(R.id.iv_next);
            nameText=itemView.findViewById(R.id.tv_chn_name);
            stateText=itemView.findViewById(R.id.tv_chn_state);
            lineView=itemView.findViewById(R.id.view_line);
            addIcon=itemView.findViewById(R.id.iv_add_chn);
            // Passes the current adapter position straight to onDeleteClick.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getListener()!=null)
                    {
                        getListener().onDeleteClick(getAdapterPosition());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) occurs while a row is being removed or its data awaits
                    // layout; ignoring the tap then keeps getChannels().get from being called with
                    // -1.
                    if(getListener()!=null && getAdapterPosition()!=RecyclerView.NO_POSITION)
                    {
                        ChannelInfoBean bean = getChannels().get(getAdapterPosition());
                        // Example: a bean in state 1 with showAddIcon true calls
                        // onChannelSelected, and the same bean with showAddIcon false does
                        // nothing. A null entry, or a bean in state 4 or any state other than 1
                        // and 3, calls onChannelUnavailable. Rows made non-clickable by bindState
                        // receive no touch clicks at all.
                        if(bean!=null && (bean.getChnState()==1||bean.getChnState()==3)) {
                            if(isShowAddIcon())
                                getListener().onChannelSelected(getAdapterPosition());
                        }else{
                            getListener().onChannelUnavailable(getAdapterPosition());
                        }
                    }
                }
            });
        }
    }

    /**
     * All callbacks receive adapter positions, not beans, so the receiver resolves the bean
     * itself.
     */
    public interface ChannelListener{
        void onDeleteClick(int pos);
        void onChannelSelected(int pos);
        void onChannelUnavailable(int pos);
    }

    public ChannelListener getListener()
    {
        return listener;
    }

    public ArrayList<ChannelInfoBean> getChannels()
    {
        return channels;
    }
    public boolean isShowAddIcon()
    {
        return showAddIcon;
    }

    /**
     * Writes state into the bean at pos and, if that row is on screen, redraws it in place without
     * a rebind. Returns true only when the new state is 4 and the row was showing the translated
     * text for state 1 or 2. That is judged from the row's text, not from the bean's old value.
     * Example: pos 3 showing the state 1 text with state 4 gives true. An off-screen row updates
     * the bean and gives false; a null bean or a pos past the end changes nothing and gives false.
     */
    public boolean updateChannelState(int pos,int state)
    {
        boolean ret = false;
        try {
            if(channels!=null && pos<channels.size()){
                ChannelInfoBean bean = channels.get(pos);
                if(bean!=null)
                {
                    bean.setChnState(state);
                    if(recyclerView!=null)
                    {
                        // Matches the Integer position tag set in onBindViewHolder;
                        // findViewWithTag compares by equals, so the autoboxed pos finds the row.
                        View view = recyclerView.findViewWithTag(pos);
                        if(view!=null)
                        {
                            ChannelViewHolder holder = (ChannelViewHolder) recyclerView.getChildViewHolder(view);
                            // The old text must be read before bindState overwrites it, because
                            // the comparison needs the previous state's text.
                            String oldStr = holder.stateText.getText().toString();
                            if(state==4 && ((StringUtils.contrast(oldStr,FunSDK.TS("TR_No_Config")))||
                                    StringUtils.contrast(oldStr,FunSDK.TS("TR_Channel_Failed_2")))){
                                ret = true;
                            }
                            bindState(holder,state);
                        }
                    }
                }
            }
        }catch (Exception e)
        {
            // Any exception, such as a negative pos reaching channels.get, is logged, and the
            // current ret is returned, so a failure before the comparison gives false.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Maps a channel state to the row's appearance. 1 shows the add icon and stays clickable; 4
     * uses the theme color and online logo; 8 uses the sleep logo and stays clickable. 2, 3, 5, 7
     * and any unlisted value show delete, hide add and turn clicks off; unlisted values also get
     * the red offline text.
     */
    public final void bindState(ChannelViewHolder holder,int state)
    {
        switch (state){
            case 1:
                // 未配置
                holder.stateText.setText(FunSDK.TS("TR_No_Config"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
                holder.channelIcon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 2:
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_2"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.channelIcon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 3:
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_3"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.channelIcon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 4:
                // 在线
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.theme_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(true);
                holder.channelIcon.setImageResource(R.drawable.ic_chn_logo);
                break;
            case 5:
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_5"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.channelIcon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 7:
                holder.stateText.setText(FunSDK.TS("TR_Channel_Failed_7"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.channelIcon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 8:
                // 休眠
                holder.stateText.setText(FunSDK.TS("TR_Sleep"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.item_right_cap_text_color));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(true);
                holder.channelIcon.setImageResource(R.drawable.ic_chn_logo_sleep);
                break;
            default:
                // 离线
                holder.stateText.setText(FunSDK.TS("TR_Offline"));
                holder.stateText.setTextColor(holder.itemView.getResources().getColor(R.color.invalid_red));
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.addIcon.setVisibility(View.GONE);
                holder.itemView.setClickable(false);
                holder.channelIcon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
        }
        // Applied after the switch so the adapter-wide flags win over the per-state choices;
        // example: state 4 with showDeleteIcon false ends with delete hidden even though case 4
        // showed it.
        if(showNextIcon)
        {
            holder.nextIcon.setVisibility(View.VISIBLE);
            if(!showDeleteIcon)
                holder.deleteIcon.setVisibility(View.GONE);
            if(!showAddIcon)
                holder.addIcon.setVisibility(View.GONE);
        }
        else{
            // With the next icon hidden, no action icon is shown and the row rejects taps in every
            // state.
            holder.deleteIcon.setVisibility(View.GONE);
            holder.itemView.setClickable(false);
            holder.nextIcon.setVisibility(View.INVISIBLE);
            holder.addIcon.setVisibility(View.GONE);
        }
    }
}
