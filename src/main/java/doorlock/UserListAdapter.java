/*
 * Backs a list view with door-lock users, one row per user, showing the nickname and, when the
 * user flags it, a label for the open-door method. Rows reuse their inflated view through a
 * ViewHolder stored as the view's tag. setUsers only replaces the list reference.
 */
package doorlock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.ui.controls.ListSelectItem;

import java.util.List;

/**
 *  用户列表
 */
public class UserListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    /**
     * May be null; getCount then reports zero, so no rows are drawn.
     */
    public List<DoorLockAuthManageBean.UserListBean.UserBean> users;

    public UserListAdapter(Context context, List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        inflater = LayoutInflater.from(context);
        this.users = users;
    }

    public void setUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use of a row inflates the layout and caches its three child views in a holder;
        // reused rows read the holder back from the tag.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.doorlock_msg_statistics_item, parent, false);
            holder.openDoorTypeLayout = (LinearLayout) convertView.findViewById(R.id.open_door_type_ll);
            holder.openDoorTypeText = (TextView) convertView.findViewById(R.id.open_door_type_tv);
            holder.userInfoItem = (ListSelectItem) convertView.findViewById(R.id.doorlock_msg_user_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DoorLockAuthManageBean.UserListBean.UserBean user = users.get(position);
        if(user != null) {
            // The label appears only when the user flags it and the type is one of the three known
            // strings; any other type, or no flag, hides the label row. Because rows are recycled,
            // each branch sets visibility explicitly so a label left over from the row's previous
            // user is reset.
            if (user.isDoorTpyeShow()) {
                switch (user.getOpenDoorType()){
                    case "FingerManger": {
                        holder.openDoorTypeLayout.setVisibility(View.VISIBLE);
                        holder.openDoorTypeText.setText(FunSDK.TS("OpenDoorByFingerPrint"));
                        break;
                    }
                    case "CardManger": {
                        holder.openDoorTypeLayout.setVisibility(View.VISIBLE);
                        holder.openDoorTypeText.setText(FunSDK.TS("OpenDoorByCard"));
                        break;
                    }

                    case "PassWdManger": {
                        holder.openDoorTypeLayout.setVisibility(View.VISIBLE);
                        holder.openDoorTypeText.setText(FunSDK.TS("OpenDoorByPassword"));
                        break;
                    }

                    default:
                        holder.openDoorTypeLayout.setVisibility(View.GONE);
                        break;
                }
            }else {
                holder.openDoorTypeLayout.setVisibility(View.GONE);
            }
            // The title is set for each non-null user; a null entry leaves the recycled row's
            // previous content in place.
            holder.userInfoItem.setTitle(user.NickName);
        }

        return convertView;
    }

    public class ViewHolder{
        public LinearLayout openDoorTypeLayout;
        public TextView openDoorTypeText;
        public ListSelectItem userInfoItem;
    }
}
