/*
 * Shows alarm groups in a ListView, one row per group, with the group's date, its alarm count
 * followed by a localized suffix, and a cover picture. Rows are recycled through a view holder
 * stored as the row view's tag. The cover is the JPEG under MyApplication.configPath named after
 * the first alarm's id, or a placeholder drawable when that file does not exist.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.List;

public class AlarmMessAdapter extends BaseAdapter {
    public List<AlarmGroup> groups;
    public Context context;
    public LayoutInflater inflater;

    /**
     * groups must not be null, because getCount and getItem read it without a check.
     */
    public AlarmMessAdapter(Context context,
                            List<AlarmGroup> groups) {
        super();

        this.context = context;
        inflater = LayoutInflater.from(context);

        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AlarmMessViewHolder holder;

        // A row is inflated only when there is none to recycle; its child views are looked up once
        // and then reached through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_alarm_mess, parent, false);

            holder = new AlarmMessViewHolder();
            holder.resultLayout = (ViewGroup) convertView.findViewById(R.ViewIds.rl_push_result_layout);
            holder.picView = (ImageView) convertView.findViewById(R.ViewIds.iv_alarm_mess_pic);
            holder.timeView = (TextView) convertView.findViewById(R.ViewIds.tv_alarm_mess_time);
            holder.numView = (TextView) convertView.findViewById(R.ViewIds.tv_alarm_mess_num);

            convertView.setTag(holder);
        } else {
            holder = (AlarmMessViewHolder) convertView.getTag();
        }

        // With no groups the row's result layout is hidden instead of filled.
        if (groups == null || groups.isEmpty()) {
            holder.resultLayout.setVisibility(View.INVISIBLE);
        } else {
            AlarmGroup group = groups.get(position);

            String time = group.getDate();
            holder.timeView.setText(time);

            // For example, a group with 3 alarms shows "3" followed by the text FunSDK.TS returns
            // for msg_tip. The cover path reads the first alarm, so each group must hold at least
            // one alarm.
            String num = group.getInfoList().size() + FunSDK.TS("msg_tip");
            holder.numView.setText(num);

            //每组的第一条数据的图片作封面
            String pathPic = MyApplication.configPath + "/" + group.getInfoList().get(0).getId() + ".jpg";
            File file = new File(pathPic);
            if (file.exists()) {
                // The drawable is built from the file path, so the JPEG is decoded from disk each
                // time the row is bound.
                Drawable drawable = new BitmapDrawable(pathPic);
                holder.picView.setImageDrawable(drawable);
            } else {
                holder.picView.setImageResource(R.drawable.alarm_pic_bg);
            }
        }

        return convertView;
    }


    public class AlarmMessViewHolder {
        public ViewGroup resultLayout;
        public ImageView picView;
        public TextView timeView;
        public TextView numView;
    }


}
