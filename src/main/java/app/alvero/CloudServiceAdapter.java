/*
 * Feeds a RecyclerView with one row per device capability bean, showing the device name and icon,
 * a cellular traffic line and a cloud video storage line. onBindViewHolder reads config keys from
 * the bean to work out usage and expiry, and looks the device up in DataCenter by its id for the
 * title and icon. Each service line ends in a button whose look comes from a state code (1 in use,
 * 2 expired or used up, 3 not opened). setFlowButtonState or setCloudButtonState applies that code
 * and also keeps it as the button's tag. Clicks on the row and on both buttons look the bean up
 * again in the shared devices list and pass its device id to the AbilityView listener. setDevices
 * replaces the list and refreshes only when asked.
 */
package app.alvero;

import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonTouch;
import com.ui.controls.ListSelectItem;

import common.ClickDebouncer;
import common.TimeFormatter;
import app.devicelist2.AbilityView;
import app.store.PrefsStore;
import app.util.DeviceFeatures;
import device.ability.AbilityManager;

import java.util.List;

/**
 * 设备获取服务状态数据适配
 *
 */
public class CloudServiceAdapter extends RecyclerView.Adapter<CloudServiceAdapter.CloudServiceViewHolder>{

    /**
     * Shared by binding and by the holder's click handlers, which read it again at click time. The
     * adapter keeps the caller's list reference, not a copy, and a null list shows no rows.
     */
    public List<SysDevAbilityInfoBean> devices;
    /**
     * Receives the device id on each click; every call site checks it for null, so a null listener
     * only makes clicks do nothing.
     */
    public AbilityView listener;

    public CloudServiceAdapter(AbilityView listener){
        this.listener = listener;

    }

    @Override
    public CloudServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row layout without a parent. It then runs BaseActivity.translateViews over
        // the new view tree before the holder looks up its children.
        ViewGroup view = (ViewGroup) (LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_local_cloud_serverl,null));
        BaseActivity.translateViews(view);
        return new CloudServiceViewHolder(view);
    }

    /**
     * Replaces the list reference; with isNotify false the caller must notify the adapter itself
     * before the RecyclerView shows the new rows.
     */
    public void setDevices(List<SysDevAbilityInfoBean> devices,boolean isNotify){
        this.devices = devices;
        if (isNotify){
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null instead of throwing when there is no list or the position is at or past its
     * end, e.g. position 3 of a 3-item list.
     */
    public SysDevAbilityInfoBean getDeviceAt(int position){
        if (this.devices != null && position < devices.size()){
            return this.devices.get(position);
        }else {
            return null;
        }
    }

    /**
     * Binds the cellular and cloud lines from the bean first, then the name and icon from the
     * DataCenter record. If that record is missing, the title and icon are left untouched, and a
     * null bean changes nothing in the row.
     */
    @Override
    public void onBindViewHolder(final CloudServiceViewHolder holder, int position) {
        //将数据绑定到UI
        SysDevAbilityInfoBean device = devices.get(position);
        final Resources res = holder.itemView.getResources();
        if (device != null){
            bindCellularInfo(holder,device,res);
            bindVideoCloudInfo(holder,device,res);
            //根据设备id获取相应的设备信息
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(device.getDevId());
            if (deviceInfo != null){
                holder.devInfoItem.setTitle(deviceInfo.getDevName());
                bindDeviceIcon(holder,deviceInfo);
            }
            // Each rebind stores the current position on both buttons; their click handlers index
            // devices by the int their callback receives.
            holder.storageButton.setPosition(position);
            holder.flowButton.setPosition(position);
        }
    }

    //绑定设备图标
    public final void bindDeviceIcon(CloudServiceViewHolder holder, SDBDeviceInfo deviceInfo){
        // Chooses the row icon by checking audio type codes first, then video codes, then the
        // switch on the raw type code. Every branch picks the online or offline variant from
        // isOnline.
        int devType = deviceInfo.st_7_nType;
        //根据设备类型展示相应的设备图标
        if (PrefsStore.isAudioCode(devType) ){
            if(deviceInfo.isOnline)
            {
                holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_idr);
            }
            else
            {
                holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_idr_offline);
            }
        } else if (PrefsStore.isVideoCode(devType)){
            if(deviceInfo.isOnline)
            {
                holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_doorlock);
            }
            else
            {
                holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_doorlock_offline);
            }
        } else {
            // Case values are device type codes matched as given; any code not listed goes to
            // default.
            switch (devType) {
                case 0:
                    // Type 0 shows the NVR icon when the device has several channels or
                    // isVidEnabled is true for its serial number, otherwise the IPC icon.
                    if (DeviceFeatures.hasMultipleChannels(holder.itemView.getContext(), deviceInfo.getSN()) || AbilityManager.getInstance().isVidEnabled(holder.itemView.getContext(), deviceInfo.getSN()))  {
                        //多通道设备显示NVR图标
                        if(deviceInfo.isOnline)
                        {
                            holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_nvr);
                        }
                        else
                        {
                            holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_nvr_offline);
                        }
                    } else {
                        if(deviceInfo.isOnline)
                        {
                            holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_ipc);
                        }
                        else
                        {
                            holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_ipc_offline);
                        }
                    }
                    break;
                // These five codes all share the bullet icon pair.
                case 22:
                case 286326838:
                case 288423976:
                case 288423977:
                case 288423984:
                    if(deviceInfo.isOnline)
                    {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_bullet);
                    }
                    else
                    {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_bullet_offline);
                    }
                    break;
                case 305201154:
                    //无线NVR
                    if(deviceInfo.isOnline)
                    {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wifi_nvr);
                    }
                    else
                    {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wifi_nvr_offline);
                    }
                    break;
                case 305201153:
                    if(deviceInfo.isOnline)
                    {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wbs);
                    }
                    else
                    {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wbs_offline);
                    }
                    break;
                case 20:
                    if(deviceInfo.isOnline)
                    {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_ufo);
                    }
                    else
                    {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_ufo_offline);
                    }
                    break;
                case 305201155:
                    if(deviceInfo.isOnline)
                    {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wbs_iot);
                    }
                    else
                    {
                        holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wbs_iot_offline);
                    }
                    break;
                // Codes that pass isExtendedCode get the same icon pair as 305201155. The rest
                // fall back to the same channel test as type 0.
                default:
                    if (DeviceFeatures.isExtendedCode(devType)) {
                        if(deviceInfo.isOnline)
                        {
                            holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wbs_iot);
                        }
                        else
                        {
                            holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_wbs_iot_offline);
                        }
                    }else if (DeviceFeatures.hasMultipleChannels(holder.itemView.getContext(), deviceInfo.getSN()) || AbilityManager.getInstance().isVidEnabled(holder.itemView.getContext(), deviceInfo.getSN()))  {
                        //多通道设备显示NVR图标
                        if(deviceInfo.isOnline)
                        {
                            holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_nvr);
                        }
                        else
                        {
                            holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_nvr_offline);
                        }
                    } else {
                        if(deviceInfo.isOnline)
                        {
                            holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_ipc);
                        }
                        else
                        {
                            holder.devInfoItem.setLeftImageResource(R.drawable.ic_dev_logo_ipc_offline);
                        }
                    }
            }
        }

    }

    /**
     * 绑定4G流量信息
     * @param bean  设备能力bean
     */
    public final void bindCellularInfo(CloudServiceViewHolder holder, SysDevAbilityInfoBean bean,Resources resources){
        //设备支持流量功能的时候
        if (bean.isConfigSupport("net.cellular.support",false)){
            // The cellular line is hidden unless net.cellular.support is true. When it is
            // supported but net.cellular.enable is false, the time text is cleared and the button
            // goes to state 3.
            holder.flowItem.setVisibility(View.VISIBLE);
            //流量功能开启的时候
            if (bean.isConfigSupport("net.cellular.enable",false)){
                // Used and total come back as objects and are turned into text before parsing,
                // with "0" passed as the fallback argument.
                Object flowUsedData = bean.getConfig("net.cellular.used","0");
                Object flowTotalData = bean.getConfig("net.cellular.storagespace","0");
                // A used or total value that is not numeric text is read as 0.
                float usedFlow = 0;
                float totalFlow = 0;
                // Both values share one try. If used fails to parse, total is never parsed and
                // also stays 0; e.g. used "abc" and total "50" give 0 and 0.
                try{
                    usedFlow = Float.parseFloat(String.valueOf(flowUsedData));
                    totalFlow = Float.parseFloat(String.valueOf(flowTotalData));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Starts as expired, so a missing, zero, negative or unparsable expiration time
                // all end in the expired state.
                boolean isFlowExpire = true;
                try{
                    Object timesData = bean.getConfig("net.cellular.expirationtime","0");
                    // The expiration time is in seconds; it is scaled by 1000 for TimeFormatter
                    // and compared with the current time in seconds.
                    long expireSeconds = Long.parseLong(timesData.toString());
                    if (expireSeconds > 0){
                        String expireTimeText = TimeFormatter.formatTime(expireSeconds * 1000);
                        long currentTime = System.currentTimeMillis() / 1000;
                        // The service counts as not expired only when the expiry lies strictly
                        // after now. E.g. expiry 2000 with now 1000 is in use, while an expiry
                        // equal to now is expired.
                        isFlowExpire = expireSeconds > currentTime ? false : true;
                        holder.flowTimeText.setText(expireTimeText);
                    }else {
                        holder.flowTimeText.setText("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A zero expiry leaves flowTimeText empty but still reaches bindFlowInfo with
                // isFlowExpire true.
                bindFlowInfo(holder,isFlowExpire,usedFlow,totalFlow,resources);
            }else {
                //流量功能未开启
                holder.flowTimeText.setText("");
                setFlowButtonState(holder,3);
            }
        }else {
            //设备不支持流量功能
            holder.flowItem.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the traffic button from a state code and stores that code as its tag; it returns
     * early on a null holder or null resources. Colors are resolved to ints, while backgrounds
     * stay drawable ids. An unknown code leaves all four values at 0 and changes no texts.
     */
    public final void setFlowButtonState(CloudServiceViewHolder holder,int btnType){
        if (holder == null){
            return;
        }
        Resources res = holder.itemView.getResources();
        if (res == null){
            return;
        }
        int normalTextColor = 0;
        int selectTextColor = 0;
        int normalBackground = 0;
        int selectBackground = 0;
        switch (btnType){
            case 1:
                //正常使用
                normalTextColor = res.getColor(R.color.theme_color);
                selectTextColor = res.getColor(R.color.deep_theme_color);
                normalBackground = R.drawable.corner_button_white_nor_bg;
                selectBackground = R.drawable.corner_button_white_sel_bg;
                holder.flowTimeText.setTextColor(res.getColor(R.color.menu_text_color));
                holder.flowButton.setText(FunSDK.TS("TR_Traffic_Data"));
                holder.flowStateText.setText("");
                break;
            case 2:
                //过期
                normalTextColor = res.getColor(R.color.invalid_red);
                selectTextColor = res.getColor(R.color.record_alarm_color);
                normalBackground = R.drawable.corner_button_invalid_nor_bg;
                selectBackground = R.drawable.corner_button_invalid_sel_bg;
                holder.flowTimeText.setTextColor(normalTextColor);
                holder.flowButton.setText(FunSDK.TS("TR_To_Renew_Service"));
                holder.flowStateText.setText(FunSDK.TS("out_of_date"));
                holder.flowStateText.setTextColor(normalTextColor);
                break;
            case 3:
                normalTextColor = res.getColor(R.color.menu_text_color);
                selectTextColor = res.getColor(R.color.menu_text_color);
                normalBackground = R.drawable.corner_button_gray_nor_bg;
                selectBackground = R.drawable.corner_button_gray_sel_bg;
                holder.flowTimeText.setTextColor(res.getColor(R.color.menu_text_color));
                holder.flowButton.setText(FunSDK.TS("TR_To_Open_Service"));
                holder.flowStateText.setText(FunSDK.TS("TR_Cloud_Flow_Not_Open_Tips"));
                break;
            default:
                break;
        }
        // Applied after the switch, so every code, unknown ones included, sets both backgrounds
        // and all three text colors.
        holder.flowButton.setNormalBackground(normalBackground);
        holder.flowButton.setSelectBackground(selectBackground);
        holder.flowButton.setTextColor(normalTextColor);
        holder.flowButton.setNormalTextColor(normalTextColor);
        holder.flowButton.setSelectTextColor(selectTextColor);
        holder.flowButton.setTag(btnType);
    }
    /**
     * progress is the used amount; both it and totalFlow come from bindCellularInfo as parsed
     * floats.
     */
    public final void bindFlowInfo(CloudServiceViewHolder holder, boolean isFlowExpire, float progress,float totalFlow,Resources resources){
        // An expired service gets state 2 and keeps the state text that setFlowButtonState wrote,
        // with no usage line.
        if (isFlowExpire){
            //过期
            setFlowButtonState(holder,2);
        }else {
            //正常使用
            String statusText = "";
            // A total of 20 or more counts as unlimited, e.g. total 50 with 7 used shows the
            // unlimited text in state 1.
            if(totalFlow >= 20L) { //无限流量显示
                statusText = String.format(FunSDK.TS("TR_Unlimited_Traffic"));
                // 白色
                setFlowButtonState(holder,1);
            }
            else if(totalFlow>0 && progress < totalFlow){
                // Reached only with a positive total above the used amount. E.g. 5 used of 10
                // gives a ratio of 0.5 and takes the lower branch.
                if (progress / totalFlow > 0.8f) {

                    // Drops the first two hex digits, the alpha byte, to make an HTML color; e.g.
                    // 0xFF666666 gives "ff666666" and then "#666666".
                    String colorHex = "#" + Integer.toHexString(resources.getColor(R.color.menu_text_color)).substring(2);
                    // The consumed format string takes the color and the used amount, and the
                    // total string takes the total. The two are joined by an HTML line break.
                    statusText = String.format(FunSDK.TS("TR_Flow_Consumed"), colorHex,progress) + "<br />" + String.format(FunSDK.TS("TR_Flow_Total"), totalFlow);
                }
                else{
                    String colorHex = "#" + Integer.toHexString(resources.getColor(R.color.menu_text_color)).substring(2);
                    statusText = String.format(FunSDK.TS("TR_Flow_Consumed"), colorHex,progress) + "<br />"  + String.format(FunSDK.TS("TR_Flow_Total"), totalFlow);
                }

                // 白色
                setFlowButtonState(holder,1);
            }
            else // 红色
            {
                // A zero total, or usage at or above the total such as 10 of 10, lands here and
                // shows the usage in red with button state 2.
                String colorHex = "#" + Integer.toHexString(resources.getColor(R.color.invalid_red)).substring(2);
                statusText = String.format(FunSDK.TS("TR_Flow_Consumed"), colorHex,progress) + "<br />"  + String.format(FunSDK.TS("TR_Flow_Total"), totalFlow);
                setFlowButtonState(holder,2);
            }

            // setFlowButtonState has already run, so the state text it set is replaced here by the
            // HTML usage text.
            holder.flowStateText.setText(Html.fromHtml(statusText));
        }
    }

    /**
     * 绑定视频云服务信息
     * @param bean  设备能力bean
     */
    public final void bindVideoCloudInfo(CloudServiceViewHolder holder, SysDevAbilityInfoBean bean,Resources resources){
        // The cloud video line is shown only when xmc.css.vid.support is true. A String under the
        // per-channel key takes the multi-channel path; anything else, a missing key included,
        // uses the single-channel keys.
        if (bean.isConfigSupport("xmc.css.vid.support",false)){
            Object channelTimeObj = bean.getConfig("xmc.css.vid.expirationtime.channels",null);
            String statusText = null;
            if (channelTimeObj instanceof String) {
                //存在多通道时间（xmc.css.vid.expirationtime.channels）时：有通道时间>0就不显示未开通的提示
                String[] times = ((String) channelTimeObj).split("_");
                // Timestamps are seconds separated by underscores. With now at 1000, "0_500_2000"
                // counts one active channel, "0_500" none active and one expired, and "0_0"
                // neither.
                int activedCount = 0;
                try{
                    // A piece that is not a number, such as the empty piece between two
                    // underscores, throws. The catch then shows the data-exception text.
                    for (int i = 0; i < times.length; i++){
                        long timestamp = Long.parseLong(times[i]);
                        if (timestamp > 0){
                            if (timestamp > System.currentTimeMillis() / 1000){
                                //属于启动状态
                                activedCount ++;
                            }
                        }
                    }
                    // Any active channel wins over expired ones, and the count is placed in front
                    // of the translated channel and in-use words.
                    if (activedCount != 0){
                        statusText = activedCount + " " +  FunSDK.TS("TR_Channel_Num")+ " " + FunSDK.TS("in_normal_use");
                        setCloudButtonState(holder,1);
                    }else {
                        // Reached only when no channel is active; a positive past timestamp means
                        // the channel had the service before.
                        int expiredCount = 0;
                        for (int i = 0; i < times.length; i++){
                            long timestamp = Long.parseLong(times[i]);
                            if (timestamp > 0){
                                //曾开通过
                                expiredCount ++;
                            }
                        }
                        if (expiredCount > 0){
                            statusText = FunSDK.TS("TR_Cloud_Storage_Exprie_Tips");
                            setCloudButtonState(holder,2);
                        }
                    }
                }catch (Exception e){
                    statusText = FunSDK.TS("Data_exception");
                }
                // Still null only when no channel ever had a positive timestamp, so the line reads
                // as not opened with state 3. After a parse failure the text is already set and
                // this step is skipped.
                if (statusText == null){
                    statusText = FunSDK.TS("TR_Cloud_Storage_Not_Open_Tips");
                    setCloudButtonState(holder,3);
                }
                holder.storageStateText.setText(statusText);
                // These run after setCloudButtonState and undo its layout changes. The
                // multi-channel line always shows the right image, hides the button and clears the
                // time text.
                holder.storageItem.setVisibility(View.VISIBLE);
                holder.storageItem.setRightImageVisibility(View.VISIBLE);
                holder.storageButton.setVisibility(View.GONE);
                holder.storageTimeText.setText("");
            }else {
                //单通道设备
                boolean isVideoEnable = bean.isConfigSupport("xmc.css.vid.enable",false);
                // Three flags feed bindCloudStorageStatus: enable, normal, and an expiry that
                // starts as true.
                boolean isCloudStorageEnable = bean.isConfigSupport("xmc.css.vid.normal",false);
                boolean isCloudStorageExpire = true;
                try{
                    Object times = bean.getConfig("xmc.css.vid.expirationtime","0");
                    // Uses the same seconds scale and comparison as the cellular expiry. A zero
                    // value blanks the time text, and an unparsable value leaves the text
                    // unchanged and the service expired.
                    long expireSeconds = Long.parseLong(times.toString());
                    if (expireSeconds > 0){
                        String expireTimeText = TimeFormatter.formatTime(expireSeconds * 1000);
                        long currentTime = System.currentTimeMillis() / 1000;
                        isCloudStorageExpire = expireSeconds > currentTime ? false : true;
                        holder.storageTimeText.setText(expireTimeText);
                    }else {
                        holder.storageTimeText.setText("");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                holder.storageItem.setVisibility(View.VISIBLE);
                // Sets the button caption before the status step; state codes 2 and 3 overwrite
                // it.
                holder.storageButton.setText(FunSDK.TS("video_cloud"));
                bindCloudStorageStatus(holder,isVideoEnable,isCloudStorageEnable,isCloudStorageExpire);
            }
        }else {
            // Devices without cloud video support hide the whole storage line.
            holder.storageItem.setVisibility(View.GONE);
        }
    }

    /**
     * Storage counterpart of setFlowButtonState, with the same codes and tag. It also colors
     * storageStateText, shows the button and hides the item's right image, so callers that want
     * another layout must change it afterwards.
     */
    public final void setCloudButtonState(CloudServiceViewHolder holder,int btnType){
        if (holder == null){
            return;
        }
        Resources res = holder.itemView.getResources();
        if (res == null){
            return;
        }
        int normalTextColor = 0;
        int selectTextColor = 0;
        int normalBackground = 0;
        int selectBackground = 0;
        switch (btnType){
            case 1:
                //正常使用
                normalTextColor = res.getColor(R.color.theme_color);
                selectTextColor = res.getColor(R.color.deep_theme_color);
                normalBackground = R.drawable.corner_button_white_nor_bg;
                selectBackground = R.drawable.corner_button_white_sel_bg;
                holder.storageTimeText.setTextColor(res.getColor(R.color.menu_text_color));
                holder.storageButton.setText(FunSDK.TS("video_cloud"));
                break;
            case 2:
                //过期
                normalTextColor = res.getColor(R.color.invalid_red);
                selectTextColor = res.getColor(R.color.record_alarm_color);
                normalBackground = R.drawable.corner_button_invalid_nor_bg;
                selectBackground = R.drawable.corner_button_invalid_sel_bg;
                holder.storageTimeText.setTextColor(normalTextColor);
                holder.storageButton.setText(FunSDK.TS("TR_To_Renew_Service"));
                break;
            case 3:
                normalTextColor = res.getColor(R.color.menu_text_color);
                selectTextColor = res.getColor(R.color.menu_text_color);
                normalBackground = R.drawable.corner_button_gray_nor_bg;
                selectBackground = R.drawable.corner_button_gray_sel_bg;
                holder.storageTimeText.setTextColor(res.getColor(R.color.menu_text_color));
                holder.storageButton.setText(FunSDK.TS("TR_To_Open_Service"));
                break;
            default:
                break;
        }
        holder.storageButton.setNormalBackground(normalBackground);
        holder.storageButton.setSelectBackground(selectBackground);
        holder.storageButton.setTextColor(normalTextColor);
        holder.storageButton.setNormalTextColor(normalTextColor);
        holder.storageButton.setSelectTextColor(selectTextColor);
        holder.storageStateText.setTextColor(normalTextColor);
        holder.storageButton.setVisibility(View.VISIBLE);
        // The storage button's click handler reads this tag back to choose between showHint and
        // showStatus.
        holder.storageButton.setTag(btnType);
        holder.storageItem.setRightImageVisibility(View.GONE);
    }

    /**
     * Decides the single-channel state. Enable off gives 3; enable on with normal true and not
     * expired gives 1. Any other enabled mix, such as normal true but expired, gives 2.
     */
    public final void bindCloudStorageStatus(CloudServiceViewHolder holder, boolean isVideoEnable , boolean isCloudStorageEnable, boolean isCloudStorageExpire){
        String statusText = "";
        if (isVideoEnable){
            if (isCloudStorageEnable && !isCloudStorageExpire){
                statusText = FunSDK.TS("in_normal_use");
                setCloudButtonState(holder,1);
            }else {
                statusText = FunSDK.TS("TR_Cloud_Storage_Exprie_Tips");
                setCloudButtonState(holder,2);
            }
        }else {
            statusText = FunSDK.TS("TR_Cloud_Storage_Not_Open_Tips");
            setCloudButtonState(holder,3);
        }
        holder.storageStateText.setText(statusText);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked to bind while devices
        // is null.
        return devices != null ? devices.size() : 0;
    }

    /**
     * An inner, non-static class, so the click handlers can reach the adapter's devices and
     * listener.
     */
    public class CloudServiceViewHolder extends RecyclerView.ViewHolder{
        public ListSelectItem storageItem;
        public ListSelectItem flowItem;
        public ListSelectItem devInfoItem;
        public BtnColorBK turnToCloudButton;
        public ButtonTouch storageButton;
        public ButtonTouch flowButton;
        public TextView storageTimeText;
        public TextView storageStateText;
        public TextView flowTimeText;
        public TextView flowStateText;
        /**
         * Looks up all child views once. The buttons are the right extra views of the storage and
         * traffic items, and each item's tip view supplies its time and state texts under the same
         * two ids.
         */
        public CloudServiceViewHolder(View itemView) {
            super(itemView);
            storageItem = (ListSelectItem) itemView.findViewById(R.id.lis_cloud_storage);
            flowItem = (ListSelectItem) itemView.findViewById(R.id.lis_cloud_flow);
            devInfoItem = (ListSelectItem) itemView.findViewById(R.id.lis_dev_info);
            turnToCloudButton = (BtnColorBK) itemView.findViewById(R.id.btn_turn_to_cloud_video);
            storageButton = (ButtonTouch) storageItem.getRightExtraView();
            flowButton = (ButtonTouch) flowItem.getRightExtraView();
            View storageTipExView = storageItem.getTipExView();
            storageTimeText = (TextView) storageTipExView.findViewById(R.id.tv_time);
            storageStateText = (TextView) storageTipExView.findViewById(R.id.tv_state);
            View flowTipExView = flowItem.getTipExView();
            flowTimeText = (TextView) flowTipExView.findViewById(R.id.tv_time);
            flowStateText = (TextView) flowTipExView.findViewById(R.id.tv_state);
            // Row taps are dropped when ClickDebouncer reports a fast repeat for this view's hash
            // code. Otherwise the current adapter position is used to reach the bean.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickDebouncer.getInstance().isFastClick(v.hashCode())){
                        return;
                    }
                    try {
                        // A position no longer in the list, such as during a removal, throws
                        // inside the try and is only printed.
                        int position = getAdapterPosition();
                        SysDevAbilityInfoBean bean = devices.get(position);
                        if (listener != null){
                            listener.showSubtitle(bean.getDevId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            storageButton.setOnClick(new ButtonTouch.ButtonClickListener() {
                @Override
                public void onClick(View view, int i) {
                    try {
                        // The tag is the last state code from setCloudButtonState: 1 calls
                        // showHint and any other code calls showStatus. A tag that was never set
                        // makes the unboxing cast throw, and the catch handles it.
                        int tag = (int) storageButton.getTag();
                        SysDevAbilityInfoBean bean = devices.get(i);
                        if (tag == 1){
                            //视频服务正常使用
                            if (listener != null){
                                listener.showHint(bean.getDevId());
                            }
                        }else {
                            //未开通或已过期
                            if (listener != null){
                                listener.showStatus(bean.getDevId());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The traffic button always calls showTitle, whatever state tag it carries.
            flowButton.setOnClick(new ButtonTouch.ButtonClickListener() {
                @Override
                public void onClick(View view, int i) {
                    try {
                        SysDevAbilityInfoBean bean = devices.get(i);
                        if (listener != null){
                            listener.showTitle(bean.getDevId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
