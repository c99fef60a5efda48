/*
 * Lists a device's channels with their cloud-storage status. Two parallel string arrays indexed by
 * channel, expiry times in epoch seconds and auto-renew flags, decide each row's expiry label and
 * its state: 1 in use, 2 expired, 3 not opened. bindChannelState styles the button and state text
 * for that state. The state chosen at bind time is passed with the position to the listener on a
 * button or row tap. setExpireData replaces both arrays from underscore-separated strings, and
 * countActive counts the channels that binding would show as state 1.
 */
package app.alvero;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonTouch;

import common.TimeFormatter;

public class ChannelCloudAdapter extends RecyclerView.Adapter<ChannelCloudAdapter.ChannelCloudViewHolder> {

    public String devId;
    /**
     * Epoch seconds as strings, one per channel. The length of this array sets the row count.
     */
    public String[] expireTimes;
    /**
     * Read at the same index as expireTimes, so it must be at least as long.
     */
    public String[] autoRenewFlags;
    public ChannelCloudListener listener;
    /**
     * Caps the row count only when it is above 1.
     */
    public int maxCount;

    public ChannelCloudAdapter(String devId, String[] expireData, String[] autoRenewFlags) {
        this.devId = devId;
        this.expireTimes = expireData;
        this.autoRenewFlags = autoRenewFlags;
    }

    @Override
    public void onBindViewHolder(ChannelCloudViewHolder holder, int position) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        // Without cached device info, the label is the translated channel word plus a 1-based
        // number, so position 0 shows "…1".
        if (info != null && info.getChnCount() > 0) {
            String chnName = info.getChnName(position);
            holder.channelName.setText(chnName);
        } else {
            holder.channelName.setText(FunSDK.TS("TR_CHANNEL") + String.valueOf(position + 1));
        }
        long expireTime = 0;
        // A null or unparseable entry leaves 0, which hides the expiry label.
        try {
            expireTime = Long.parseLong(expireTimes[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int state = 2;
        if (expireTime > 0) {
            // The formatter takes milliseconds; the comparison below uses seconds on both sides.
            String expireText = TimeFormatter.format(expireTime * 1000);
            if (expireTime > System.currentTimeMillis() / 1000) {
                // The state set in this block is always replaced by the auto-renew check below,
                // which runs for every row.
                bindChannelState(holder, 1);
                state = 1;
            } else {
                // expired
                bindChannelState(holder, 2);
                state = 2;
            }

            holder.expirationText.setText(FunSDK.TS("TR_Expiration") + ":" + expireText);
            holder.expirationText.setVisibility(View.VISIBLE);
        } else {
            holder.expirationText.setText("");
            holder.expirationText.setVisibility(View.GONE);
        }
        // Final state: flag "true" and expiry in the future gives 1; flag "true" but expired or
        // missing gives 2; any other flag gives 3 whatever the expiry. For example, an expiry 100
        // s ahead with flag "false" shows its expiry label but state 3.
        if ("true".equals(autoRenewFlags[position])) {
            if (expireTime > System.currentTimeMillis() / 1000) {
                bindChannelState(holder, 1);
                state = 1;
            } else {
                bindChannelState(holder, 2);
                state = 2;
            }
        } else {
            bindChannelState(holder, 3);
            state = 3;
        }
        // Copied into a final local so both anonymous listeners capture the state chosen for this
        // bind.
        final int buttonState = state;
        holder.button.setOnClick(new ButtonTouch.ButtonClickListener() {
            @Override
            public void onClick(View view, int i) {
                if (listener != null) {
                    listener.onButtonClick(view, position, buttonState);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, buttonState);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, maxCount 2 with 4 entries gives 2 rows; maxCount 0 or 1 shows all entries.
        if (maxCount > 1 && expireTimes != null) {
            return Math.min(maxCount, expireTimes.length);
        }
        return expireTimes == null ? 0 : expireTimes.length;
    }

    @Override
    public ChannelCloudViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup container = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_cloud_service, null);
        BaseActivity.translateViews(container);
        return new ChannelCloudViewHolder(container);
    }

    /**
     * Index 0 of each pair is the normal look and index 1 the pressed look. A state other than 1,
     * 2 or 3 leaves both arrays at zero, and those zeros are still applied.
     */
    public final void bindChannelState(ChannelCloudViewHolder holder, int state) {
        Resources res = holder.itemView.getContext().getResources();
        int[] textColor = new int[2];
        int[] buttonBg = new int[2];

        switch (state) {
            case 2: {
                holder.button.setText(FunSDK.TS("TR_To_Renew_Service"));
                textColor[0] = res.getColor(R.color.invalid_red);
                textColor[1] = res.getColor(R.color.record_alarm_color);
                buttonBg[0] = R.drawable.corner_button_invalid_nor_bg;
                buttonBg[1] = R.drawable.corner_button_invalid_sel_bg;
                holder.stateText.setText(FunSDK.TS("TR_Cloud_Storage_Exprie_Tips"));
                holder.stateText.setTextColor(res.getColor(R.color.red));
                break;
            }

            case 1: {
                // 正常使用
                holder.button.setText(FunSDK.TS("video_cloud"));
                textColor[0] = res.getColor(R.color.theme_color);
                textColor[1] = res.getColor(R.color.deep_theme_color);
                buttonBg[0] = R.drawable.corner_button_white_nor_bg;
                buttonBg[1] = R.drawable.corner_button_white_sel_bg;
                holder.stateText.setText(FunSDK.TS("in_normal_use"));
                holder.stateText.setTextColor(res.getColor(R.color.theme_color));
                break;
            }

            case 3: {
                holder.button.setText(FunSDK.TS("TR_To_Open_Service"));
                textColor[0] = res.getColor(R.color.menu_text_color);
                textColor[1] = res.getColor(R.color.menu_text_color);
                buttonBg[0] = R.drawable.corner_button_gray_nor_bg;
                buttonBg[1] = R.drawable.corner_button_gray_sel_bg;
                holder.stateText.setText(FunSDK.TS("not_opened"));
                holder.stateText.setTextColor(res.getColor(R.color.gray));
                break;
            }

            default:
                break;
        }
        holder.button.setNormalBackground(buttonBg[0]);
        holder.button.setSelectBackground(buttonBg[1]);
        holder.button.setTextColor(textColor[0]);
        holder.button.setNormalTextColor(textColor[0]);
        holder.button.setSelectTextColor(textColor[1]);
    }

    /**
     * Matches binding's state 1: flag "true" and expiry after now. expireTimes must not be null
     * here.
     */
    public int countActive() {
        int count = 0;
        for (int i = 0; i < expireTimes.length; i++) {
            long expire = 0;
            try {
                expire = Long.parseLong(expireTimes[i]);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (expire > 0 && "true".equals(autoRenewFlags[i])) {
                if (expire > System.currentTimeMillis() / 1000) {
                    count += 1;
                }
            }
        }
        return count;
    }

    public class ChannelCloudViewHolder extends RecyclerView.ViewHolder {

        public TextView channelName;
        public TextView expirationText;
        public TextView stateText;
        public ButtonTouch button;

        public ChannelCloudViewHolder(View itemView) {
            super(itemView);

            channelName = (TextView) itemView.findViewById(R.id.tv_channel_name);
            expirationText = (TextView) itemView.findViewById(R.id.tv_expiration_time);
            stateText = (TextView) itemView.findViewById(R.id.tv_cloud_state);
            button = (ButtonTouch) itemView.findViewById(R.id.bt_playback);
        }
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    public void setExpireData(String expireData, String autoRenewFlags) {
        // For example, "123_0" and "true_false" give two channels. String.split drops trailing
        // empty entries, so the two arrays can end up with different lengths.
        this.expireTimes = expireData.split("_");
        this.autoRenewFlags = autoRenewFlags.split("_");
        notifyDataSetChanged();
    }

    public void setListener(ChannelCloudListener listener) {
        this.listener = listener;
    }

    public interface ChannelCloudListener {
        void onItemClick(int channelId, int state);
        void onButtonClick(View view, int channelId, int state);
    }
}
