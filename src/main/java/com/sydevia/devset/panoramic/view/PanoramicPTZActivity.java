/*
 * Runs a nine-shot panorama capture and shows its progress in a three-column grid. Tapping the
 * progress bar starts PanoramaCapture. onStatus marks a slot busy, onResult fills in its image and
 * advances the bar, and onListResult hands the image paths to ShowPanormicActivity and closes this
 * screen. The presenter is detached on pause, reset on resume, and released on both stop and
 * destroy. Returning after a stop asks the user to retry from scratch or leave.
 */
package com.sydevia.devset.panoramic.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.PanoramaView;
import com.ui.controls.RotateView;
import com.ui.controls.SimpleProgressBar;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.SquareImageView;

import java.util.ArrayList;

import common.SelectionCallback;
import panorama.PanoramaCapture;

public class PanoramicPTZActivity extends BaseActivity implements SelectionCallback {

	public RecyclerView recyclerView;
	public SimpleProgressBar progressBar;
	public PanoramaCapture presenter;
	public PanoramaAdapter adapter;

	@Override
	public void onListResult(ArrayList<String> list) {
		// The path list goes under the "imgList" key, which ShowPanormicActivity reads back.
		Intent intent = new Intent(this, ShowPanormicActivity.class);
		intent.putStringArrayListExtra("imgList", list);
		startActivity(intent);
		finish();
	}

	public final void initPresenter() {
		presenter = new PanoramaCapture(this, getDevId(), this);
	}

	public final void initView() {
		XTitleBar titleBar = findViewById(R.id.create_panoramic_ptz_title);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		recyclerView = findViewById(R.id.recycler_view);
		GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new PanoramaAdapter();
		recyclerView.setAdapter(adapter);
		progressBar = findViewById(R.id.progress_bar);
		progressBar.setPbColorId(R.color.theme_color);
		progressBar.setOnClickListener(this);
		progressBar.setText(FunSDK.TS("Create_Panorama"));
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onPageEvent(int eventId) {
		// The event id is compared with the progress bar's view id, so only the progress bar
		// starts the capture.
		if (eventId == progressBar.getId()) {
			// 开始截图
			presenter.start();
		}
	}

	@Override
	public void onStatus(int status) {
		// Statuses of 9 or more are ignored, which keeps the index inside the nine-slot states
		// array.
		if (status < 9) {
			adapter.updateItemState(status, true);
		}
	}

	@Override
	public void onResult(int position, String file) {
		if (position < 9) {
			if (!StringUtils.isStringNULL(file)) {
				// Progress moves only when a file arrives. For example, position 2 gives 3/9 ≈
				// 0.333 and the text "3/9".
				progressBar.setProgress((1.0f * (position + 1)) / 9);
				progressBar.setText((position + 1) + "/9");
			}
			// This is called even for an empty file, so the slot shows the placeholder and becomes
			// tappable (state 3).
			adapter.setItemImage(position, file);
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_panoramic_ptz);
		initView();
		initPresenter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.release();
	}

	@Override
	public void onPause() {
		super.onPause();
		presenter.detach();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// After a 500 ms delay a dialog offers a retry. Retry clears every slot to state 3 and
		// starts the capture again; the other choice closes the screen.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				AppDialogs.showConfirmCancelDismissDialog(PanoramicPTZActivity.this,
						FunSDK.TS("Operation_Interrupted_Retry"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								adapter.clear();
								presenter.start();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PanoramicPTZActivity.this.finish();
							}
						});
			}
		}, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.reset();
	}

	@Override
	public void onStop() {
		super.onStop();
		presenter.release();
	}

	public class PanoramaAdapter extends RecyclerView.Adapter<PanoramaAdapter.PanoramaViewHolder> {

		/**
		 * Per-slot state: 0 untouched, 1 capturing, 2 image set, 3 empty result (also set by
		 * clear). Only state 3 slots react to taps.
		 */
		public int[] states = new int[9];

		@NonNull
		@Override
		public PanoramaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panoramic, parent, false);
			return new PanoramaViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(@NonNull PanoramaViewHolder holder, @SuppressLint("RecyclerView") final int position) {
			// Position tags let updateItemState and setItemImage find views with findViewWithTag
			// instead of keeping holder references. A slot whose view is not currently attached
			// yields null, and the callers check for that.
			holder.imageView.setTag("imageView:" + position);
			holder.loadingView.setTag("rotateView:" + position);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (states[position] == 3) {
						// Asks the presenter to redo just this step.
						presenter.goToStep(position);
					}
				}
			});
		}

		public void updateItemState(int position, boolean start) {
			// Shows or hides the spinner. On start, a slot that was in state 3 has its placeholder
			// image cleared and becomes 1. When start is false the state is left unchanged.
			RotateView itemView = (RotateView) recyclerView.findViewWithTag("rotateView:" + position);
			if (itemView != null) {
				itemView.setVisibility(start ? View.VISIBLE : View.GONE);
			}
			if (start) {
				if (states[position] == 3) {
					SquareImageView imageView = (SquareImageView) recyclerView.findViewWithTag("imageView:" + position);
					if (imageView != null) {
						imageView.setImageBitmap(null);
					}
				}
				states[position] = 1;
			}
		}


		@Override
		public int getItemCount() {
			// Always 9, matching the fixed number of capture steps.
			return states.length;
		}

		public void setItemImage(int position, String path) {
			SquareImageView imageView = (SquareImageView) recyclerView.findViewWithTag("imageView:" + position);
			if (imageView != null) {
				if (!StringUtils.isStringNULL(path)) {
					// The bitmap is decoded at the view's current size. A null decode clears the
					// image, and a recycled bitmap leaves the old one in place. Either way the
					// slot becomes state 2.
					Bitmap bitmap = PanoramaView.decodeSampledBitmap(PanoramicPTZActivity.this.getBaseContext(), path, imageView.getWidth(), imageView.getHeight());
					if (bitmap == null) {
						imageView.setImageBitmap(null);
					} else if (!bitmap.isRecycled()) {
						imageView.setImageBitmap(bitmap);
					}
					states[position] = 2;
				} else {
					imageView.setImageResource(R.drawable.local_video_play);
					states[position] = 3;
				}
			}
			// Runs even when the image view was not found, so the spinner is always hidden once a
			// result arrives.
			updateItemState(position, false);
		}

		public void clear() {
			if (states != null) {
				for (int i = 0; i < states.length; i++) {
					// Every slot becomes 3, so all placeholders are cleared again when onStatus
					// restarts them.
					states[i] = 3;
					updateItemState(i, false);
				}
			}
		}

		public class PanoramaViewHolder extends RecyclerView.ViewHolder {
			public RotateView loadingView;
			public SquareImageView imageView;

			public PanoramaViewHolder(View itemView) {
				super(itemView);
				if (itemView != null) {
					imageView = itemView.findViewById(R.id.imageView);
					loadingView = itemView.findViewById(R.id.loadingView);
				}
			}
		}
	}
}
