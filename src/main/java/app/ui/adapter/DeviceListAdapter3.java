/*
 * Renders a swipeable device list in which each row shows an icon picked by device type and link
 * state, a message-count badge, optional tips, and a right-hand relation button whose layout and
 * images depend on DevType. Type 105 gets a single arrow, 103 a three-way exclusive choice, 102
 * three independent switches held as bits, and every other type a single on/off alarm toggle.
 * Taps, long presses, deletes and button changes go to DeviceActionListener with the row position.
 * Button changes are written back into the bean first, so the next bind redraws the same state.
 * iconIds is scratch state: applyIcons rewrites it on every bind and bindItem reads it right
 * after.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.GetAllDevListBean;
import com.ui.controls.RelationButton;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.sydevia.widget.BadgeView;

import java.util.List;

public class DeviceListAdapter3 extends BaseAdapter {

	public Context context;
	public LayoutInflater inflater;
	public List<GetAllDevListBean> devices;
	/**
	 * May be null; every callback checks it, so without a listener clicks do nothing and button
	 * changes are not stored in the bean.
	 */
	public DeviceActionListener listener;//监听接口
	public boolean showIcons = true;
	/**
	 * Two drawable ids for the row being bound: index 0 when the device is not linked, index 1
	 * when it is.
	 */
	public int[] iconIds;

	public void setListener(DeviceActionListener listener) {
		this.listener = listener;
	}

	public class DeviceHolder {
		public SwipeMenuLayout swipeMenu;
		public LinearLayout itemLayout;
		public ImageView iconView;
		public TextView titleView;
		public TextView tipsView;
		public RelationButton rightButton;
		public LinearLayout deleteView;//删除View
		public BadgeView badgeView;
	}

	public DeviceListAdapter3(Context context, List<GetAllDevListBean> devices) {
		this.context = context;
		this.devices = devices;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Indexes at or above the list size are ignored. A valid index changes the bean in place and
	 * redraws every row.
	 */
	public void updateLinkState(boolean isLink, int index) {
		if (index < devices.size()) {
			devices.get(index).isLinked = isLink;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		DeviceHolder holder;
		if (view == null) {
			holder = new DeviceHolder();
			view = inflater.inflate(R.layout.simplify_select_item, viewGroup, false);
			holder.swipeMenu = (SwipeMenuLayout) view.findViewById(R.id.swipe_menu_l);
			holder.itemLayout = (LinearLayout) view.findViewById(R.id.item_ll);
			holder.iconView = (ImageView) view.findViewById(R.id.item_left_iv);
			holder.titleView = (TextView) view.findViewById(R.id.item_left_title);
			holder.tipsView = (TextView) view.findViewById(R.id.item_left_tips);

			holder.rightButton = (RelationButton) view.findViewById(R.id.item_right_iv);
			holder.deleteView = (LinearLayout) view.findViewById(R.id.slide_delete);

			// The badge is built in code and attached to the icon view instead of being inflated,
			// so each recycled row keeps one badge.
			holder.badgeView = new BadgeView(context);
			holder.badgeView.setTargetView(holder.iconView);
			view.setTag(holder);
		} else {
			holder = (DeviceHolder) view.getTag();
		}

		// Final so the click listeners below can read and update this row's bean.
		final GetAllDevListBean flag = devices.get(i);

		bindItem(holder, flag);

		if (!TextUtils.isEmpty(flag.tips)) {
			holder.tipsView.setVisibility(View.VISIBLE);
			holder.tipsView.setText("" + flag.tips);
		} else {
			holder.tipsView.setVisibility(View.GONE);
		}

		holder.titleView.setText(flag.DevName);
		holder.rightButton.setVisibility(View.VISIBLE);
		//根据设备类型设置右侧按钮
		if (flag.DevType == 105) {//按键
			holder.rightButton.inflateLayout(R.layout.relation_button_single_item);
			holder.rightButton.setAllowAllClose(true);
			holder.rightButton.setImageResource(0, new int[][]{{R.drawable.icon_next, R.drawable.icon_next}}, true);
		} else if (flag.DevType == 103) {
			holder.rightButton.inflateLayout(R.layout.relation_button_multi_item);
			holder.rightButton.setRelationType(0);
			holder.rightButton.setAllowAllClose(false);
			int[][] idScr = new int[][]{
					{R.drawable.curtain_off_close, R.drawable.curtain_on_close},
					{R.drawable.curtain_off_pause, R.drawable.curtain_on_pause},
					{R.drawable.curtain_off_open, R.drawable.curtain_on_open},
			};
			// Maps the stored status to a button index: 0 selects close (index 0), 1 selects open
			// (index 2), 2 selects pause (index 1). Any other status leaves the images from the
			// inflated layout.
			if (flag.getFunctionStatus() == 0) {
				holder.rightButton.setImageResource(0, idScr, true);
			} else if (flag.getFunctionStatus() == 1) {
				holder.rightButton.setImageResource(2, idScr, true);
			} else if (flag.getFunctionStatus() == 2) {
				holder.rightButton.setImageResource(1, idScr, true);
			}
		} else if (flag.DevType == 102) {
			holder.rightButton.inflateLayout(R.layout.relation_button_multi_item);
			holder.rightButton.setRelationType(1);
			holder.rightButton.setAllowAllClose(true);
			int[][] idsArray = new int[][]{
					{R.drawable.wall_switch_off, R.drawable.wall_switch_on},
					{R.drawable.wall_switch_off, R.drawable.wall_switch_on},
					{R.drawable.wall_switch_off, R.drawable.wall_switch_on},
			};
			// Each bit drives one switch. For example, status 5 (binary 101) turns switches 0 and
			// 2 on and leaves switch 1 off.
			holder.rightButton.setImageResource(0,idsArray,(flag.getFunctionStatus() & 0x01) >0);
			holder.rightButton.setImageResource(1,idsArray,(flag.getFunctionStatus() & 0x02) >0);
			holder.rightButton.setImageResource(2,idsArray,(flag.getFunctionStatus() & 0x04) >0);
		}else {
			holder.rightButton.setAllowAllClose(true);
			holder.rightButton.inflateLayout(R.layout.relation_button_single_item);
			// Only alarm status 1 shows the open icon as selected; any other value shows it off.
			if (flag.getAlarmStatus() == 1) {
				holder.rightButton.setImageResource(0, new int[][]{{R.drawable.icon_off, R.drawable.icon_open}}, true);
			} else {
				holder.rightButton.setImageResource(0, new int[][]{{R.drawable.icon_off, R.drawable.icon_open}}, false);
			}
		}

		// Type 0 rows cannot be swiped, so they never expose the delete action.
		if (flag.DevType == 0) {
			holder.swipeMenu.setSwipeEnable(false);
		} else {
			holder.swipeMenu.setSwipeEnable(true);
		}
		((TextView) holder.deleteView.findViewById(R.id.slide_delete_tv)).setText(FunSDK.TS("Delete"));
		// Final copy so the delete handler can close this row's swipe menu after reporting.
		final DeviceHolder itemHolder = holder;
		// Listeners are replaced on every bind so a recycled view reports its current position,
		// not the one it was first built for.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemDelete(view, i);
				}
				itemHolder.swipeMenu.closeMenu();
			}
		});

		// The button is always visible here (set above), so this effectively excludes type 105;
		// its listener is cleared so a recycled row does not keep a previous type's handler.
		if (holder.rightButton.getVisibility() == View.VISIBLE && flag.DevType != 105) {
			holder.rightButton.setOnRelationButtonClickListener(new RelationButton.OnRelationButtonClickListener() {
				@Override
				public void onButtonClicked(View aView, int index, boolean isSelect) {
					if (listener != null) {
						if (flag.DevType == 103) {
							// Inverse of the mapping used when binding: index 1 (pause) stores 2,
							// index 2 (open) stores 1, and index 0 (close) stores 0.
							if (index == 1) {
								flag.setFunctionStatus(2);
							}else if (index == 2) {
								flag.setFunctionStatus(1);
							} else {
								flag.setFunctionStatus(index);
							}
							listener.onRelationChanged(aView, i, index, flag.getFunctionStatus());
						} else if (flag.DevType == 102) {
							if (isSelect) {
								// Sets or clears bit `index`. For example, status 1 with switch 2
								// selected becomes 1 | 4 = 5, and deselecting it gives 5 & ~4 = 1.
								flag.setFunctionStatus(flag.getFunctionStatus() | (1 << index));
							} else {
								flag.setFunctionStatus(flag.getFunctionStatus() & ~(1 << index));
							}
							listener.onRelationChanged(aView, i, index, flag.getFunctionStatus());
						} else {
							flag.setAlarmStatus(isSelect ? 1 : 0);
							listener.onAlarmChanged(aView, i, flag.getAlarmStatus());
						}
					}
				}
			});
		} else {
			holder.rightButton.setOnRelationButtonClickListener(null);
		}

		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemClick(view, i);
				}
			}
		});

		holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onItemLongClick(v, i);
				}
				// Returning true consumes the long click so the click handling does not also run.
				return true;
			}
		});

		return view;
	}

	/**
	 * applyIcons must run first because the icon choice depends on this bean's type; a linked
	 * device uses iconIds[1].
	 */
	public final void bindItem(DeviceHolder holder, GetAllDevListBean flag) {
		applyIcons(flag);
		holder.iconView.setImageResource(flag.isLinked ? iconIds[1] : iconIds[0]);
		holder.badgeView.setBadgeCount(flag.msgCount);
	}

	/**
	 * Types 0 and 105 use the same drawable for both states, so their icon never changes with link
	 * state. Unlisted types get an array of two 0 entries.
	 */
	public final void applyIcons(GetAllDevListBean flag) {
		switch (flag.DevType) {
			case 0:
				iconIds = new int[]{R.drawable.dev_remote_machine_on,
						R.drawable.dev_remote_machine_on};
				break;
			case 5:
				iconIds = new int[]{R.drawable.dev_big_eye,
						R.drawable.dev_big_eye_on};
				break;
			case 7:
				iconIds = new int[]{R.drawable.dev_remote_machine,
						R.drawable.dev_remote_machine_on};
				break;
			case 11:
				iconIds = new int[]{R.drawable.dev_yellow_man,
						R.drawable.dev_yellow_man_on};
				break;
			case 102:// 墙壁开关
				iconIds = new int[]{R.drawable.dev_wall_switch,
						R.drawable.dev_wall_switch_on};
				break;
			case 103:// 窗帘
				iconIds = new int[]{R.drawable.dev_curtain,
						R.drawable.dev_curtain_on};
				break;
			case 105:// 按键
				iconIds = new int[]{R.drawable.dev_button_on,
						R.drawable.dev_button_on};
				break;
			case 110://门磁感应器
				iconIds = new int[]{R.drawable.dev_door_sensor,
						R.drawable.dev_door_sensor_on};
				break;
			case 111://人体感应器
				iconIds = new int[]{R.drawable.dev_human_induction,
						R.drawable.dev_human_induction_on};
				break;
			case 112://雨量传感器
				iconIds = new int[]{R.drawable.dev_light_rain,
						R.drawable.dev_light_rain_on};
				break;
			case 113://环境传感器
				iconIds = new int[]{R.drawable.dev_environmental_sensor,
						R.drawable.dev_environmental_sensor_on};
				break;
			case 114://可燃气体传感器
				iconIds = new int[]{R.drawable.dev_gas_sensor,
						R.drawable.dev_gas_sensor_on};
				break;
			case 115://烟雾传感器
				iconIds = new int[]{R.drawable.dev_smoke_sensor,
						R.drawable.dev_smoke_sensor_on};
				break;
			default:
				iconIds = new int[2];
				break;
		}
	}

	/**
	 * Positions are adapter indexes captured at bind time. In onRelationChanged, id is the button
	 * index and status is the bean's updated function status; onAlarmChanged passes the new alarm
	 * status, 1 or 0.
	 */
	public interface DeviceActionListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);

		void onItemDelete(View view, int position);
		
		void onRelationChanged(View view,int position ,int id ,int status);
		void onAlarmChanged(View view,int position ,int status);
	}

}
