/*
 * Lists the alarm push subscription records held by AlarmPushManager, one row per record.
 * loadPushLogs turns each record into a map of display strings under fixed keys, then sets an
 * AlarmPushLogAdapter on the list. The adapter's getView reads those same keys back into the row's
 * five items. The list is built once, from initViews, and is not reloaded after that.
 */
package com.sydevia.activity.log;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.AlarmPushLinkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import alarm.push.AlarmPushManager;

public class AlarmPushLogActivity extends BaseActivity {
	public List<HashMap<String,String>> logItems;
	public ListView listView;
	
	/**
	 * Replaces logItems with a new list on each call. If the manager returns null, no adapter is
	 * set and the list view stays empty.
	 */
	public final void loadPushLogs() {
		List<AlarmPushLinkInfo> linkInfos = AlarmPushManager.getAllLinkInfos(this);
		if (linkInfos != null) {
			logItems = new ArrayList<HashMap<String,String>>();
			
			for (AlarmPushLinkInfo linkInfo : linkInfos) {
				HashMap<String, String> item = new HashMap<String, String>();
				
				item.put("devId", linkInfo.getDevId());
				item.put("tokenId", linkInfo.getTokenId());
				// Push type 2, 3 or 4 picks a combined label, and any other value falls back to
				// the single-channel label. For example, a record with type 3 gets the second
				// label.
				if (linkInfo.getPushType() == 2) {
					item.put("pushType", "Acme推送和Google推送");
				} else if  (linkInfo.getPushType() == 3) {
					item.put("pushType", "Acme推送和华为推送");
				} else if  (linkInfo.getPushType() == 4) {
					item.put("pushType", "Acme推送和信鸽推送");
				} else {
					item.put("pushType", "Acme推送");
				}
				// The key is spelled "linkEanble" here and in getView, so both must change
				// together.
				item.put("linkEanble", linkInfo.getIsLink() ? "订阅了" : "没订阅");
				
				// getTimes is read as epoch milliseconds and formatted in the device's default
				// time zone.
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(linkInfo.getTimes());
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				item.put("updateTime", sdf.format(calendar.getTime()));
				
				logItems.add(item);
			}
			
			// The adapter is created only after logItems is fully built, so its null checks matter
			// only if it is used before this call.
			listView.setAdapter(new AlarmPushLogAdapter());
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alarm_push_log);
		listView = (ListView) findViewById(R.id.alarm_push_log);
		
		XTitleBar logTitle = (XTitleBar) findViewById(R.id.alarm_push_log_title);
		logTitle.setLeftClick(new XTitleBar.LeftClickListener() {
			
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		
		loadPushLogs();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onPageEvent(int tag) {

	}
	
	/**
	 * Reads the activity's logItems directly, so it shows whatever list was last assigned there.
	 */
	public class AlarmPushLogAdapter extends BaseAdapter {
		
		public int getCount() {
			return logItems == null ? 0 : logItems.size();
		}
		public Object getItem(int position) {
			return logItems == null ? null : logItems.get(position);
		}
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Inflates the row layout only when no recycled view is passed in, and caches the five
		 * child lookups in a ViewHolder kept as the view's tag. Recycled rows then skip
		 * findViewById.
		 */
		public View getView(int position, View convertView, ViewGroup parent) { 
			ViewHolder viewHolder;
			if (convertView == null) {
				final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alarm_push_log, null);
				convertView = view;
				viewHolder = new ViewHolder();
				viewHolder.devIdItem = (ListSelectItem)view.findViewById(R.id.alarm_push_devid);
				viewHolder.tokenIdItem = (ListSelectItem)view.findViewById(R.id.alarm_push_tokenid);
				viewHolder.linkEnableItem = (ListSelectItem)view.findViewById(R.id.alarm_push_link_enable);
				viewHolder.pushTypeItem = (ListSelectItem)view.findViewById(R.id.alarm_push_push_type);
				viewHolder.updateTimeItem = (ListSelectItem)view.findViewById(R.id.alarm_push_update_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// The keys must match the ones loadPushLogs puts into each map, or the item shows a
			// null value.
			viewHolder.devIdItem.setRightText(getPushLogs().get(position).get("devId"));
			viewHolder.tokenIdItem.setRightText(getPushLogs().get(position).get("tokenId"));
			viewHolder.pushTypeItem.setRightText(getPushLogs().get(position).get("pushType"));
			viewHolder.linkEnableItem.setRightText(getPushLogs().get(position).get("linkEanble"));
			viewHolder.updateTimeItem.setRightText(getPushLogs().get(position).get("updateTime"));
			return convertView;
		}
		
		public class ViewHolder {
			public ListSelectItem devIdItem;
			public ListSelectItem tokenIdItem;
			public ListSelectItem pushTypeItem;
			public ListSelectItem linkEnableItem;
			public ListSelectItem updateTimeItem;
			
		}
	}
	
	/**
	 * Returns the live list itself, not a copy.
	 */
	private List<HashMap<String,String>> getPushLogs() {
		return logItems;
	}

}
