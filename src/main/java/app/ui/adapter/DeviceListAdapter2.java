/*
 * Binds a list of device records to list rows, one device per row, each with a thumbnail, name,
 * formatted ID, state icon and a swipe menu. getView inflates or reuses a row, fills it from the
 * device at that position, starts a background thumbnail decode and sends per-device requests for
 * gateway mode, motion detection, network info and cloud ability. The list's scroll state and the
 * drag-mode flag decide whether rows can be swiped and whether the alarm-push prompt may appear.
 * Row clicks go to selectListener as numeric action codes. setDeviceCallback must be called before
 * the first getView, because fragmentHelper is used on every bind.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.fragment.device.DeviceAlarmHelper;
import com.sydevia.fragment.device.IotGatewayManager;
import com.sydevia.widget.DragListView;

import app.jalsazo.DeviceChannelStateManager;
import app.store.PrefsStore;
import app.util.DeviceFeatures;
import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import fenlerel.NetInfoManager;
import common.ClickDebouncer;
import common.DeviceUtils;
import bytes.ByteUtils;
import thumbnail.ThumbnailDecoder;
import swipemenu.SwipeMenuStateListener;
import media.FrameInfoHolder;
import media.LensType;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 设备列表适配器 一行显示1个设备.
 */
public class DeviceListAdapter2 extends BaseDeviceListAdapter {

    /**
     * Holds the type code of the device bound most recently in getView, so its value depends on
     * which row was drawn last. The alarm-push dialog sets it to 1 just before forwarding it to
     * selectListener.
     */
    public int currentType = -1;
    /**
     * Each holder created for a newly inflated row is appended here; recycled rows reuse their
     * holder and add nothing.
     */
    public List<DeviceViewHolder> holders = new ArrayList<DeviceViewHolder>();

    /**
     * Read once in the constructor from the default display; getView sizes each row's first
     * content child from it and skips that sizing while it is 0.
     */
    public int screenWidth;
    public DisplayMetrics metrics;
    /**
     * Static accessors that the anonymous listeners use to read and write the adapter's fields;
     * each setter returns the value it stored.
     */
    public static boolean isDragMode(DeviceListAdapter2 deviceListAdapter2) {
        return deviceListAdapter2.dragMode;
    }

    public static int getCurrentType(DeviceListAdapter2 deviceListAdapter2) {
        return deviceListAdapter2.currentType;
    }

    public static int setCurrentType(DeviceListAdapter2 deviceListAdapter2, int currentType) {
        deviceListAdapter2.currentType = currentType;
        return currentType;
    }

    public DragListView listView2;

    /**
     * True from the start of a touch scroll until the list goes idle. While it is true, rows can't
     * be swiped and the alarm-push dialog is not shown.
     */
    public boolean scrolling;
    public static boolean isScrolling(DeviceListAdapter2 deviceListAdapter2) {
        return deviceListAdapter2.scrolling;
    }
    public static boolean setScrolling(DeviceListAdapter2 deviceListAdapter2, boolean scrolling) {
        deviceListAdapter2.scrolling = scrolling;
        return scrolling;
    }


    /**
     * When true, getView shows the drag handle, disables the content click area and closes any
     * open swipe menu. setDragMode only stores the flag, so rows change only when they are bound
     * again.
     */
    public boolean dragMode = false;

    /**
     * Supplies the state code that updateOnlineState turns into an icon. It must be set through
     * setStateProvider before an online device of a supported type is bound.
     */
    public DeviceListAdapter.DeviceStateProvider stateProvider;

    public DeviceListAdapter2(Activity activity, DragListView listView, List<SDBDeviceInfo> devices) {
        this.activity = activity;
        this.devices = devices;
        this.listView2 = listView;
        this.listView2.setOnScrollListener(new DragListView.ScrollCallback() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only TOUCH_SCROLL and IDLE change the flag, so during a fling it keeps the value
                // left by the touch scroll that started it.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    DeviceListAdapter2.setScrolling(DeviceListAdapter2.this,true);
                } else if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                    DeviceListAdapter2.setScrolling(DeviceListAdapter2.this,false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onListScrolled(View viewStart) {
            }
        });

        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // Network-info helper, taken from the singleton; getView asks it to refresh data for any
        // device ID it has no info for yet.
        sortHelper = NetInfoManager.getInstance();
    }

    @Override
    public void updateDevices(List<SDBDeviceInfo> list) {
        // Invalidates first so the list drops its current rows, then swaps in the new list and
        // notifies a change. A null argument keeps the current devices. Otherwise the adapter
        // holds the caller's list itself, and a copy is made only if the soft reference returns
        // null.
        notifyDataSetInvalidated();
        if (list != null) {
            SoftReference<List<SDBDeviceInfo>> dl = new SoftReference<List<SDBDeviceInfo>>(list);
            devices = dl.get();
            if (devices == null) {
                devices = new ArrayList<SDBDeviceInfo>();
                devices.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position itself, so the IDs of later rows shift when a device is inserted
        // or removed.
        int id = position;
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder = null;
        // A new row is inflated only when the list offers no recycled view. The holder is stored
        // under the tag key 0x7fffffff, which leaves the plain tag free to carry the row position.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.adapter_device_list_simple, parent, false);
            holder = new DeviceViewHolder();
            holder.contentLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_content);
            holder.rootLayout = (ViewGroup) convertView
                    .findViewById(R.id.layoutRoot);
            BaseActivity.translateViews(holder.rootLayout);
            holder.swipeLayout = (SwipeMenuLayout) convertView
                    .findViewById(R.id.sl_dev_simple_list);
            holder.thumbImage = (ImageView) convertView
                    .findViewById(R.id.imageview);
            // Remembers the layout's own scale type, so a row recycled from a cropped device can
            // switch back to it.
            holder.defaultScaleType = holder.thumbImage.getScaleType();
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.name_tv);
            holder.devNoText = (TextView) convertView
                    .findViewById(R.id.devno_tv);
            holder.stateImage = (ImageView) convertView
                    .findViewById(R.id.state_tv);
            holder.dragImage = (ImageView) convertView
                    .findViewById(R.id.show_drag_view);
            holder.fishEyeCover = (ImageView)convertView.findViewById(R.id.fish_eye_cover);
            
            holder.moreButton = (BtnColorBK) convertView //"更多"按钮
                    .findViewById(R.id.btn_fun_more);
            holder.moreImage = (ImageView) convertView //"更多"图标
                    .findViewById(R.id.iv_fun_more);
            holder.deleteButton = (BtnColorBK) convertView //"删除"按钮
                    .findViewById(R.id.btn_delete);
            convertView.setTag(0x7fffffff, holder);
            holders.add(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag(0x7fffffff);
        }

        // The untyped tag holds the position and is rewritten on every bind; the keyed holder tag
        // stays the same.
        convertView.setTag(position);
        if (dragMode) {
            holder.dragImage.setVisibility(View.VISIBLE);
            holder.contentLayout.setEnabled(false);
            holder.swipeLayout.closeMenu();
        } else {
            holder.dragImage.setVisibility(View.GONE);
            holder.contentLayout.setEnabled(true);
        }

        // The ID comes from the device's MAC bytes and is the key for the thumbnail file name, the
        // state-icon tag and every request made below.
        final String id = ByteUtils.bytesToString(devices.get(position).st_0_Devmac);
        final boolean isOnline = devices.get(position).isOnline;

        // 设置缓存标识
        holder.thumbImage.setTag(position);
        // The "dev_state:" prefix plus the ID lets refreshDeviceState find this icon with
        // findViewWithTag.
        holder.stateImage.setTag("dev_state:" + id);

        // 网关模式下
        if(DeviceFeatures.isExtendedCode(devices.get(position).st_7_nType)) {
            // deviceController must already be set through setListener before a device with an
            // extended type code is bound.
            deviceController.requestGateWayMode(id);
        }

        String name = "";

        // When the name bytes are null, the name falls back to the formatted ID, so both text
        // lines then show the same value.
        if (null != devices.get(position).st_1_Devname) {
            name = ByteUtils.formatName(ByteUtils.decodeBytes(devices.get(position).st_1_Devname, "UTF-8"));
        } else {
            name = DeviceUtils.formatDevId(id);
        }

        holder.nameText.setText(name);
        holder.devNoText.setText(DeviceUtils.formatDevId(id));

        // Initial icon from the isOnline flag; for supported types, updateOnlineState may replace
        // it a few steps later.
        holder.stateImage.setBackgroundResource(isOnline ? R.drawable.icon_online
                : R.drawable.icon_offline);

        // An empty ID hides the thumbnail and skips the scale type, the fish-eye cover and the
        // thumbnail load.
        if (DeviceUtils.isEqual(id, "")) {
            holder.thumbImage.setVisibility(View.GONE);
        } else {
            final int dt = devices.get(position).st_7_nType;
            currentType = dt;

            // 这个设备是普通的nType 10,9,17 需要CROP
            if (10 == dt || 9 == dt || 17 == dt) {
                holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.thumbImage.setScaleType(holder.defaultScaleType);
            }

            // For an ID "abc", the thumbnail path is downloadPath + separator + "abc_0.jpg".
            String filepathName = MyApplication.downloadPath + File.separator + id + "_0.jpg";
            // The Exif header is read in getView itself. The cover is shown only when the header
            // is the SW frame variant and its lens type maps to GENERAL_360VR. Every other result,
            // including a null header, hides the cover, so a recycled row does not keep a stale
            // one.
            SDK_FishEyeFrame frame = FunSDK.JPGHead_Read_Exif(filepathName);
            if(null != frame){
            	if(frame instanceof SDK_FishEyeFrameSW){
            		if(FrameInfoHolder.toLensType(((SDK_FishEyeFrameSW)frame).st_1_lensType) == LensType.GENERAL_360VR){
            			holder.fishEyeCover.setVisibility(View.VISIBLE);
            		}else{
            			holder.fishEyeCover.setVisibility(View.GONE);
            		}
            	}else{
            		holder.fishEyeCover.setVisibility(View.GONE);
            	}
            }else{
           		holder.fishEyeCover.setVisibility(View.GONE);
           	}
            // Every bind starts a new task on a newly created cached thread pool. The task's
            // constructor retags the image view with the file path, which replaces the position
            // tag set above.
            new ThumbnailLoadTask(activity, holder.thumbImage, filepathName)
                    .executeOnExecutor(Executors.newCachedThreadPool());
            holder.thumbImage.setVisibility(View.VISIBLE);
        }

        // 设置RelativeLayout子控件的大小，宽度屏幕的1/4，高度确定后是宽度的3/5
        ViewGroup.LayoutParams lp = holder.contentLayout.getChildAt(0).getLayoutParams();

        // Worked example: a screen 1080 px wide gives the first child a width of 270 and a height
        // of 270 * 3 / 5 = 162.
        if (lp != null && screenWidth > 0) {
            lp.width = screenWidth / 4;
            lp.height = (lp.width) * 3 / 5;
        }

        // Only type codes accepted by PrefsStore get the provider-based state icon; other devices
        // keep the plain online or offline icon.
        if (PrefsStore.isSupportedCode(devices.get(position).st_7_nType)) {
            updateOnlineState(position, id, holder.stateImage);
        }

        // 每次重新生成页面，需要使列表选中项高亮
        if (selectedPosition >= 0 && position == selectedPosition) {
            // selectedPosition is inherited; a negative value means no row is selected, so nothing
            // is highlighted.
            playClickAnimation(convertView);
        }

        // 绑定事件响应函数
        bindClickListeners(holder, position);

        // 向设备确认是否开启告警推送功能
        checkAlarmPush(id, position, devices.get(position));

        // This runs on every bind, as do the click binding and the alarm-push check above it, so a
        // row that scrolls back into view repeats these requests.
        fragmentHelper.requestMotionDetect(id);

        // 请求网络诊断数据
        if (!sortHelper.hasNetInfo(id)) {
            // Refreshes network info only when the helper has none cached for this ID, which
            // avoids a request on every redraw.
            sortHelper.refreshNetInfo(id, true);
        }
        return convertView;
    }

    //更新在线状态
    public void updateOnlineState(int position, String id, ImageView stateTextView) {
        // A null view is ignored. Offline devices keep their current icon, as do provider codes
        // outside the cases below.
        if (null == stateTextView) {
            return;
        }

        if (devices.get(position).isOnline) {
            // Code 10003 picks one of three icons from the IDRModel checks. isWeak is tested
            // first, so it wins over isUnWeakUp when both are true.
            switch (stateProvider.getState(id)) {
                case 10000: {
                    stateTextView.setBackgroundResource(R.drawable.anim_idr_awaken_txt);
                    // The cast relies on the awaken resource inflating to an AnimationDrawable;
                    // start() is needed or only the first frame shows.
                    AnimationDrawable animationDrawable = (AnimationDrawable) stateTextView
                            .getBackground();
                    animationDrawable.start();
                    break;
                }
                case 10001: {
                    stateTextView.setBackgroundResource(R.drawable.icon_online);
                    break;
                }
                case 10002:
                case 10004: {
                    stateTextView.setBackgroundResource(R.drawable.prepare_sleep);
                    break;
                }
                case 10003: {
                    if (IDRModel.isWeak(id)) {
                        stateTextView.setBackgroundResource(R.drawable.icon_online);
                    } else if (IDRModel.isUnWeakUp(id)) {
                        stateTextView.setBackgroundResource(R.drawable.ico_un_wake_up);
                    } else {
                        stateTextView.setBackgroundResource(R.drawable.ic_sleep);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Listeners are set again on every bind, so a recycled row reports its current position. The
     * menu buttons close the swipe menu after forwarding their action. The content area and the
     * more icon ignore fast repeat clicks, keyed by the view's hash code. Codes 11 to 14 are
     * passed unchanged to selectListener, which decides what they mean.
     */
    public final void bindClickListeners(final DeviceViewHolder holder, final int position) {
        //滑动菜单：更多
        holder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceListAdapter2.this.selectListener.onDeviceAction(11, position,0);
                holder.swipeLayout.closeMenu();
            }
        });

        holder.moreImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if (ClickDebouncer.getInstance().isFastClick(v.hashCode())) {
                   return;
                }
                DeviceListAdapter2.this.selectListener.onDeviceAction(11, position,0);
				
			}
		});
        
        //滑动菜单：删除
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceListAdapter2.this.selectListener.onDeviceAction(12, position,0);
                holder.swipeLayout.closeMenu();
            }
        });
        //设备项点击
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (ClickDebouncer.getInstance().isFastClick(v.hashCode())) {
                        return;
                    }
                    DeviceListAdapter2.this.selectListener
                            .onDeviceAction(13, position,0);
            }
        });
        //设备项长按
        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no ordinary click follows it.
                DeviceListAdapter2.this.selectListener.onDeviceAction(14, position,0);
                return true;
            }
        });

        holder.swipeLayout.setSwipeMenuStateListener(new SwipeMenuStateListener() {
            @Override
            public boolean canSwipe() {
                // Swiping is allowed only outside drag mode and while no touch scroll is in
                // progress.
                return !DeviceListAdapter2.isDragMode(DeviceListAdapter2.this) && !DeviceListAdapter2.isScrolling(DeviceListAdapter2.this);
            }

            @Override
            public void onMenuStateChanged(boolean isOpen) {
            }
        });

    }

    public void setEmptyListener(DeviceChannelStateManager stateManager) {
    }

    /**
     * Inserts before the given index, shifting later devices down by one; the index must lie
     * between 0 and the current size.
     */
    public void addDevice(int position, SDBDeviceInfo device) {
        devices.add(position, device);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views, looked up once at inflation, plus the scale type the thumbnail view
     * had in the layout.
     */
    public class DeviceViewHolder {
        public RelativeLayout contentLayout;
        public ViewGroup rootLayout;
        public SwipeMenuLayout swipeLayout;
        public ImageView thumbImage;
        public ImageView.ScaleType defaultScaleType;
        public ImageView stateImage;
        public TextView nameText;
        public TextView devNoText;
        public ImageView dragImage;
        public ImageView fishEyeCover;

        public BtnColorBK moreButton;
        public ImageView moreImage;
        public BtnColorBK deleteButton;
    }

    /**
     * Decodes a thumbnail file in the background and applies it only if the image view's tag still
     * equals this task's path.
     */
    public class ThumbnailLoadTask extends AsyncTask<Void, Integer, Integer> {
        public Bitmap decoded = null;
        public String appDir;
        public String path;
        public ImageView imageView;


        public ThumbnailLoadTask(Context context, ImageView imageView, String path) {
            this.imageView = imageView;
            this.path = path;
            // 用户主动添加标识符，可以直接存放path
            this.imageView.setTag(path);

            // The temp directory is handed to ThumbnailDecoder together with the file path and the
            // sizes 352 and 288.
            this.appDir = MyApplication.tempPath;
        }

        @Override
        public Integer doInBackground(Void... params) {
            decoded = ThumbnailDecoder.decodeThumbnail(appDir, path, 352, 288);
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            // If the view was rebound to another device, its tag now holds a different path, so
            // this result is dropped rather than drawn into the wrong row.
            Object tagPath = imageView.getTag();
            // 缓存标识符，必须跟存放的内容一致
            if (tagPath == null || !path.equals(tagPath)) {
                if (decoded != null) {
                    decoded = null;
                }
            } else {
                Bitmap tempBitmap = (Bitmap) imageView.getTag(R.id.state_tv);
                // On success, the bitmap is also stored under the state_tv key and the file's
                // modified time under the imageview key. When decoding yields null, the stored
                // bitmap is cleared and the placeholder monitor_bg is shown.
                if (decoded != null) {
                    imageView.setImageBitmap(decoded);
                    Long nowTime = new File(path).lastModified();
                    imageView.setTag(R.id.imageview, nowTime);
                    imageView.setTag(R.id.state_tv, decoded);
                } else {
                    imageView.setTag(R.id.state_tv, null);
                    imageView.setImageResource(R.drawable.monitor_bg);
                }
            }
        }
    }

    // 查询设备云服务能力，开启时提示用户打开告警推送
    public final void checkAlarmPush(final String sn, final int channel, final SDBDeviceInfo tmpDev) {
        // Reads this serial's ability flag and passes it to the "xmc.service" request. The flag is
        // removed right after the request is issued, not inside the callback.
        boolean flag = AbilityManager.getInstance().getFlag(sn);
        AbilityManager.getInstance()
                .requestAbility(activity, sn, flag, new AbilityCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        if (null == map) {
                            return;
                        }
                        boolean enable = false;
                        if (map.containsKey("xmc.service.enable")) {
                           // The value is cast to Boolean, so it must be a Boolean; an absent key
                           // leaves enable false.
                           enable = (Boolean)map.get("xmc.service.enable");
                        }
                        if (enable) {
                            boolean showTip = fragmentHelper.shouldShowNotOpenTip(activity,sn);
                            // The prompt needs no touch scroll in progress, a tip that the helper
                            // still wants shown, and alarm-push permission on the device. A shared
                            // device also needs share state 1, or the callback returns silently.
                            if (!isScrolling(DeviceListAdapter2.this) && showTip
                                    && tmpDev.hasPermissionAlarmPush()) {
                                // 如果是分享设备，但是未被分享确认，不弹框提示
                                if (tmpDev.isSharedDev()
                                        && tmpDev.getOtherShareDevUserBean().getShareState().intValue() != 1) {
                                    return;
                                }
                                String message = String.format(
                                        FunSDK.TS("TR_Please_Open_Alarm"), sn);
                                AppDialogs.showOptionalConfirmDialog(activity, message, FunSDK.TS("TR_Confirm_pl"), FunSDK.TS("cancel"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // channel is the row position passed in from getView, so
                                        // the listener gets action code 1 for that row.
                                        setCurrentType(DeviceListAdapter2.this, 1);
                                        if (selectListener != null) {
                                            selectListener.onDeviceAction(getCurrentType(DeviceListAdapter2.this), channel, 0);
                                        }
                                    }
                                }, null );
                                // Called right after the dialog is shown, whatever the user picks,
                                // so the helper no longer reports the tip as due for this serial.
                                fragmentHelper.disableNotOpenTip(activity,sn);
                            }
                        }
                    }
                }, "xmc.service");
        AbilityManager.getInstance().removeFlag(sn);
    }

    public void refreshDeviceState(String mSN) {
        // 查找SN找到对应ID
        ImageView imageView = (ImageView) listView2.findViewWithTag("dev_state:" + mSN);
        if (null == imageView) {
            return;
        }
        int id = -1;
        // Linear search by serial; the first match wins, and no match leaves the icon untouched.
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getSN().equals(mSN)) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            return;
        }
        updateOnlineState(id, mSN, imageView);
    }

    /**
     * Removes the device at that index, shifting later ones up, so positions captured by existing
     * listeners only update at the next bind.
     */
    public void removeDevice(int position) {
        devices.remove(position);
        notifyDataSetChanged();
    }
    
    public void setDeviceCallback(DeviceAlarmHelper fragmentHelper){
    	this.fragmentHelper = fragmentHelper;
    }
    
    public void setListener(IotGatewayManager listener){
    	deviceController = listener;
    }
 
    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
    }

    public void setStateProvider(DeviceListAdapter.DeviceStateProvider provider) {
        stateProvider = provider;
    }

    public void onStateUpdate(final String devId, boolean bDrag) {
    }

}
