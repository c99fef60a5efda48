/*
 * Shows pending cloud uploads in a list and keeps each row in step with UploadManager. Records
 * arrive through the view model's LiveData and are copied into the records list the adapter was
 * built over. The registered UploadListener then writes progress, failure and success into that
 * list and refreshes rows by position. Row buttons and the all-control text call UploadManager to
 * pause, resume, retry or cancel, briefly showing a loading dialog whose dismissal is posted on a
 * main-thread handler. onDestroy drops the listener and any pending posts.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel;
import com.sydevia.base.BaseVMFragment;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.dialog.AppDialogs;

import common.DeviceUtils;

import app.binding.UploadRecordFragmentBinding;

import loading.LoadingDialog;

import state.UploadState;

import upload.UploadListener;
import cloud.zallario.UploadManager;

import app.util.ViewUtilsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadFragment extends BaseVMFragment<UploadRecordFragmentBinding, UploadRecordViewModel> {
    /**
     * Main-looper handler used to post hideLoadingTask after a delay. onDestroy clears everything
     * still queued on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Indexes in this list are the adapter positions used by the listener and the click handlers,
     * so it has to change together with an adapter notification.
     */
    public final ArrayList<LocalUploadRecord> records = new ArrayList<>();
    public final BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> adapter = new UploadRecordAdapter(this.records);
    public final UploadListener listener = new UploadListener() {
        @Override
        public void onProgress(ConcurrentHashMap<String, Integer> map) {
            Iterable<LocalUploadRecord> records = UploadFragment.this.getRecords();
            UploadFragment uploadFragment = UploadFragment.this;
            // Walks records in list order, keeping index equal to the adapter position, and leaves
            // records whose path is absent from the map alone. For example, with records [b.jpg,
            // a.jpg] and a map holding a.jpg → 40, only a.jpg gets progress 40 and the uploading
            // state, and only row 1 is refreshed.
            int index = 0;
            for (LocalUploadRecord localUploadRecord : records) {
                int next = index + 1;
                LocalUploadRecord record = localUploadRecord;
                Integer progress = map.get(record.getPath());
                if (progress != null) {
                    record.setProgress(progress.intValue());
                    record.setState(UploadState.STATE_UPLOAD.getValue());
                    uploadFragment.getAdapter().notifyItemChanged(index);
                }
                index = next;
            }
        }

        @Override
        public void onUploadFailed(LocalUploadRecord localUploadRecord) {
            Iterator<LocalUploadRecord> it = UploadFragment.this.getRecords().iterator();
            // errorIndex stays null when no record equals the failed one, and then nothing is
            // refreshed. When records do match, it ends on the last matching position.
            Integer errorIndex = null;
            int index = 0;
            while (it.hasNext()) {
                Object element = it.next();
                int next = index + 1;
                LocalUploadRecord record = (LocalUploadRecord) element;
                if (Intrinsics.areEqual(record, localUploadRecord)) {
                    errorIndex = Integer.valueOf(index);
                    record.setState(UploadState.STATE_ERROR.getValue());
                }
                index = next;
            }
            if (errorIndex == null) {
                return;
            }
            UploadFragment.this.getAdapter().notifyItemChanged(errorIndex.intValue());
        }

        @Override
        public void onUploadSucceeded(LocalUploadRecord localUploadRecord) {
            // Removes the finished record from the list and its row, then hides the all-control
            // button once no records remain.
            UploadFragment.this.getAdapter().remove(localUploadRecord);
            UploadRecordFragmentBinding binding = UploadFragment.this.getBinding();
            TextView allControl;
            if (binding == null || (allControl = binding.tvAllControl) == null) {
                return;
            }
            ViewUtilsKt.setVisibleOrGone(allControl, UploadFragment.this.getRecords().size() != 0);
        }
    };
    /**
     * Kept as one field so every postDelayed reuses the same Runnable, which onDestroy's
     * removeCallbacksAndMessages(null) then drops.
     */
    public final Runnable hideLoadingTask = () -> hideLoading(this);

    public UploadFragment() {
        super(UploadFragmentInflater.INSTANCE, UploadRecordViewModel.class);
    }

    /**
     * Runs when the cancel dialog is confirmed. The task is cancelled and deleted in UploadManager
     * before its row is removed, and the all-control button hides when the list becomes empty.
     */
    public static final void onCancelTaskConfirmed(LocalUploadRecord localUploadRecord, UploadFragment uploadFragment, View view) {
        UploadManager.INSTANCE.cancelAndDelete(localUploadRecord);
        uploadFragment.adapter.remove(localUploadRecord);
        UploadRecordFragmentBinding binding = uploadFragment.getBinding();
        TextView allControl;
        if (binding == null || (allControl = binding.tvAllControl) == null) {
            return;
        }
        ViewUtilsKt.setVisibleOrGone(allControl, uploadFragment.records.size() != 0);
    }

    public static final void hideLoading(UploadFragment uploadFragment) {
        LoadingDialog.getInstance(uploadFragment.getActivity()).dismiss();
    }

    /**
     * Flips the view's selected state first, then acts on the new value. Selected pauses every
     * upload and relabels the button to continue; unselected resumes them and relabels it to stop
     * all. The label thus names what the next click will do.
     */
    public static final void onAllControlClick(UploadFragment uploadFragment, View view) {
        view.setSelected(!view.isSelected());
        TextView textView = null;
        if (view.isSelected()) {
            UploadRecordFragmentBinding binding = uploadFragment.getBinding();
            if (binding != null) {
                textView = binding.tvAllControl;
            }
            if (textView != null) {
                textView.setText(FunSDK.TS("TR_CLOUD_Continue"));
            }
            uploadFragment.pauseAllUploads();
            return;
        }
        UploadRecordFragmentBinding binding2 = uploadFragment.getBinding();
        if (binding2 != null) {
            textView = binding2.tvAllControl;
        }
        if (textView != null) {
            textView.setText(FunSDK.TS("TR_CLOUD_Cloud_Disk_All_Stop"));
        }
        uploadFragment.resumeAllTasks();
    }

    /**
     * Replaces the contents in place rather than swapping the list, so the adapter keeps the same
     * list object. An empty list hides the all-control button, and the full refresh runs after the
     * copy.
     */
    public static final void onRecordsChanged(UploadFragment uploadFragment, List list) {
        uploadFragment.records.clear();
        uploadFragment.records.addAll(list);
        UploadRecordFragmentBinding binding = uploadFragment.getBinding();
        TextView allControl;
        if (binding != null && (allControl = binding.tvAllControl) != null) {
            ViewUtilsKt.setVisibleOrGone(allControl, uploadFragment.records.size() != 0);
        }
        uploadFragment.adapter.notifyDataSetChanged();
    }

    // Bit 0 of mask set: use the default delay of 2000 ms.
    public static void showLoadingThenHideDefault(UploadFragment uploadFragment, long delay, int mask, Object marker) {
        // pauseAllUploads passes delay 0 with mask 1, which yields 2000 ms. Mask 0 would keep the
        // given delay.
        uploadFragment.showLoadingThenHide((mask & 1) != 0 ? 2000L : delay);
    }

    public final BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> getAdapter() {
        return this.adapter;
    }

    public final ArrayList<LocalUploadRecord> getRecords() {
        return this.records;
    }

    @Override
    public void initViews() {
        // Records are requested first. LiveData hands its latest value to a newly attached
        // observer, so results stored before the observe call below are still delivered. Progress
        // callbacks arriving before any records load find no match and change nothing.
        resetModel();
        UploadManager.INSTANCE.addUploadListener(this.listener);
        setupRecyclerView();
        UploadRecordFragmentBinding binding = getBinding();
        TextView textView = binding == null ? null : binding.tvAllControl;
        if (textView != null) {
            textView.setOnClickListener(view -> onAllControlClick(this, view));
        }
        UploadRecordViewModel viewModel = getViewModel();
        LiveData recordsData = viewModel == null ? null : viewModel.getUploadRecords();
        if (recordsData != null) {
            recordsData.observe(this, (Observer<List>) list -> onRecordsChanged(this, list));
        }
    }

    /**
     * Shows the loading dialog for 1000 ms and asks UploadManager to resume every task. When
     * UploadManager invokes the passed callback, it marks every local record as uploading and
     * refreshes the whole list.
     */
    public final void resumeAllTasks() {
        showLoadingThenHide(1000L);
        final class ResumeCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            ResumeCallback() {
                super(0);
            }

            @Override
            public Object invoke() {
                markAllUploading();
                return kotlin.Unit.INSTANCE;
            }

            public final void markAllUploading() {
                for (LocalUploadRecord localUploadRecord : UploadFragment.this.getRecords()) {
                    localUploadRecord.setState(UploadState.STATE_UPLOAD.getValue());
                }
                UploadFragment.this.getAdapter().notifyDataSetChanged();
            }
        }
        UploadManager.INSTANCE.resumeAllTasksAsync(new ResumeCallback());
    }

    public final void resetModel() {
        UploadRecordViewModel viewModel = getViewModel();
        if (viewModel == null) {
            return;
        }
        viewModel.loadRecords();
    }

    /**
     * Each call posts its own hide, so overlapping calls dismiss the dialog at the earliest
     * deadline.
     */
    public final void showLoadingThenHide(long delayMillis) {
        LoadingDialog.getInstance(getActivity()).show();
        this.handler.postDelayed(this.hideLoadingTask, delayMillis);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops UploadManager from calling into this destroyed fragment. Clearing
        // the handler drops any pending hideLoading post.
        UploadManager.INSTANCE.removeUploadListener(this.listener);
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public final void confirmCancelTask(final LocalUploadRecord localUploadRecord) {
        // The confirm click carries the record captured here, not a position, so the chosen record
        // is the one cancelled even if rows shift while the dialog is open.
        AppDialogs.showCenteredDialogCancelable(getContext(), FunSDK.TS("Delete"), FunSDK.TS("TR_CLOUD_Cloud_Disk_Cancel_Task"), FunSDK.TS("cancel"), FunSDK.TS("ok"), null, view -> onCancelTaskConfirmed(localUploadRecord, this, view), false);
    }

    /**
     * Stops every task in UploadManager, then marks each local record stopped so the adapter shows
     * it as paused. The loading dialog stays up for 2000 ms through the default-delay path.
     */
    public final void pauseAllUploads() {
        showLoadingThenHideDefault(this, 0L, 1, null);
        UploadManager.INSTANCE.stopAllTasks();
        for (LocalUploadRecord localUploadRecord : this.records) {
            localUploadRecord.setState(UploadState.STATE_STOP.getValue());
        }
        this.adapter.notifyDataSetChanged();
    }

    public final void setupRecyclerView() {
        RecyclerView recyclerView;
        RecyclerView recyclerView2;
        UploadRecordFragmentBinding binding = getBinding();
        if (binding != null && (recyclerView2 = binding.recyclerView) != null) {
            recyclerView2.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        UploadRecordFragmentBinding binding2 = getBinding();
        if (binding2 != null && (recyclerView = binding2.recyclerView) != null) {
            recyclerView.setAdapter(this.adapter);
        }
        this.adapter.addChildClickViewIds(R.id.ivUploadSwitch, R.id.ivCancelTask);
        this.adapter.setOnItemChildClickListener((quickAdapter, view, position) -> onItemChildClick(this, quickAdapter, view, position));
        UploadRecordFragmentBinding binding3 = getBinding();
        // Change animations are turned off only for a SimpleItemAnimator, so the frequent
        // notifyItemChanged calls from onProgress redraw rows without a change animation. A null
        // or other animator is left as is.
        RecyclerView.ItemAnimator itemAnimator = null;
        boolean isSimpleAnimator = true;
        RecyclerView recyclerView3;
        if (binding3 != null && (recyclerView3 = binding3.recyclerView) != null) {
            itemAnimator = recyclerView3.getItemAnimator();
        }
        if (itemAnimator != null) {
            isSimpleAnimator = itemAnimator instanceof SimpleItemAnimator;
        }
        if (!isSimpleAnimator) {
            return;
        }
        UploadRecordFragmentBinding binding4 = getBinding();
        if (binding4 == null || (recyclerView2 = binding4.recyclerView) == null) {
            itemAnimator = null;
        } else {
            itemAnimator = recyclerView2.getItemAnimator();
        }
        SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator;
        if (simpleItemAnimator == null) {
            return;
        }
        simpleItemAnimator.setSupportsChangeAnimations(false);
    }

    public static final void onItemChildClick(final UploadFragment uploadFragment, BaseQuickAdapter quickAdapter, View view, int i) {
        // The click position indexes records directly, which relies on records and the adapter
        // holding rows in the same order.
        final LocalUploadRecord record = uploadFragment.records.get(i);
        int id = view.getId();
        if (id == R.id.ivCancelTask) {
            uploadFragment.confirmCancelTask(record);
        } else if (id == R.id.ivUploadSwitch) {
            if (DeviceUtils.isFastClick()) {
                return;
            }
            // A selected switch marks a paused record.
            view.setSelected(!view.isSelected());
            // A newly selected switch goes to startUpload, which leaves the record's state and row
            // untouched. A newly unselected switch shows loading for 1000 ms, retries the upload,
            // marks the record uploading and refreshes just this row.
            if (view.isSelected()) {
                uploadFragment.startUpload(record);
            } else {
                uploadFragment.showLoadingThenHide(1000L);
                UploadManager.INSTANCE.retryUpload(record);
                record.setState(UploadState.STATE_UPLOAD.getValue());
                quickAdapter.notifyItemChanged(i);
            }
        }
    }

    public final void startUpload(LocalUploadRecord localUploadRecord) {
        // Calls UploadManager.stopUpload on the record, then shows the loading dialog for 1000 ms.
        // No local state or row is updated here.
        UploadManager.INSTANCE.stopUpload(localUploadRecord);
        showLoadingThenHide(1000L);
    }
}
