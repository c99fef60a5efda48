/*
 * Fills a ListView with door lock alarm messages, one row per AlarmInfo, and reuses recycled rows
 * through a ViewHolder stored in each row's tag. A row built from link-center data takes its title
 * and icon from the message type; otherwise they come from the alarm event. Both use static
 * helpers on DoorLockMsgActivity.
 */
package doorlock.alarm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.sydevia.devset.doorlock.message.DoorLockMsgActivity;

import java.util.List;

/**联动告警消息列表适配器
 */
public class DoorLockMsgAdapter extends BaseAdapter {

	/**
	 * The list is read directly rather than copied, so it must not be null, and the owner must
	 * call notifyDataSetChanged after changing it.
	 */
	public List<AlarmInfo> alarmList;

	public DoorLockMsgAdapter(List<AlarmInfo> alarmList) {
		this.alarmList = alarmList;
	}

	@Override
	public int getCount() {
		return alarmList.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The parent is passed so the layout gets its layout params, but attachToRoot is false
			// because the ListView adds the row itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.doorlock_msg_item, parent, false);
			holder = new ViewHolder();
			holder.title = convertView.findViewById(R.id.item_title_tv);
			holder.tip = convertView.findViewById(R.id.item_tip_tv);
			holder.rightText = convertView.findViewById(R.id.item_right_tv);
			holder.icon = convertView.findViewById(R.id.item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AlarmInfo model = alarmList.get(position);
		AlarmInfo.LinkCenterExt linkCenterExt = model.getLinkCenterExt();
		// Link-center data takes priority over the event; a row with neither keeps whatever the
		// recycled holder last showed.
		if (linkCenterExt != null) {
			holder.rightText.setText(FunSDK.TS("View_Picture"));
			// INVISIBLE rather than GONE hides the picture link for DoorLockOpenCount messages but
			// keeps its space, so row layouts stay aligned.
			holder.rightText.setVisibility(StringUtils.contrast(linkCenterExt.getMsgType(), "DoorLockOpenCount") ? View.INVISIBLE : View.VISIBLE);
			holder.tip.setText(model.getStartTime());
			holder.title.setText(DoorLockMsgActivity.getMsgText(linkCenterExt));
			holder.icon.setBackgroundResource(DoorLockMsgActivity.getMsgIconRes(linkCenterExt.getMsgType()));
		} else if (model.getEvent() != null) {
			holder.rightText.setText(FunSDK.TS("View_Picture"));
			holder.rightText.setVisibility(View.VISIBLE);
			holder.tip.setText(model.getStartTime());
			holder.title.setText(DoorLockMsgActivity.getAlarmText(model.getEvent()));
			holder.icon.setBackgroundResource(DoorLockMsgActivity.getMsgIconRes(model.getEvent()));
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView tip;
		public TextView rightText;
		public ImageView icon;
	}

}
