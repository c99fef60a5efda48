package statistics;

import android.content.Context;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import doorlock.UserListAdapter;

/**
 * The door lock's user list with their unlock types (doorlock.UserListAdapter) under the name
 * the message statistics page uses.
 */
public class MsgUserAdapter extends UserListAdapter {

    public MsgUserAdapter(Context context, List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        super(context, users);
    }
}
