/*
 * Presents one prebuilt view as a single-row adapter: getView ignores convertView and the position
 * and returns the same view instance every time.
 */
package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SingleViewAdapter extends BaseAdapter{

	public View view;

	public SingleViewAdapter(View view) {

		this.view = view;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return view;
	}

}
