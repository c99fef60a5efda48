/*
 * Lists devices found by a network search with host name, serial number and IP address. The first
 * child of each row's content layout is resized to a quarter of the screen width at a 5:3 ratio.
 * Screen width is measured once in the constructor and stays 0 for a null activity, which turns
 * resizing off. setDevices swaps the list and refreshes, and a null list is ignored.
 */
package app.ui.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import bytes.ByteUtils;

import java.lang.ref.SoftReference;
import java.util.List;

public class SearchDeviceAdapter extends BaseAdapter {
	private Activity activity;
	private List<SDK_CONFIG_NET_COMMON_V2> devices;
	/**
	 * Measured once from the activity's default display; rotation afterwards is not picked up.
	 */
	private int screenWidth;
	
	public SearchDeviceAdapter(Activity activity) {
		this.activity = activity;
		if(activity != null) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
		}
	}
	
	/**
	 * The parameter keeps the list strongly reachable, so temp.get() returns that same list here.
	 * A null argument leaves the old list in place without a refresh.
	 */
	public void setDevices(List<SDK_CONFIG_NET_COMMON_V2> devices) {
		if(devices != null) {
			SoftReference<List<SDK_CONFIG_NET_COMMON_V2>> temp =  new SoftReference<List<SDK_CONFIG_NET_COMMON_V2>>(devices);
			this.devices = temp.get();
			if(this.devices == null) {
				this.devices = devices;
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchDeviceViewHolder finalHolder;
		if(convertView == null) {
			finalHolder = new SearchDeviceViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_device, null);
			finalHolder.rootLayout = (ViewGroup)convertView.findViewById(R.ResIds.rl_content);
			finalHolder.deviceNameText = convertView.findViewById(R.ResIds.devname_tv);
			finalHolder.ipSnText = convertView.findViewById(R.ResIds.ip_sn_tv);
			finalHolder.ipText = convertView.findViewById(R.ResIds.ip_tv);
			convertView.setTag(finalHolder);
		} else {
			finalHolder = (SearchDeviceViewHolder)convertView.getTag();
		}
		
		// The host name bytes are decoded; when they give null, the translated "devname" text is
		// shown instead.
		String deviceName = ByteUtils.toStringOrNull(devices.get(position).st_00_HostName);
		if(deviceName != null) {
			finalHolder.deviceNameText.setText(deviceName);
		}else {
			finalHolder.deviceNameText.setText(FunSDK.TS("devname"));
		}
		// The serial is set even when decoding gives null.
		String sn = ByteUtils.toStringOrNull(devices.get(position).st_14_sSn);
		finalHolder.ipSnText.setText(sn);
		finalHolder.ipText.setText(devices.get(position).st_01_HostIP.getIp());
		
		//调整item图片宽高比
		ViewGroup.LayoutParams lp = finalHolder.rootLayout.getChildAt(0).getLayoutParams();
		if(lp != null && screenWidth > 0) {
			lp.width = screenWidth/4;
			lp.height = (lp.width * 3)/5;
		}
		return convertView;
	}
	
	class SearchDeviceViewHolder {
		ViewGroup rootLayout;
		TextView deviceNameText;
		TextView ipSnText;
		TextView ipText;
	}

}
