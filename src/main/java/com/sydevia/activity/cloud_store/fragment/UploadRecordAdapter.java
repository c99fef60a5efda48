/*
 * Binds each LocalUploadRecord to an item_upload_record row: the thumbnail and file name from the
 * record's path, a size-progress text, a percentage or paused label, the switch icon and the
 * progress bar. Sizes are read from the file on disk, and a missing file reads as zero length.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.data.LocalUploadRecord;

import common.DeviceUtils;

import state.UploadState;

import app.util.ViewUtilsKt;

import java.io.File;
import java.util.ArrayList;

public final class UploadRecordAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> {
    public UploadRecordAdapter(ArrayList<LocalUploadRecord> arrayList) {
        super(R.layout.item_upload_record, arrayList);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, LocalUploadRecord localUploadRecord) {
        TextView titleView = (TextView) baseViewHolder.getView(R.id.tvTitle);
        TextView sizeProgressView = (TextView) baseViewHolder.getView(R.id.tvSizeProgress);
        TextView progressTextView = (TextView) baseViewHolder.getView(R.id.tvProgress);
        ImageView switchView = (ImageView) baseViewHolder.getView(R.id.ivUploadSwitch);
        ProgressBar progressBar = (ProgressBar) baseViewHolder.getView(R.id.progress);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivImage);
        File file = new File(localUploadRecord.getPath());
        ViewUtilsKt.loadImageWithDefaults(imageView, localUploadRecord.getPath(), 0, false, null, 14, null);
        titleView.setText(file.getName());
        // At progress 0 a fixed 0kb is shown. Otherwise the uploaded size is the file length
        // scaled by the percentage: a 2,000,000-byte file at 25 reports 500,000 bytes against the
        // full size.
        if (localUploadRecord.getProgress() == 0) {
            sizeProgressView.setText(Intrinsics.stringPlus("0kb / ", DeviceUtils.formatFileSize(file.length())));
        } else {
            sizeProgressView.setText(DeviceUtils.formatFileSize((file.length() * localUploadRecord.getProgress()) / 100) + " / " + DeviceUtils.formatFileSize(file.length()));
        }
        // Only the uploading state shows a percentage with the switch unselected. Every other
        // state, such as stopped or failed, shows the paused label with the switch selected,
        // matching the fragment's reading of a selected switch as paused.
        if (localUploadRecord.getState() == UploadState.STATE_UPLOAD.getValue()) {
            StringBuilder sb = new StringBuilder();
            sb.append(localUploadRecord.getProgress());
            sb.append('%');
            progressTextView.setText(sb.toString());
            switchView.setSelected(false);
        } else {
            progressTextView.setText(FunSDK.TS("TR_CLOUD_Paused"));
            switchView.setSelected(true);
        }
        progressBar.setProgress(localUploadRecord.getProgress());
    }
}
