/*
 * Lists received files by name and size, and each row has a swipe delete button. A delete press
 * sends action code 0 with the row position to the OnItemActionListener and then closes the menu,
 * but only when a listener is set. The caller's list is kept rather than copied, so changes to it
 * show after notifyDataSetChanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.sdk.entity.RecelveFile;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;

import listener.OnItemActionListener;

import java.util.ArrayList;

/**
 * 接收文件使用的Adapter
 *
 */
public class ReceiveFileAdapter extends BaseAdapter{
	private Context context;
	/**
	 * getItem throws if this is null, even though getCount then reports zero rows.
	 */
	private ArrayList<RecelveFile> files;
	private OnItemActionListener listener;



	public ReceiveFileAdapter(Context context, ArrayList<RecelveFile> files) {
		super();
		this.context = context;
		this.files = files;
	}

	public void setListener(OnItemActionListener listener){
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A holder is built only for newly inflated rows, so BaseActivity.translateViews runs once
		// per row view and not again when a row is recycled.
		ReceiveFileViewHolder finalHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_receive_file, parent, false);
			ReceiveFileViewHolder temp = new ReceiveFileViewHolder();
			temp.layoutRoot = (ViewGroup)convertView.findViewById(R.ResIds.layoutRoot);
			temp.fileNameText = convertView.findViewById(R.ResIds.tv_item_receive_file);
			temp.fileSizeText = convertView.findViewById(R.ResIds.tv_size_item_receive_file);
			temp.deleteButton = convertView.findViewById(R.ResIds.btn_delete);
			temp.swipeMenu = convertView.findViewById(R.ResIds.sl_receive_file);
			BaseActivity.translateViews(temp.layoutRoot);
			convertView.setTag(temp);
			finalHolder =  temp;
		} else {
			finalHolder =  (ReceiveFileViewHolder)convertView.getTag();
		}
		// Appending "" turns each value into a String before setText; a null name shows as "null".
		finalHolder.fileNameText.setText(files.get(position).getFileName() + "");
		finalHolder.fileSizeText.setText(files.get(position).getFileSize() + "");

		// Rebound on each bind so the captured position matches the row being shown. With no
		// listener the press does nothing and the menu stays open.
		finalHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getListener(ReceiveFileAdapter.this) != null) {
					getListener(ReceiveFileAdapter.this).onItemAction(0, position);
					finalHolder.swipeMenu.closeMenu();
				}
			}
		});
		return convertView;
	}

	/**
	 * Reads the listener at click time, so one set after binding still takes effect.
	 */
	private static OnItemActionListener getListener(ReceiveFileAdapter adapter){
		return adapter.listener;
	}

	class ReceiveFileViewHolder {
		ViewGroup layoutRoot;
		TextView fileNameText;
		TextView fileSizeText;
		BtnColorBK deleteButton;
		SwipeMenuLayout swipeMenu;
	}
}
