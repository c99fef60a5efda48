/*
 * Shows a bottom popup that lists devices and reports the serial number of the tapped one. show
 * stores the given list, refreshes the RecyclerView adapter, dims the activity window and opens
 * the popup; the dismiss listener restores the window. Tapping a row calls deviceSelectListener
 * but does not close the popup; the cancel button does.
 */
package app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;

import java.util.List;

/**
 * @function 底部弹框设备选择拾取器
 */
public class DeviceChoicePopup {
	public Activity activity;
	public PopupWindow popupWindow;
	public RecyclerView recyclerView;
	public DeviceAdapter adapter;
	public List<SDBDeviceInfo> devices;
	public DeviceSelectListener deviceSelectListener; // 设备选择后的后效
	public View rootView;// 填充的根布局

	/**
	 * With a null activity no views are built, so show and dismiss return without acting.
	 */
	public DeviceChoicePopup(Activity activity) {
		this.activity = activity;
		if (activity == null) {
			return;
		}
		initViews();// popwind 和设备无关
	}

	public final void initViews() {
		rootView = LayoutInflater.from(activity).inflate(R.layout.popup_bottom_device_choice, null);
		recyclerView = rootView.findViewById(R.id.layout_dev_list);
		// 处理字符串
		BaseActivity.translateViews(findRootGroup(rootView));
		// 设备弹出层
		popupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 使其聚集,如果不设置，PopupWindow中的控件就不能得到焦点.
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);// false时外部的区域不会被popupWindow捕获到，也就是不能通过点击外部区域来消除窗口,但是back键仍然有效
		// 设置背景为透明色
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画ids
		popupWindow.setOnDismissListener(dismissListener);// 设置关闭现实监听器
		// 设备列表
		recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
		adapter = new DeviceAdapter();
		recyclerView.setAdapter(adapter);
		rootView.findViewById(R.id.popup_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Uses the layoutRoot group if present; otherwise climbs from the focused view to its topmost
	 * parent, and returns null when no view has focus.
	 */
	public ViewGroup findRootGroup(View view) {
		ViewGroup group = (ViewGroup) view.findViewById(R.id.layoutRoot);
		if (group != null) {
			return group;
		}
		ViewParent parent;
		View mostParentView = activity.getCurrentFocus();
		if (mostParentView != null) {
			while ((parent = mostParentView.getParent()) != null)
				mostParentView = (View) parent;
			return (ViewGroup) mostParentView;
		}
		return (ViewGroup) mostParentView;
	}

	// 取消的监听器
	public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			if (activity == null) {
				System.err.println("FragmentSportsFilChoicePopup-->> Activity is NULL!!");
				return;
			}
			// 改变透明度
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = 1f;
			lp.dimAmount = 1f;
			activity.getWindow().setAttributes(lp);
		}
	};

	public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

		@Override
		public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new DeviceViewHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_simple_dev_list, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
			// A null entry keeps the row's previous title; only the first row hides its top
			// separator line.
			SDBDeviceInfo devinfo = devices.get(position);
			if (devinfo != null) {
				holder.deviceItem.setTitle(devinfo.getDevName());
			}
			if (position == 0) {
				holder.deviceItem.setShowTopLine(false);
			} else {
				holder.deviceItem.setShowTopLine(true);
			}

		}

		@Override
		public int getItemCount() {
			return devices == null ? 0 : devices.size();
		}

		// 设备列表项
		public class DeviceViewHolder extends RecyclerView.ViewHolder {
			public ListSelectItem deviceItem;

			public DeviceViewHolder(@NonNull View itemView) {
				super(itemView);
				deviceItem = itemView.findViewById(R.id.lsi_dev_info);
				deviceItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Rows beyond the current list are ignored, and any exception from the
							// lookup or the listener is printed rather than thrown.
							if (getAdapterPosition() < devices.size()) {
								SDBDeviceInfo devinfo = devices.get(getAdapterPosition());
								if (devinfo != null) {
									String deviceSn = devinfo.getSN();
									if (deviceSelectListener != null) {
										deviceSelectListener.onDeviceSelected(deviceSn);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	public final boolean ensurePopup() {
		if (activity == null) {
			System.err.println("FragmentSportsFilChoicePopup-->> Activity is NULL!!");
			return true;
		}
		if (popupWindow == null) {
			System.err.println("FragmentSportsFilChoicePopup-->> Popup is NULL!!");
			initViews();// 初始化界面
			System.err.println("FragmentSportsFilChoicePopup-->> Popup init!!");
		}
		return false;
	}

	// 取消！
	public void dismiss() {
		if (ensurePopup()) {
			return;
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	// 拉起
	public void show(List<SDBDeviceInfo> devinfos) {
		if (devinfos == null) {
			return;
		}
		if (ensurePopup()) {
			return;
		}
		if (popupWindow.isShowing()) {
			return;
		}
		this.devices = devinfos;
		adapter.notifyDataSetChanged();
		// 改变透明度
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0.5f;
		activity.getWindow().setAttributes(lp);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	public void setDeviceSelectListener(DeviceSelectListener callback) {
		this.deviceSelectListener = callback;
	}

	public interface DeviceSelectListener {
		void onDeviceSelected(String deviceSn);
	}

}
