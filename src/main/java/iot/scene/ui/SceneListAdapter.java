/*
 * Binds a list of IoT gateway scenes into swipeable rows, each showing an icon, a name, up to four
 * enabled-event markers and two toggles for modes 1 and 2. Scenes arrive through setData, while
 * separate setters supply the gateways, timers, channels and ability tables used to resolve names
 * and icons and to tell whether a scene's device is an emergency device. A toggle click rewrites
 * the scene's modes array in place and then reports through SceneActionListener. It first checks
 * that at least one mode stays set and that no other scene for the same device already holds the
 * mode. Delete requests and row taps are only forwarded to the listener.
 */
package iot.scene.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTAbility;
import com.lib.sdk.bean.iot.IOTAbilityNew;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.lib.sdk.bean.iot.IOTGateWayScene;
import com.lib.sdk.bean.iot.IOTTimer;
import com.lib.sdk.bean.iot.SmartEventHandler;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.swipemenulib.SwipeMenuLayout;

import bytes.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneListAdapter extends RecyclerView.Adapter<SceneListAdapter.SceneViewHolder> {

    /**
     * Scenes shown as rows. The row count, the divider on the last row and the duplicate-mode scan
     * in isModeAvailable all follow this list.
     */
    public List<IOTGateWayScene> scenes;
    /**
     * Gateways looked up by device ID for names, main and sub types, and emergency detection.
     * While this is null, those lookups give null, 0 or false.
     */
    public List<IOTGateWay> gateWays;
    public List<IOTTimer> timers;
    /**
     * Ability tree in the string-valued format. When it is set, isEmergencyDevice reads it and
     * never consults abilityNew.
     */
    public IOTAbility ability;
    public List<IOTAbilityNew> abilityNew;
    public ArrayList<ChannelInfoBean> channels;
    public SceneActionListener listener;

    /**
     * Only stores the reference and does not refresh, so new channel names show up at the next
     * bind.
     */
    public void setChannels(ArrayList<ChannelInfoBean> mChannels)
    {
        channels = mChannels;
    }
    public void setAbility(IOTAbility ability)
    {
        this.ability = ability;
        notifyDataSetChanged();
    }
    public void setAbilityNew(List<IOTAbilityNew> abilityNew)
    {
        this.abilityNew = abilityNew;
        notifyDataSetChanged();
    }

    public void setGateWays(List<IOTGateWay> gateWays)
    {
        this.gateWays = gateWays;
        notifyDataSetChanged();
    }

    public void setTimers(List<IOTTimer> timers)
    {
        this.timers = timers;
        notifyDataSetChanged();
    }

    public void setListener(SceneActionListener listener)
    {
        this.listener = listener;
    }

    public static class SceneViewHolder extends RecyclerView.ViewHolder {

        public SwipeMenuLayout swipeMenu;
        public LinearLayout itemLayout; //布局
        public ImageView sceneIcon; //图标
        public TextView sceneName; //名称
        public ImageView leftArrow; //左箭头
        public ImageView devIcon1; //设备头1
        public ImageView devIcon2; //设备头2
        public ImageView devIcon3;//设备头3
        public ImageView devIcon4;//设备头4
        public ButtonCheck leaveHomeCheck; //离家模式
        public ButtonCheck atHomeCheck; //在家模式
        public BtnColorBK deleteButton; //删除按钮
        public View bottomLine; //底线

        public SceneViewHolder(View itemView) {
            super(itemView);
            swipeMenu = itemView.findViewById(R.id.sl_iot_scene_list);
            itemLayout = itemView.findViewById(R.id.ll_iot_scene_item);
            sceneIcon = itemView.findViewById(R.id.iv_scene_icon);
            sceneName = itemView.findViewById(R.id.tv_scene_name);
            leftArrow = itemView.findViewById(R.id.iv_left_arrow);
            devIcon1 = itemView.findViewById(R.id.iv_dev1);
            devIcon2 = itemView.findViewById(R.id.iv_dev2);
            devIcon3 = itemView.findViewById(R.id.iv_dev3);
            devIcon4 = itemView.findViewById(R.id.iv_dev4);
            leaveHomeCheck = itemView.findViewById(R.id.bc_leave_home);
            atHomeCheck = itemView.findViewById(R.id.bc_at_home);
            deleteButton = itemView.findViewById(R.id.btn_delete_scene);
            bottomLine = itemView.findViewById(R.id.scene_bottom_line);
        }
    }

    @Override
    public int getItemCount() {
        return scenes == null ? 0 : scenes.size();
    }

    public void setData(List<IOTGateWayScene> data) {
        this.scenes = data;
        notifyDataSetChanged();
    }

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iot_scene, parent, false);
        BaseActivity.translateViews((ViewGroup)view);
        SceneViewHolder holder = new SceneViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SceneViewHolder holder, int position) {
        IOTGateWayScene item = scenes.get(position);
        if (item == null)
            return;
        int[] modes = item.getModes();
        boolean leaveHome = false;
        boolean atHome = false;
        // Mode 1 anywhere in the array sets atHome and mode 2 sets leaveHome; other values are
        // ignored. So {1,2} checks both toggles and an empty array checks neither.
        for (int i = 0; i < modes.length; i++) {
            if (modes[i] == 1) {
                atHome = true;
            } else if (modes[i] == 2) {
                leaveHome = true;
            }
        }

        // leaveHomeCheck displays mode 1 and atHomeCheck displays mode 2. The click handlers bound
        // in bindListeners use the same pairing.
        holder.leaveHomeCheck.setBtnValue(atHome ? 1 : 0);
        holder.atHomeCheck.setBtnValue(leaveHome ? 1 : 0);

        // 图标
        bindSceneIcon(holder, item);

        // 名称
        bindSceneName(holder, item);

        //设备缩略头像
        bindDeviceIcons(holder, item);

        //点击事件
        bindListeners(holder, position, item);

        // The divider is hidden only on the last row, so the list ends without a trailing line.
        if (position == scenes.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listeners are rebound at every bind, so each lambda captures this row's item and its
     * bind-time position. A scene counts as emergency when its gateway's ability lists the
     * IOTEmergency event or its devType is 3. That flag is computed once here, and when set, both
     * mode handlers return false without changing anything.
     */
    public final void bindListeners(SceneViewHolder holder, int position, IOTGateWayScene item) {
        boolean isEmergency = isEmergencyDevice(item.getDevID()) || item.getDevType() == 3;
        holder.leaveHomeCheck.setOnButtonClick((v, isChecked) -> selectAtHomeMode(isEmergency, holder, item, position, v, isChecked));

        holder.atHomeCheck.setOnButtonClick((v, isChecked) -> selectLeaveHomeMode(isEmergency, holder, item, position, v, isChecked));

        holder.deleteButton.setOnClickListener(v -> onDeleteClick(position, item, v));

        // Taps on the outer view are redirected to itemLayout, so a tap anywhere on the row goes
        // through onItemClick.
        holder.itemView.setOnClickListener(v -> performItemClick(holder, v));
        holder.itemLayout.setOnClickListener(v -> onItemClick(position, item, holder, v));
    }

    /**
     * Reports the tap first and then closes the swipe menu, so a half-open row does not stay open
     * after it is selected.
     */
    private void onItemClick(int position, IOTGateWayScene item, SceneViewHolder holder, View v) {
        if (listener != null) {
            listener.onSceneClick(position, item);
        }
        holder.swipeMenu.closeMenu();
    }

    public static void performItemClick(SceneViewHolder holder, View v) {
        holder.itemLayout.performClick();
    }

    /**
     * Only forwards the request. Removing the scene from the list and refreshing the rows are left
     * to the listener.
     */
    private void onDeleteClick(int position, IOTGateWayScene item, View v) {
        if (listener != null) {
            listener.onSceneDelete(position, item);
        }
    }

    /**
     * Handles clicks on atHomeCheck, which stands for mode 2. If isChecked is true and
     * leaveHomeCheck (mode 1) is not checked, it shows the at-least-one tip and changes nothing;
     * otherwise the modes become {1}. If isChecked is false, mode 2 is added only when no other
     * scene of the same device holds it, giving {1,2} if mode 1 is checked and {2} if not. Returns
     * true only after the modes were replaced and the listener was told.
     */
    private boolean selectLeaveHomeMode(boolean isEmergency, SceneViewHolder holder, IOTGateWayScene item, int position, ButtonCheck v, boolean isChecked) {
        if (isEmergency) {
            return false;
        }
        if (isChecked) {
            if (!holder.leaveHomeCheck.isBtnChecked()) {
                Toast.makeText(holder.itemView.getContext(), FunSDK.TS("TR_select_at_least_one_scene_tip"), Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
            item.setModes(new int[] { 1 });
        } else {
            // 查找相同设备下面,是否存在模式在家的设置,若存在则不作处理
            if (!isModeAvailable(item, 2)) {
                Toast.makeText(holder.itemView.getContext(), FunSDK.TS("TR_Scene_exist"), Toast.LENGTH_SHORT).show();
                return false;
            }

            // Example: leaveHomeCheck is checked and no other scene of this device is in mode 2,
            // so the modes become {1,2}.
            if (holder.leaveHomeCheck.isBtnChecked()) {
                item.setModes(
                        new int[] { 1, 2 });
            } else {
                item.setModes(new int[] { 2 });
            }
        }
        if (listener != null) {
            listener.onSceneModeChanged(position, item);
        }
        return true;
    }

    /**
     * Mirror of selectLeaveHomeMode for leaveHomeCheck, which stands for mode 1. In the isChecked
     * case atHomeCheck must be checked, and the modes become {2}. Otherwise mode 1 must be free
     * among the device's other scenes, and the modes become {1,2} or {1} depending on atHomeCheck.
     */
    private boolean selectAtHomeMode(boolean isEmergency, SceneViewHolder holder, IOTGateWayScene item, int position, ButtonCheck v, boolean isChecked) {
        if (isEmergency)
            return false;
        if (isChecked) {
            if (!holder.atHomeCheck.isBtnChecked()) {
                Toast.makeText(holder.itemView.getContext(), FunSDK.TS("TR_select_at_least_one_scene_tip"), Toast.LENGTH_SHORT).show();
                return false;
            }
            item.setModes(new int[]{2});
        } else {
            if (!isModeAvailable(item, 1)) {
                Toast.makeText(holder.itemView.getContext(), FunSDK.TS("TR_Scene_exist"), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (holder.atHomeCheck.isBtnChecked()) {
                item.setModes(
                        new int[]{1, 2});
            } else {
                item.setModes(new int[]{1});
            }
        }
        if (listener != null) {
            listener.onSceneModeChanged(position, item);
        }
        return true;
    }

    /**
     * Returns false when another scene with the same devID already has the given mode in its modes
     * array. The item itself is skipped by reference, so an equal but distinct object would still
     * be compared. Example: scenes A (dev X, {1}) and B (dev X, {2}); isModeAvailable(A, 2) finds
     * B and returns false, while isModeAvailable(A, 1) returns true. It relies on scenes being
     * non-null, which holds whenever a row is bound.
     */
    public final boolean isModeAvailable(IOTGateWayScene item, int modeInHome) {
        for (int i = 0; i < scenes.size(); i++) {
            if (scenes.get(i) == item)
                continue;
            if (scenes.get(i).getDevID().equals(item.getDevID())) {
                int[] models = scenes.get(i).getModes();
                for (int j = 0; j < models.length; j++) {
                    if (models[j] == modeInHome) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only visibility changes here. The number of enabled event bits decides how many of the four
     * marker views show, capped at four, and with none the arrow is hidden too. Example: bits 0, 2
     * and 5 set show devIcon1 to devIcon3.
     */
    public final void bindDeviceIcons(SceneViewHolder holder, IOTGateWayScene scene) {
        List<Integer> enabledList = getEnabledEventIndices(scene);
        holder.leftArrow.setVisibility(View.VISIBLE);

        if (enabledList.size() == 1) {
            holder.devIcon1.setVisibility(View.VISIBLE);
            holder.devIcon2.setVisibility(View.GONE);
            holder.devIcon3.setVisibility(View.GONE);
            holder.devIcon4.setVisibility(View.GONE);
        } else if (enabledList.size() == 2) {
            holder.devIcon1.setVisibility(View.VISIBLE);
            holder.devIcon2.setVisibility(View.VISIBLE);
            holder.devIcon3.setVisibility(View.GONE);
            holder.devIcon4.setVisibility(View.GONE);
        } else if (enabledList.size() == 3) {
            holder.devIcon1.setVisibility(View.VISIBLE);
            holder.devIcon2.setVisibility(View.VISIBLE);
            holder.devIcon3.setVisibility(View.VISIBLE);
            holder.devIcon4.setVisibility(View.GONE);
        } else if (enabledList.size() >= 4) {
            holder.devIcon1.setVisibility(View.VISIBLE);
            holder.devIcon2.setVisibility(View.VISIBLE);
            holder.devIcon3.setVisibility(View.VISIBLE);
            holder.devIcon4.setVisibility(View.VISIBLE);
        } else {
            holder.leftArrow.setVisibility(View.GONE);
            holder.devIcon1.setVisibility(View.GONE);
            holder.devIcon2.setVisibility(View.GONE);
            holder.devIcon3.setVisibility(View.GONE);
            holder.devIcon4.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from the raw devID and replaces it with a resolved name per devType: 1 uses the
     * gateway name, 2 the timer name, 3 the localized manual-alarm text and 4 the channel name.
     * Any lookup that comes back empty keeps the devID, and other types show the devID unchanged.
     */
    public final void bindSceneName(SceneViewHolder holder, IOTGateWayScene scene) {
        String name = scene.getDevID();
        if (scene.getDevType() == 1) {
            name = getGatewayName(scene.getDevID());
            if (StringUtils.isStringNULL(name)) {
                name = scene.getDevID();
            }
        } else if (scene.getDevType() == 2) {
            name = getTimerName(scene.getDevID());
            if (StringUtils.isStringNULL(name)) {
                name = scene.getDevID();
            }
        } else if (scene.getDevType() == 3) {
            name = FunSDK.TS("TR_Manual_Alarm");
        } else if (scene.getDevType() == 4) {
            String chlName = getChannelName(scene.getDevID());
            if (!StringUtils.isStringNULL(chlName)) {
                name = chlName;
            }
        }
        holder.sceneName.setText(name);
    }

    /**
     * Expects a devID containing channel_. Every occurrence of that prefix is removed and the rest
     * is parsed as a channel number. Example: channel_3 gives 3 and returns the name of the
     * channel whose chnId is 3. Returns null when channels is unset, no channel matches, or
     * parsing throws, in which case the exception is printed.
     */
    public String getChannelName(String devID) {
        try {
            if (channels != null && devID.contains("channel_")) {
                String ch = devID.replace("channel_", "");
                if (ch.length() > 0) {
                    int channel_id = Integer.parseInt(ch);
                    for (ChannelInfoBean item : channels) {
                        if (item.getChnId() == channel_id) {
                            return item.getChannelName();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Takes the first gateway whose devID equals devId and returns its subType, whether stored as
     * a String (parsed through ByteUtils) or as an Integer. Any other type, no match, or no
     * gateways gives 0.
     */
    public int getSubType(String devId)
    {
        if(gateWays != null)
        {
            //遍历所有网关
            for(IOTGateWay item : gateWays)
            {
                if(item.getDevID().equals(devId))
                {
                    if(item.getSubType() instanceof String)
                    {
                        return ByteUtils.parseInt((String)item.getSubType());
                    }else if(item.getSubType() instanceof Integer)
                    {
                        return (Integer)item.getSubType();
                    }
                    // A match holding an unexpected type ends the search, so later gateways with
                    // the same ID are not checked.
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * The scene's handler may arrive as a JSON array, of which only the first element is read, or
     * as a single JSON object. Either form is re-parsed into SmartEventHandler. If parsing fails
     * or the shape is neither, the mask stays 0 and the result is empty.
     */
    public final List<Integer> getEnabledEventIndices(IOTGateWayScene scene) {
        SmartEventHandler handler = null;
        try{
            if(scene.getSmartEventHandler() instanceof List)
            {
                JSONArray array = (JSONArray) scene.getSmartEventHandler();
                if(array != null && array.size() > 0)
                {
                    handler = JSON.parseObject(array.get(0).toString(), SmartEventHandler.class);
                }
            }else if(scene.getSmartEventHandler() instanceof JSONObject)
            {
                handler = JSON.parseObject(scene.getSmartEventHandler().toString(), SmartEventHandler.class);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        long mask = 0;
        if(handler != null)
        {
            mask = ByteUtils.parseLong(handler.getRecordMask());
        }
        // Collects the positions of set bits among the low 32 bits of the record mask, in
        // ascending order. Example: mask 5 is binary 101, which gives [0, 2]; bits above 31 are
        // ignored.
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < 32; i++) { // 依次检查32个事件位
            long bitMask = 1L << i;
            if ((mask & bitMask) == bitMask) { // 当前位为1,表示事件已启用
                indices.add(i);
            }
        }
        return indices;
    }
    /**
     * Same lookup as getSubType but for mainType, again giving 0 when unresolved. bindSceneIcon
     * then shows the unknown icon for 0.
     */
    public int getMainType(String devId)
    {
        if(gateWays != null)
        {
            //遍历所有网关
            for(IOTGateWay item : gateWays)
            {
                if(item.getDevID().equals(devId))
                {
                    if(item.getMainType() instanceof String)
                    {
                        return ByteUtils.parseInt((String)item.getMainType());
                    }else if(item.getMainType() instanceof Integer)
                    {
                        return (Integer)item.getMainType();
                    }
                    break;
                }
            }
        }
        return 0;
    }
    /**
     * Returns the name of the first gateway with this devID, or null when none matches or no
     * gateways are set.
     */
    public String getGatewayName(String devID)
    {
        if(gateWays == null)
            return null;
        for(IOTGateWay item : gateWays)
        {
            if(item.getDevID().equals(devID))
            {
               return item.getName();
            }
        }
        return null;
    }
    /**
     * Timers are matched on getID against the scene's devID. Returns null when nothing matches or
     * no timers are set.
     */
    public String getTimerName(String devID)
    {
        if(timers == null)
            return null;
        for(IOTTimer item : timers)
        {
            if(item.getID().equals(devID))
            {
                return item.getName();
            }
        }
        return null;
    }

    /**
     * Picks the icon in two steps. devType 3, devType 4 and unknown types set a fixed image and
     * return. Type 1 takes its main and sub type from its gateway, while type 2 is forced to 203
     * and -1. That pair then selects the image in the switch below.
     */
    public final void bindSceneIcon(SceneViewHolder holder, IOTGateWayScene scene) {
        int mainType = 0;
        int subType = 0;
        if(scene.getDevType() == 1)
        {
            mainType = getMainType(scene.getDevID());
            subType = getSubType(scene.getDevID());
        }else if(scene.getDevType() == 2)
        {
            mainType = 203;
            subType = -1;
        }else if(scene.getDevType() == 3)
        {
            holder.sceneIcon.setImageResource(R.drawable.ic_iot_manual_alarm);
            return;
        }else if(scene.getDevType() == 4) //NVR通道
        {
            holder.sceneIcon.setImageResource(R.drawable.ic_chn_logo);
            return;
        }else{
            holder.sceneIcon.setImageResource(R.drawable.ic_iot_unknown_sel);
            return;
        }

        // Only main types 204 and 203 have sub-type tables. Any other value, including the 0 from
        // a failed gateway lookup, shows the unknown icon.
        switch (mainType)
        {
            case 204:
                switch (subType)
                {
                    case 1:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_add_water_sel);
                        break;
                    case 4:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_order_sel);
                        break;
                    case 2:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_call_sel);
                        break;
                    case 5:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_service_sel);
                        break;
                    case 6:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_cancel_sel);
                        break;
                    case 3:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_checkout_sel);
                        break;
                    case 7:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_dressing_change_sel);
                        break;
                    case 8:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_critically_ill_sel);
                        break;
                    case 9:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_pull_the_needle_sel);
                        break;
                    // The default label comes before case -1, but Java matches labels by value, so
                    // -1 still reaches the timer icon.
                    default:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_unknown_sel);
                        break;
                    case -1:
                            holder.sceneIcon.setImageResource(R.drawable.ic_iot_timer_sel);
                        break;
                }
                break;
            // Type 2 scenes land here with sub type -1 and get the timer icon.
            case 203:
                switch (subType)
                {
                    case 1:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_remote_ctrl_sel);
                        break;
                    case 3:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_infrared_sel);
                        break;
                    case 2:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_door_sensor_sel);
                        break;
                    case 4:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_door_bell_sel);
                        break;
                    case 5:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_emergency_btn_sel);
                        break;
                    case 6:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_temperature_sel);
                        break;
                    case 7:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_smoke_sel);
                        break;
                    case 8:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_flooding_sel);
                        break;
                    case 9:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_low_battery_sel);
                        break;
                    case 10:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_anti_tamper_sel);
                        break;
                    case 11:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_sense_breath_sel);
                        break;
                    case 12:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_carbon_monoxide_sel);
                        break;
                    case 13:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_vibration_sel);
                        break;
                    case 14:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_glass_sel);
                        break;
                    case 15:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_probe_sel);
                        break;
                    case 16:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_low_voltage_sel);
                        break;
                    default:
                                holder.sceneIcon.setImageResource(R.drawable.ic_iot_unknown_sel);
                        break;
                    case -1:
                        holder.sceneIcon.setImageResource(R.drawable.ic_iot_timer_sel);
                        break;
                }
                break;
            default:
                holder.sceneIcon.setImageResource(R.drawable.ic_iot_unknown_sel);
        }
    }


    /**
     * Answers whether the model of the scene's gateway lists the IOTEmergency event in the ability
     * data. Returns false for an empty devID, when gateways are unset, or when neither ability
     * form is set. If several gateways share the ID, the last one wins, because the loop does not
     * stop at the first match.
     */
    public final boolean isEmergencyDevice(String devId) {
        if (StringUtils.isStringNULL(devId))
            return false;
        if (gateWays == null
                || (ability == null && abilityNew == null))
            return false;
        IOTGateWay dev = null;
        for (IOTGateWay item : gateWays) {
            if (item.getDevID().equals(devId)) {
                dev = item;
            }
        }

        if (dev == null)
            return false;
        try{
            // This tree compares by parsing both sides with ByteUtils.parseInt and casts the
            // gateway's fields to String. The path must match connection type, manufacturer, main
            // type, sub type and model in that order.
            if(ability != null)
            {
                for (IOTAbility.IOTGateWay conType : ability.IOTGateWays) {
                    if (ByteUtils.parseInt(conType.ConType) == ByteUtils.parseInt((String)dev.getConType())) {
                        for (IOTAbility.IOTGateWay.Manu manu : conType.Manus) {
                            if (ByteUtils.parseInt(manu.Value) == ByteUtils.parseInt((String)dev.getManu())) {
                                for (IOTAbility.IOTGateWay.Manu.MainType mainType : manu.MainTypes) {
                                    if (ByteUtils.parseInt(mainType.Value) == ByteUtils.parseInt((String)dev.getMainType())) {
                                        for (IOTAbility.IOTGateWay.Manu.MainType.SubType subType : mainType.SubTypes) {
                                            if (ByteUtils.parseInt(subType.Value) == ByteUtils.parseInt((String)dev.getSubType())) {
                                                for (IOTAbility.IOTGateWay.Manu.MainType.SubType.Model model : subType.Models) {
                                                    if (ByteUtils.parseInt(model.Value) == ByteUtils.parseInt((String)dev.getModel())) {
                                                        for (String event : model.Event) { // 该设备支持的事件
                                                            if ("IOTEmergency".equals(event)) { // 紧急联系人事件
                                                                return true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }else if (abilityNew != null) {
                try {
                    for (IOTAbilityNew item : abilityNew)
                    {
                        if(item.cn == (int)dev.getConType())
                        {
                            for(IOTAbilityNew.Manu manu : item.Manus)
                            {
                                if(manu.manu == (int)dev.getManu())
                                {
                                    for(IOTAbilityNew.Manu.MainType mainType : manu.MainTypes)
                                    {
                                        if(mainType.mainType == (int)dev.getMainType())
                                        {
                                            for(IOTAbilityNew.Manu.MainType.SubType subType : mainType.SubTypes)
                                            {
                                                if(subType.subType == (int)dev.getSubType())
                                                {
                                                    for(IOTAbilityNew.Manu.MainType.SubType.Model model : subType.Models)
                                                    {
                                                        if(model.model == (int)dev.getModel())
                                                        {
                                                            for (String event : model.Event) { // 该设备支持的事件
                                                                if ("IOTEmergency".equals(event)) { // 紧急联系人事件
                                                                    return true;
                                                                }
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callbacks from row interaction. Each receives the bind-time position and the scene object,
     * which for a mode change has already been given its new modes through setModes.
     */
    public interface SceneActionListener {
        void onSceneModeChanged(int position, IOTGateWayScene item);

        void onSceneDelete(int position, IOTGateWayScene item);

        void onSceneClick(int position, IOTGateWayScene item);
    }
}
