/*
 * Lists devices that other accounts have shared with the user, one ListSelectItem row per
 * OtherShareDevUserBean. setData replaces the list and redraws all rows. Each row shows the device
 * name and a tip built from the sharer's account and share state. A tap passes the row's position
 * and bean to the OtherShareView listener.
 */
package app.share2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;

import common.DeviceUtils;

import java.util.List;

import app.share3.OtherShareView;

public class ShareDevListAdapter extends RecyclerView.Adapter<ShareDevListAdapter.ShareDevHolder> {
    /**
     * Receives row taps; when null, taps do nothing.
     */
    public OtherShareView listener;
    /**
     * Held by reference as passed to setData; null until then and counted as zero rows.
     */
    public List<OtherShareDevUserBean> sharedDevices;

    public ShareDevListAdapter(OtherShareView clickListener) {
        this.listener = clickListener;
    }

    @Override
    public ShareDevHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseActivity.translateViews(parent);
        // With a null root, the inflated layout's own root layout params are dropped, so the row
        // takes RecyclerView's default sizing.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_dev_list, null);
        return new ShareDevHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareDevHolder holder, int position) {
        OtherShareDevUserBean bean = sharedDevices.get(position);
        // A null entry is skipped, and the holder keeps what it showed before.
        if (bean != null) {
            holder.item.setTitle(DeviceUtils.getDevName(bean.getDevId()));
            updateShareTip(holder.item, bean);
        }
    }

    /**
     * The tip is TR_Come_From formatted with the sharer's account, followed by a bracketed state
     * text. State 0 appends TR_Shared_Click_Accpet_Share, 1 appends TR_Shared_Accpet and 2 appends
     * TR_Shared_Reject. Any other state sets an empty tip, which also clears text left on a
     * recycled row.
     */
    public final void updateShareTip(ListSelectItem item, OtherShareDevUserBean bean) {
        if (bean == null) {
            return;
        }
        String tip = "";
        int state = bean.getShareState();
        switch (state) {
            case 0:
                tip = String.format(FunSDK.TS("TR_Come_From"), bean.getAccount()) + "(" + FunSDK.TS("TR_Shared_Click_Accpet_Share") + ")";
                break;
            case 1:
                tip = String.format(FunSDK.TS("TR_Come_From"), bean.getAccount()) + "(" + FunSDK.TS("TR_Shared_Accpet") + ")";
                break;
            case 2:
                tip = String.format(FunSDK.TS("TR_Come_From"), bean.getAccount()) + "(" + FunSDK.TS("TR_Shared_Reject") + ")";
                break;
        }
        item.setTip(tip);
    }

    @Override
    public int getItemCount() {
        return sharedDevices == null ? 0 : sharedDevices.size();
    }

    /**
     * Replaces the list and redraws every row; later changes made to the passed list show only
     * after another notify.
     */
    public void setData(List<OtherShareDevUserBean> list) {
        this.sharedDevices = list;
        notifyDataSetChanged();
    }

    public class ShareDevHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;

        public ShareDevHolder(View itemView) {
            super(itemView);
            item = (ListSelectItem) itemView.findViewById(R.id.lis_share_dev_info);
            // The click is routed through the holder so the adapter position is read at tap time,
            // not captured at bind time.
            item.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View view) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // getAdapterPosition() returns NO_POSITION (-1) while a layout is pending; a
                // click in that window is ignored.
                OtherShareDevUserBean bean = sharedDevices.get(getAdapterPosition());
                listener.showOtherShareUser(getAdapterPosition(), bean);
            }
        }
    }

}
