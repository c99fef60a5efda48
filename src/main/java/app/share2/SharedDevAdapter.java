/*
 * Lists the devices the user has shared, one row per MyShareUserInfoBean, showing the device name
 * and how many users share that device. setData replaces the list and redraws all rows. Tapping a
 * row passes its position and bean to MyShareView.showShareUser.
 */
package app.share2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;

import app.share3.MyShareView;
import common.DeviceUtils;

import java.util.List;

public class SharedDevAdapter extends RecyclerView.Adapter<SharedDevAdapter.SharedDevViewHolder> {

    public List<MyShareUserInfoBean> users;
    public MyShareView listener;

    public SharedDevAdapter(MyShareView listener) {
        this.listener = listener;
    }

    public void setData(List<MyShareUserInfoBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public SharedDevViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseActivity.translateViews(parent);
        SharedDevViewHolder holder = new SharedDevViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_dev_list, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(SharedDevViewHolder holder, int position) {
        MyShareUserInfoBean bean = users.get(position);
        if (bean != null) {
            holder.infoItem.setTitle(DeviceUtils.getDevName(bean.getDevId()));
            // The translated TR_Share_User_Count text is used as a format string and filled with
            // the same-device user count.
            holder.infoItem.setTip(String.format(FunSDK.TS("TR_Share_User_Count"), bean.getSameDevUserCount()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData call, shows no rows.
        return users == null ? 0 : users.size();
    }

    public class SharedDevViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem infoItem;

        public SharedDevViewHolder(View itemView) {
            super(itemView);
            infoItem = (ListSelectItem) itemView.findViewById(R.id.lis_share_dev_info);
            infoItem.setLeftImgRadius(itemView.getContext().getResources().getDimension(R.dimen.radius));
            infoItem.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // Clicks are ignored when no listener is set or when the holder has no adapter
            // position, as during a layout change.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                MyShareUserInfoBean bean = users.get(getAdapterPosition());
                listener.showShareUser(getAdapterPosition(), bean);
            }
        }
    }
}
