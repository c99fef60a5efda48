/*
 * Lists the available ringtones so the user can pick and preview the call ring for the current
 * device. onViewCreated builds a RingtoneListAdapter from RingtoneUtils.getRingtoneList and the
 * ring index PrefsStore holds for the current device id; tapping a row saves the new index and
 * plays that ringtone. The audio mode is switched to MODE_RINGTONE when the adapter is created and
 * set back to MODE_NORMAL in onDestroyView, and onStop stops any playback.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseListFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;

import java.util.List;

import app.store.PrefsStore;

import app.media.RingtoneUtils;

public class IDRSelectRingFragment extends BaseListFragment {

	public RingtoneListAdapter ringAdapter;
	public XTitleBar titleBar;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ring_select, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// consume touches so they do not reach the views underneath
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		titleBar = (XTitleBar) view.findViewById(R.id.xb_ring_select);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				getActivity().onBackPressed();
			}
		});
		view.findViewById(R.id.btn_ring_select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel(v);
			}
		});
		getListView().setDivider(new ColorDrawable(Color.parseColor("#d4d4d4")));
		// Example: the 0.8 dp divider is truncated by the int cast, so a density of 2.0 gives 1 px
		// and a density of 1.0 gives 0 px.
		getListView().setDividerHeight((int) dimensionDpToPx(0.8f));
		ringAdapter = new RingtoneListAdapter(RingtoneUtils.getRingtoneList(getActivity()), PrefsStore.getCallRing(getActivity(), DataCenter.getInstance().getCurrentDeviceId()));
		setListAdapter(ringAdapter);
	}

	/**
	 * Uses the system display metrics, so no Context is needed.
	 */
	public static float dimensionDpToPx(float dpValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, Resources.getSystem().getDisplayMetrics());
	}

	public void onCancel(View view) {
		getActivity().onBackPressed();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Playback stops when the fragment stops; the adapter keeps its Ringtone for later taps.
		this.ringAdapter.stopPlayer();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.ringAdapter.releasePlayer();
		// Resets the mode that the adapter constructor switched to MODE_RINGTONE.
		AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}

	public static final class RingtoneListAdapter extends BaseAdapter {

		public List<RingtoneUtils.RingtoneItem> items;
		/**
		 * Compared with each item's getPosition(), not with the row index; -1 stands for the
		 * default ringtone in the click handler.
		 */
		public int selectedIndex;
		public Ringtone ringtone;
		public AudioManager audioManager;

		public RingtoneListAdapter(List<RingtoneUtils.RingtoneItem> items, int selectedIndex) {
			super();
			this.items = items;
			this.selectedIndex = selectedIndex;
			audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
			// Creating the adapter switches the global audio mode as a side effect.
			audioManager.setMode(AudioManager.MODE_RINGTONE);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public RingtoneUtils.RingtoneItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = createItemView(parent);
				// The listener is set once per new row view and reads the row from the tag at
				// click time, because recycled views get a fresh tag below.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectedIndex = items.get((Integer) view.getTag()).getPosition();
						PrefsStore.saveCallRing(view.getContext(), DataCenter.getInstance().getCurrentDeviceId(), selectedIndex);
						RingtoneListAdapter.this.notifyDataSetChanged();
						if (ringtone != null) {
							// The previous ringtone is stopped before it is replaced, so two never
							// play at once.
							ringtone.stop();
						}
						// Index -1 plays the system default ringtone and falls back to index 0
						// when there is none.
						if (selectedIndex == -1) {
							ringtone = RingtoneUtils.getDefaultRingtone(view.getContext());
							if (ringtone == null) {
								ringtone = RingtoneUtils.getRingtone(view.getContext(), 0);
							}
						} else {
							ringtone = RingtoneUtils.getRingtone(view.getContext(), selectedIndex);
						}

						if (ringtone != null) {
							// The mode is set back to MODE_RINGTONE if it changed since the
							// constructor; after releasePlayer audioManager is null and this step
							// is skipped.
							if (audioManager != null && audioManager.getMode() != AudioManager.MODE_RINGTONE) {
								audioManager.setMode(AudioManager.MODE_RINGTONE);
							}
							ringtone.play();
						} else {
							Toast.makeText(view.getContext(), FunSDK.TS("cannot_play"), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			convertView.setTag(position);
			CheckedTextView checkedTextView = (CheckedTextView) convertView;
			RingtoneUtils.RingtoneItem item = getItem(position);
			checkedTextView.setText(item.getTitle());
			// A row is checked when its item's position equals selectedIndex, and checked rows get
			// the highlight text colour.
			checkedTextView.setChecked(item.getPosition() == selectedIndex);
			if (checkedTextView.isChecked()) {
				checkedTextView.setTextColor(Color.parseColor("#f88383"));
			} else {
				checkedTextView.setTextColor(Color.BLACK);
			}
			return checkedTextView;
		}

		/**
		 * Rows are built in code with the selection drawable at the end and 12 dp padding, 14 dp
		 * at the bottom.
		 */
		public final CheckedTextView createItemView(ViewGroup parent) {
			CheckedTextView checkedTextView = new CheckedTextView(parent.getContext());
			checkedTextView.setTextSize(16f);
			checkedTextView.setBackgroundResource(android.R.color.white);
			checkedTextView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			checkedTextView.setPadding((int) dpToPx(12), (int) dpToPx(12), (int) dpToPx(12), (int) dpToPx(14));
			checkedTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.feedback_selected, 0);
			return checkedTextView;
		}

		public void stopPlayer() {
			if (ringtone != null) {
				ringtone.stop();
			}
		}

		public void releasePlayer() {
			if (ringtone != null) {
				ringtone.stop();
			}
			// Only playback is stopped and the AudioManager reference dropped; the Ringtone object
			// is kept.
			audioManager = null;
		}
	}

	public static float dpToPx(float dp) {
		return dimensionDpToPx(dp);
	}


}
