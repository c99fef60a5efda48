/*
 * Feeds a spinner with one image per drawable resource id. Each row's inflated view is cast to
 * ImageView, so the layout's root must be one, and it is tagged with its id so a selection handler
 * can read the id back. setImages swaps the array and refreshes the spinner.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cz.czeye.R;

public class MonitorSpinnerAdapter extends BaseAdapter{
	
	private Activity activity;
	private int[] images;

	public MonitorSpinnerAdapter(Activity activity, int[] images) {
		super();
		this.activity = activity;
		this.images = images;
	}

	public void setImages(int[] images) {
		this.images = images;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.monitor_spinner_item, null);
		}
		ImageView iv = (ImageView)convertView;
		iv.setImageResource(images[position]);
		iv.setTag(images[position]);
		return convertView;
	}
}
