/*
 * Edits the users of one credential type, chosen by the "type" argument given to newInstance. The
 * fragment works on cloned copies of the activity's users. Renames made in a dialog are recorded
 * in modifiedUsers, and rows deleted are recorded in removedUsers, with dataChanged marking that
 * there is pending work. Save hands both lists to the host activity's saveChanges. Back goes
 * through interceptBack, which asks for confirmation while edits are pending. resetState clears
 * the pending edits both on creation and on each setUsers.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;

import java.util.ArrayList;
import java.util.List;

import app.device.dialog.ModifyDevNameDialog;

public class ContactsPowerFragment extends BaseFragment {
    /**
     * These values pass unchanged through saveChanges to the presenter as the type.
     */
    static final int TYPE_PWD = 0;
    static final int TYPE_FINGER = 1;
    static final int TYPE_DOOR_CARD = 2;

    public View rootView;
    public RecyclerView recyclerView;
    public ImageView emptyImage;
    public ContactsPowerAdapter adapter;
    public ModifyDevNameDialog editDialog;
    public int type;
    public List<DoorLockAuthManageBean.UserListBean.UserBean> users = new ArrayList<>();
    public boolean dataChanged = false;
    /**
     * These hold the same objects as users, so an entry keeps any later rename until setUsers
     * resets them.
     */
    public List<DoorLockAuthManageBean.UserListBean.UserBean> removedUsers = new ArrayList<>();
    public List<DoorLockAuthManageBean.UserListBean.UserBean> modifiedUsers = new ArrayList<>();

    public static ContactsPowerFragment newInstance(int type) {
        ContactsPowerFragment fragment = new ContactsPowerFragment();
        Bundle bundle = new Bundle();
        // The type is kept in the arguments, which the framework restores on recreation, unlike
        // plain fields.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; of the code shown, only newInstance creates this
        // fragment, and it always sets them.
        this.type = getArguments().getInt("type");
        resetState();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs each time the fragment comes back through replace, and builds a new adapter over
        // the same users list.
        rootView = inflater.inflate(R.layout.doorlock_contact_power_fra, container, false);
        initViews(rootView);
        return rootView;
    }

    public final void resetState() {
        dataChanged = false;
        modifiedUsers.clear();
        removedUsers.clear();
    }

    public final void initViews(View rootView) {
        // 设置标题和点击事件
        XTitleBar xtb = (XTitleBar) rootView.findViewById(R.ViewIds.dev_set_title);
        xtb.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The back arrow goes through the activity's onBackPressed, so it gets the same
                // unsaved-changes check as the system back key.
                activity.onBackPressed();
            }
        });
        xtb.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                save();
            }
        });
        // 设置列表相关
        recyclerView = (RecyclerView) rootView.findViewById(R.ViewIds.cp_list);
        emptyImage = (ImageView) rootView.findViewById(R.ViewIds.empty_iv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares this users list, so itemListener's edits show once the matching
        // notify call is made.
        adapter = new ContactsPowerAdapter(users);
        recyclerView.setAdapter(adapter);
        adapter.setListener(itemListener);
        emptyImage.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
        // 根据类型设置标题
        switch (type) {
            case TYPE_PWD://密码
                xtb.setTitleText(FunSDK.TS("Door_Lock_PassWord_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("password"));
                break;
            case TYPE_FINGER://指纹
                xtb.setTitleText(FunSDK.TS("Fingerprint_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("Fingerprint"));
                break;
            case TYPE_DOOR_CARD://门卡
                xtb.setTitleText(FunSDK.TS("Door_Card_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("Door_Card"));
                break;
        }
        // Swipe is turned off for every row; setSwipeEnabled rebinds all rows so it takes effect.
        adapter.setSwipeEnabled(false);
    }

    public ContactsPowerAdapter.OnItemActionListener itemListener = new ContactsPowerAdapter.OnItemActionListener() {
        @Override
        public void onItemClick(View view, final int position) {
            // The dialog is filled with the current nickname, and its title is made of two
            // translated strings.
            editDialog = new ModifyDevNameDialog(activity, users.get(position).NickName, FunSDK.TS(
                    "general_modify") + FunSDK.TS("Name"));
            editDialog.setHint("");
            editDialog.setCallback(new ModifyDevNameDialog.NameConfirmListener() {
                @Override
                public void onNameConfirmed(String name) {
                    // Empty input changes nothing, so dataChanged and modifiedUsers are left as
                    // they were.
                    if (!TextUtils.isEmpty(name)) {
                        name = StringUtils.getWholeText(name, 20);
                        dataChanged = true;
                        users.get(position).NickName = name;
                        adapter.notifyItemChanged(position);
                        modifiedUsers.add(users.get(position));
                    }
                }
            });
            editDialog.showDialog();
        }

        @Override
        public void onItemLongClick(View itemView, int position) {

        }

        @Override
        public void onDeleteClick(View view, int position) {
            dataChanged = true;
            // The user is recorded before it is removed, because removing shifts the later
            // indexes. For example, deleting position 1 of three records that user, leaves two,
            // and tells the adapter that row 1 is gone.
            removedUsers.add(users.get(position));
            users.remove(position);
            adapter.notifyItemRemoved(position);
            emptyImage.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);
        }
    };

    public boolean interceptBack() {
        if (dataChanged) {
            // While edits are pending, back is held and a confirm dialog is shown; confirming pops
            // the fragment without saving. The cancel action is null.
            AppDialogs.showConfirmCancelDismissDialog(activity, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStackImmediate();
                }
            }, null);
            return true;
        } else {
            // Returning false lets the activity's default back handling pop this fragment.
            return false;
        }
    }

    /**
     * This assumes the host is ContactsPowerActivity. It passes the live lists, not copies.
     */
    public final void save() {
        ((ContactsPowerActivity) activity).saveChanges(type, removedUsers, modifiedUsers);
    }

    public void setUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users.clear();
        // Each user is cloned, so renames and deletes here leave the activity's lists untouched
        // until a save. The argument must be non-null.
        for (int i = 0; i < users.size(); i++) {
            this.users.add(users.get(i).clone());
        }
        resetState();
        // adapter and emptyImage are still null when this runs before the view exists, as it does
        // right after the activity's commit. In that case initViews picks up this.users later.
        if (adapter != null) {
            adapter.setData(this.users);
        }
        if (emptyImage != null) {
            emptyImage.setVisibility(this.users.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
