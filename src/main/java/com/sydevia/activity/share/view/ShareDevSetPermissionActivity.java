/*
 * Lets the user pick which permissions to grant on a shared device and sends the choice back
 * through EventBus. start puts a device id, a comma-separated permission string and a share type
 * into the intent. initViews builds a fixed list of six PermissionItem entries, and initData then
 * sets each entry's checked flag from the incoming string, syncs the select-all switch and
 * attaches the grid adapter. Tapping a grid cell or its check button flips one item, while the
 * select-all switch sets every item. The share button joins the checked ids with commas, posts a
 * ShareDevPermission event and closes the screen.
 */
package com.sydevia.activity.share.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.ShareDevPermission;

import java.util.ArrayList;
import java.util.List;

import app.share.ShareManager;

import org.greenrobot.eventbus.EventBus;

public class ShareDevSetPermissionActivity extends BaseActivity {

    public BtnColorBK shareButton;
    public ListSelectItem selectAllSwitch;
    public GridView gridView;
    public PermissionAdapter adapter;
    /**
     * This same list object is handed to PermissionAdapter, so flipping an item's checked flag
     * here shows in the grid after notifyDataSetChanged.
     */
    public List<PermissionItem> permissionItems = new ArrayList<>();
    /**
     * 3 marks a permission change on an existing share. It controls the button label, and it is
     * copied into the posted event so SharedUsersActivity can act only on type 3.
     */
    public int shareType;
    public String devId;
    /**
     * permissions is a comma-separated list of permission ids. Ids must match the PermissionItem
     * ids exactly to be pre-checked.
     */
    public static void start(Context context, String devId, String permissions, int shareType){
        Intent intent = new Intent(context, ShareDevSetPermissionActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("permissions", permissions);
        intent.putExtra("shareType", shareType);
        context.startActivity(intent);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPageEvent(int id) {

        if(id == R.id.btn_share_dev){
            // Each checked id is appended with a trailing comma and the last comma is trimmed
            // afterwards. For example, with only PTZ and intercom checked, the string becomes
            // PTZ_PERMISSION + "," + INTERCOM_PERMISSION + "," and is then cut to PTZ_PERMISSION +
            // "," + INTERCOM_PERMISSION. With nothing checked it stays empty and is posted that
            // way.
            String permission = "";
            for(PermissionItem item : permissionItems){
                if(item.checked){
                    permission += (item.permission + ",");
                }
            }

            if(!StringUtils.isStringNULL(permission)){
                if(permission.charAt(permission.length() - 1) == ','){
                    permission = permission.substring(0, permission.length() - 1);
                }
            }

            // The event carries shareType unchanged, so the subscriber can tell a permission
            // change (3) from other share types.
            EventBus.getDefault().post(new ShareDevPermission(shareType, devId, permission));

            finish();
            overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
        }else if(id == R.id.lsi_select_all){
            // The switch toggles: state 0 becomes 1 and checks every item, and any other state
            // becomes 0 and unchecks every item.
            int selectAll = selectAllSwitch.getSwitchState() == 0 ? 1 : 0;
            selectAllSwitch.setSwitchState(selectAll);
            for(PermissionItem item : permissionItems){
                item.checked = selectAll == 1;
            }

            adapter.notifyDataSetChanged();
        }
    }

    public final void initData() {
        Intent intent = getIntent();
        // When there is no intent, this returns before the adapter is created, so the grid shows
        // no items.
        if(intent == null)
            return;

        devId = intent.getStringExtra("devId");
        String permissions = intent.getStringExtra("permissions");
        // Defaults to 2 when the extra is missing. Any value other than 3 gives the plain share
        // label.
        shareType = intent.getIntExtra("shareType", 2);


        if(shareType == 3){
            shareButton.setText(FunSDK.TS("TR_Modify_Permissions"));
        }else{
            shareButton.setText(FunSDK.TS("menu_share"));
        }

        String[] permissionStrArray = null;
        if(!StringUtils.isStringNULL(permissions)){
            // Tokens are compared with exact equals below, so spaces matter. For example, "a, b"
            // splits into "a" and " b", and " b" will not match an id "b".
            permissionStrArray = permissions.split(",");
        }

        // Every item's checked flag is overwritten here from the string alone, so the defaults
        // given in initViews never reach the screen when an intent is present.
        for(PermissionItem item : permissionItems){
            boolean perm = false;
            if(permissionStrArray != null && permissionStrArray.length > 0){
                for(int i = 0; i < permissionStrArray.length; ++i){
                    if(item.permission.equals(permissionStrArray[i])){
                        perm = true;
                    }
                }
            }

            item.checked = perm;
        }

        // Same all-checked rule as refreshSelectAllSwitch: the switch is on only when every one of
        // the six items is checked.
        boolean allChecked = true;
        for(PermissionItem item : permissionItems){
            if(!item.checked){
                allChecked = false;
                break;
            }
        }

        selectAllSwitch.setSwitchState(allChecked ? 1 : 0);

        adapter = new PermissionAdapter(this, permissionItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Guards against a position outside the item list before indexing into it.
                if(position < 0 || position >= permissionItems.size())
                    return;

                PermissionItem item = permissionItems.get(position);
                item.checked = !item.checked;

                adapter.notifyDataSetChanged();

                refreshSelectAllSwitch();
            }
        });
    }

    public final void initViews() {

        XTitleBar titleBar = findViewById(R.id.title_share_dev_set_permission);
        titleBar.setLeftClick(() -> {
            finish();
        });

        selectAllSwitch = findViewById(R.id.lsi_select_all);

        gridView = findViewById(R.id.gv_permission);

        shareButton = findViewById(R.id.btn_share_dev);

        // The order of these additions sets the order of cells in the grid. The fourth constructor
        // argument is only a starting value, which initData replaces.
        permissionItems.add(new PermissionItem(ShareManager.PTZ_PERMISSION, FunSDK.TS("TR_Monitor_Fun_Ptz"),
                R.drawable.dev_permission_ptz, true ));

        permissionItems.add(new PermissionItem(ShareManager.INTERCOM_PERMISSION, FunSDK.TS("TR_Monitor_Fun_Intercom"),
                R.drawable.dev_permission_intercom, true ));

        permissionItems.add(new PermissionItem(ShareManager.LOCAL_STORAGE_PERMISSION, FunSDK.TS("TR_Local_Storage"),
                R.drawable.dev_permission_storage, true ));

        permissionItems.add(new PermissionItem(ShareManager.MODIFY_CONFIG_PERMISSION, FunSDK.TS("TR_Modify_Config"),
                R.drawable.dev_permission_modify_config, false ));

        permissionItems.add(new PermissionItem(ShareManager.ALARM_PUSH_PERMISSION, FunSDK.TS("TR_Push"),
                R.drawable.dev_permission_push_msg, false ));

        permissionItems.add(new PermissionItem(ShareManager.VIEW_CLOUD_VIDEO_PERMISSION, FunSDK.TS("TR_View_Cloud_Video"),
                R.drawable.dev_permission_view_cloud_video, false ));

        // Both click listeners are this activity; onPageEvent branches on the ids of these two
        // views.
        selectAllSwitch.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Sets the switch to 1 when every item is checked and to 0 otherwise. It returns early if the
     * list or switch has not been set up yet.
     */
    public final void refreshSelectAllSwitch(){
        if(permissionItems == null || selectAllSwitch == null)
            return;

        boolean allChecked = true;
        for(PermissionItem item : permissionItems){
            if(!item.checked){
                allChecked = false;
                break;
            }
        }

        if(allChecked){
            selectAllSwitch.setSwitchState(1);
        }else{
            selectAllSwitch.setSwitchState(0);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The views must be bound and the items built before initData, which reads shareButton and
        // selectAllSwitch and fills in the items' checked flags.
        setContentView(R.layout.activity_share_dev_set_permission);
        initViews();
        initData();
    }

    /**
     * One selectable permission: its id string goes into the posted event, and checked is
     * changeable state shared by the grid, its check button and the select-all switch.
     */
    public static class PermissionItem{
        public String permission;
        public String title;
        public int iconResId;
        public boolean checked;
        public PermissionItem(String permission, String title, int iconResId, boolean checked){
            this.permission = permission;
            this.title = title;
            this.iconResId = iconResId;
            this.checked = checked;
        }
    }

    /**
     * An inner (non-static) class, so its button listener can reach selectAllSwitch and
     * refreshSelectAllSwitch on the activity.
     */
    public class PermissionAdapter extends BaseAdapter{
        public Context context;
        public List<PermissionItem> items;

        public PermissionAdapter(Context context, List<PermissionItem> items){
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PermissionViewHolder viewHolder;
            // Recycled cells keep their child views in a PermissionViewHolder stored as the tag,
            // so findViewById runs only when a cell is first inflated.
            if(view == null){
                viewHolder = new PermissionViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_dev_share_permission,
                        viewGroup, false);
                viewHolder.checkButton = view.findViewById(R.id.bc_permission);
                viewHolder.icon = view.findViewById(R.id.iv_permission);
                viewHolder.titleView = view.findViewById(R.id.tv_permission);
                view.setTag(viewHolder);
            }else{
                viewHolder = (PermissionViewHolder) view.getTag();
            }



            PermissionItem item = items.get(i);

            // Shows checked as button value 1 and unchecked as 0.
            viewHolder.checkButton.setBtnValue(item.checked ? 1 : 0);
            viewHolder.titleView.setText(item.title);
            viewHolder.icon.setImageResource(item.iconResId);

            // The listener is set again on every bind, so a recycled cell's button acts on the
            // item it currently shows and not on an earlier one.
            viewHolder.checkButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
                @Override
                public boolean onButtonClick(ButtonCheck buttonCheck, boolean onOff) {

                    // Stores the negation of the reported onOff value. The switch is turned off at
                    // once when the item ends up unchecked, and refreshSelectAllSwitch then
                    // recomputes it from all items.
                    item.checked = !onOff;
                    if(!item.checked){
                        selectAllSwitch.setSwitchState(0);
                    }

                    refreshSelectAllSwitch();
                    return true;
                }
            });

            return view;
        }

        public class PermissionViewHolder{
            public ButtonCheck checkButton;
            public TextView titleView;
            public ImageView icon;
        }
    }
}
