/*
 * Binds uploaded records into list rows showing a thumbnail, the file name, and the size with
 * creation time, and tracks which records the user has selected. The selection lives in a HashSet
 * handed in by the caller, so the caller reads the chosen records directly from it. Each row's
 * checkbox visibility follows selectMode, and the box is checked when its record is in the set.
 * Tapping a row flips the checkbox and the checkbox listener adds or removes that row's record,
 * while setSelectMode rebinds every row.
 */
package app.calrerio;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.czeye.R;
import com.sydevia.data.UploadedCalreRio;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.BaseQuickAdapter;
import common.DeviceUtils;
import app.util.ViewUtilsKt;

import java.util.HashSet;
import java.util.List;

public final class UploadedRecordAdapter extends BaseQuickAdapter<UploadedCalreRio, BaseViewHolder> implements LoadMoreModule {
    /**
     * Read by convert on every bind; change it through setSelectMode so that visible rows are
     * rebound.
     */
    public boolean selectMode;
    public HashSet<UploadedCalreRio> selectedRecords;

    public UploadedRecordAdapter(List<UploadedCalreRio> list, HashSet<UploadedCalreRio> selectSet) {
        super(R.layout.item_uploaded_record, list);
        // The set is kept by reference, so selections made here are seen by whoever passed it in.
        this.selectedRecords = selectSet;
    }

    public static final void handleItemClick(CheckBox ivSelector, UploadedRecordAdapter adapter, BaseViewHolder holder, View view) {
        // Flipping the box also fires its OnCheckedChangeListener, which runs handleCheckedChange
        // with the new state; the add or remove below repeats that change, and because HashSet add
        // and remove are idempotent the set ends up the same.
        ivSelector.setChecked(!ivSelector.isChecked());
        if (ivSelector.isChecked()) {
            // The record is looked up by the holder's adapter position at click time, not by the
            // item given to convert.
            adapter.selectedRecords.add(adapter.getData().get(holder.getBindingAdapterPosition()));
        } else {
            adapter.selectedRecords.remove(adapter.getData().get(holder.getBindingAdapterPosition()));
        }
    }

    public static final void handleCheckedChange(UploadedRecordAdapter adapter, BaseViewHolder holder, CompoundButton button, boolean checked) {
        if (checked) {
            adapter.selectedRecords.add(adapter.getData().get(holder.getBindingAdapterPosition()));
        } else {
            adapter.selectedRecords.remove(adapter.getData().get(holder.getBindingAdapterPosition()));
        }
    }

    @Override
    public void convert(BaseViewHolder holder, UploadedCalreRio item) {
        holder.setText(R.id.tvTitle, item.getFile_name());
        CheckBox ivSelector = (CheckBox) holder.getView(R.id.ivSelector);
        ConstraintLayout clItemRoot = (ConstraintLayout) holder.getView(R.id.clItemRoot);
        ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);
        TextView tvSizeDate = (TextView) holder.getView(R.id.tvSizeDate);
        final ImageView imageView = ivImage;
        final TextView textView = tvSizeDate;
        ViewUtilsKt.loadImageWithDefaults(imageView, item.getImg(), 0, true, null, 10, null);
        ViewUtilsKt.setVisibleOrInvisible(ivSelector, this.selectMode);
        // The state is set before this bind's listener is attached; if a recycled view still holds
        // an earlier listener, it fires with a state that already matches the set, so its add or
        // remove changes nothing.
        ivSelector.setChecked(this.selectedRecords.contains(getData().get(holder.getBindingAdapterPosition())));
        clItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UploadedRecordAdapter.handleItemClick(ivSelector, UploadedRecordAdapter.this, holder, view);
            }
        });
        ivSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UploadedRecordAdapter.handleCheckedChange(UploadedRecordAdapter.this, holder, buttonView, isChecked);
            }
        });
        // The formatted size and the creation time string are joined with " | ".
        textView.setText(DeviceUtils.formatSize(item.getSize()) + " | " + item.getCreate_time_str());
    }

    /**
     * The argument becomes selectMode as is; notifyDataSetChanged rebinds all rows so convert
     * shows or hides each checkbox.
     */
    public final void setSelectMode(boolean normalMode) {
        this.selectMode = normalMode;
        notifyDataSetChanged();
    }
}
