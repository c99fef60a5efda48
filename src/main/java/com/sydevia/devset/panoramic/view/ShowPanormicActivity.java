/*
 * Shows a stitched panorama built from the image paths passed under "imgList". The stitching
 * direction comes from the stored "isPositiveSitching" preference (default true), and the
 * direction button flips both the view and the preference. The preview button runs a cellular-data
 * check and then opens MonitorActivity. When PanoramaView reports a finished bitmap, it is saved
 * to the download folder and added to the gallery. A PositionTracker is attached on resume,
 * detached on pause and released on destroy.
 */
package com.sydevia.devset.panoramic.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.PanoramaView;
import com.sydevia.activity.monitor.view.MonitorActivity;

import alarm.push.CloudTipHelper;
import app.util.BitmapUtils;
import app.util.FileUtils2;
import app.util.GalleryHelper;
import common.PreferenceHelper;
import panorama.PositionTracker;

import java.io.File;
import java.util.ArrayList;

public class ShowPanormicActivity extends BaseActivity implements PanoramaView.OnPanoramaViewListener {

	public PanoramaView panoramaView;
	public Button previewButton;
	public Button directionButton;
	public PositionTracker presenter;

	public final void initData() {
		Intent intent = getIntent();
		// With no intent the screen closes before the tracker is created, which is why the
		// lifecycle methods null-check presenter. A missing list leaves the view empty, but the
		// tracker is still created.
		if (intent == null) {
			finish();
			return;
		}
		ArrayList<String> list = intent.getStringArrayListExtra("imgList");
		if (list != null) {
			boolean isPositive = PreferenceHelper.getInstance(this).getBoolean("isPositiveSitching", true);
			panoramaView.setImagePath(list);
			panoramaView.updateSitching(isPositive);
		}
		presenter = new PositionTracker(this, getDevId());
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_panoramic);
		panoramaView = findViewById(R.id.panoramaView);
		panoramaView.setOnPanormaViewListener(this);
		previewButton = findViewById(R.id.preview_btn);
		previewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloudTipHelper.getInstance().checkCellularFlow(getDevId(), ShowPanormicActivity.this, new CloudTipHelper.ResultCallback() {
					@Override
					public void onResult(boolean confirm, boolean cancel) {
						if (confirm) {
							Intent intent = new Intent(ShowPanormicActivity.this, MonitorActivity.class);
							String[] names = DataCenter.getInstance().getChannelNames();
							// Channel names are used only when there are exactly four of them;
							// otherwise a one-element array holds the current device id. Channel
							// ids follow the same rule.
							if (names != null && names.length == 4) {
								intent.putExtra("devIds", names);
							} else {
								intent.putExtra("devIds", new String[]{getDevId()});
							}
							int[] ids = DataCenter.getInstance().getChannelIds();
							if (ids != null && ids.length == 4) {
								intent.putExtra("devTypes", ids);
							} else {
								intent.putExtra("devTypes", new int[]{DataCenter.getInstance().getDeviceType(getDevId())});
							}
							intent.putExtra("fromActivity", ShowPanormicActivity.class.getSimpleName());
							ShowPanormicActivity.this.startActivity(intent);
						}
						// Runs whether or not the user confirmed, so this screen closes in both
						// cases.
						ShowPanormicActivity.this.finish();
					}
				});
			}
		});
		directionButton = findViewById(R.id.direction_btn);
		directionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored value is read rather than the view's state, so the view and the
				// preference stay in step across visits.
				boolean isPositive = PreferenceHelper.getInstance(ShowPanormicActivity.this).getBoolean("isPositiveSitching", true);
				panoramaView.updateSitching(!isPositive);
				PreferenceHelper.getInstance(ShowPanormicActivity.this).putBoolean("isPositiveSitching", !isPositive);
			}
		});
		// Runs last because it needs panoramaView to be found already.
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.release();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.presenter != null) {
			presenter.detach();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.presenter != null) {
			presenter.attach();
		}
	}

	@Override
	public void onBitmapReady(Bitmap bitmap) {
		if (bitmap != null) {
			// For example, device id "abc" gives downloadPath/abc_Panoramic.jpg, so each device
			// keeps a single panorama file.
			String fileName = MyApplication.downloadPath + File.separator + getDevId() + "_Panoramic.jpg";
			if (FileUtils2.isFilePath(fileName)) {
				// Any earlier file is deleted first so the new bitmap replaces it.
				FileUtils2.deleteFile(fileName);
			}
			BitmapUtils.saveBitmap(bitmap, fileName);
			GalleryHelper.getInstance(this).insertImageToGallery(fileName);
		}
	}

	@Override
	public void onPositionChanged(int action) {

	}

	@Override
	public void onTouchStart() {

	}

	@Override
	public void onTouchEnd() {

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onPageEvent(int eventId) {

	}
}
