/*
 * Lists timed tasks, and each row is one ListSelectItem. It shows the task's time as title, its
 * weekdays as tip, and its open state as a right-hand image and translated text. setItem replaces
 * one entry in place and refreshes the list.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.entity.TimeItem;
import com.ui.controls.ListSelectItem;

import java.util.ArrayList;
import java.util.List;

public class TimeTaskAdapter extends BaseAdapter{

	/**
	 * The caller's list is kept, not copied, so setItem writes into it.
	 */
	private List<TimeItem> items;
	private Context context;
	private LayoutInflater inflater;
	private int selectedIndex = -1;
	
	public TimeTaskAdapter(Context context, ArrayList<TimeItem> items) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	
	/**
	 * index must be within the list; List.set throws otherwise.
	 */
	public void setItem(int index, TimeItem item) {
		this.items.set(index, item);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeTaskViewHolder finalHolder;
		if(convertView == null) {
			finalHolder = new TimeTaskViewHolder();
			convertView = inflater.inflate(R.layout.show_timetask_item, parent, false);
			finalHolder.timeItemView = convertView.findViewById(R.ResIds.lsi_alarm_time);
			convertView.setTag(finalHolder);
		} else {
			finalHolder = (TimeTaskViewHolder)convertView.getTag();
		}
		
		TimeItem item = items.get(position);
		finalHolder.timeItemView.setTitle(item.getTime());
		finalHolder.timeItemView.setTip(item.getWeeks());
		// Open maps to image state 1 and closed to 0, paired with the "Already_Open" or "Not_Open"
		// text.
		finalHolder.timeItemView.setRightImage(item.isOpen() ? 1 : 0);
		finalHolder.timeItemView.setRightText(FunSDK.TS(item.isOpen() ? "Already_Open" : "Not_Open"));
		
		return convertView;
	}

	class TimeTaskViewHolder {
		ListSelectItem timeItemView;
	}
}
