package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Shows one fixed view as the only row; the same view is returned every time and never recycled.
 */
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
	public Object getItem(int arg0) {
		return view;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		return view;
	}

}
