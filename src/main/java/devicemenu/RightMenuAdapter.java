/*
 * Binds DeviceTypesResp entries into rows that show the type name in tv_menu. Glide loads each
 * entry's getDevicePic image into iv_avatar, bound to the adapter's context.
 */
package devicemenu;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.czeye.R;
import com.sydevia.activity.adddevice.entity.DeviceTypesResp;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class RightMenuAdapter extends BaseQuickAdapter<DeviceTypesResp, BaseViewHolder> {

    public RightMenuAdapter() {
        super(R.layout.ry_home_menu_right_layout);
    }

    @Override
    public void convert(BaseViewHolder holder, DeviceTypesResp deviceType) {
        holder.setText(R.id.tv_menu,deviceType.getDeviceTypeName());
        ImageView img = holder.getView(R.id.iv_avatar);
        Glide.with(getContext()).load(deviceType.getDevicePic()).into(img);
    }
}
