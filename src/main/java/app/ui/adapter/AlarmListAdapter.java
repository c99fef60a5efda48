/*
 * Shows alarm records as list rows, one per AlarmInfo, with the start time split into date and
 * time columns and a short message taken from the linked extension. Row views are recycled:
 * getView inflates a row once, stores its text views in an AlarmHolder tag, and later binds reuse
 * that holder.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;

import java.util.List;

public class AlarmListAdapter extends BaseAdapter{

	public Context context;
	public List<AlarmInfo> list;

	public AlarmListAdapter(Context context,List<AlarmInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dection_msg, parent,false);
			holder = new AlarmHolder();
			holder.dateView = (TextView)convertView.findViewById(R.id.date_tv);
			holder.timeView = (TextView)convertView.findViewById(R.id.time_tv);
			holder.contentView = (TextView)convertView.findViewById(R.id.content_tv);
			convertView.setTag(holder);
		}else{
			holder = (AlarmHolder) convertView.getTag();
		}
		
		// The start time must hold a space; the part before the first space is the date and the
		// part after it the time, and with no space the index 1 read throws.
		holder.dateView.setText(list.get(position).getStartTime().split(" ")[0]);
		holder.timeView.setText(list.get(position).getStartTime().split(" ")[1]);
		// getLinkCenterExt() must not be null here, since its message is read directly.
		String myMsg = list.get(position).getLinkCenterExt().getMsg();
		// Empty messages clear the content view.
		if(!StringUtils.isStringNULL(myMsg)){
			// Only the text before the first comma is shown, so "a,b,c" displays "a".
			String[] split = myMsg.split(",");
			if(split!=null){
				holder.contentView.setText(split[0]);
			}
		}else{
			holder.contentView.setText("");
		}
		
		return convertView;
	}

	public class AlarmHolder{
		public TextView dateView;
		public TextView timeView;
		public TextView contentView;
	}
}
