/*
 * Shows a device's voice tips as a selectable list and returns the chosen voice enum to the caller
 * in the "voiceType" result extra. initViews sets the layout, initView wires the list and title
 * bar, and then initData reads "devId", "voiceTips" and "selected" from the launching intent and
 * hands the tips to a VoiceTipHolder. The inner adapter reads its rows from that holder and marks
 * the row whose enum equals selectedVoiceType. Tapping an ordinary row sets the result and
 * finishes at once. Enums -2 and 550 first open BellCustomizeActivity, and the result is set when
 * that screen returns with request code 1.
 */
package com.sydevia.devset.alarmbell.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voice.VoiceTipHolder;
import app.view.VoiceTipView;
import com.cz.czeye.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.VoiceTipBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.List;

public class DeviceAlarmBellActivity extends BaseActivity implements VoiceTipView {
    public RecyclerView recyclerView;
    public VoiceTipHolder presenter;

    /**
     * Voice enum of the row shown as chosen; it is seeded from the "selected" extra and
     * overwritten on each row tap before the list is rebound.
     */
    public int selectedVoiceType;
    public AlarmBellAdapter adapter;
    /**
     * A missing intent or a missing "voiceTips" list finishes the activity without setting any
     * result.
     */
    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        adapter = new AlarmBellAdapter();
        recyclerView.setAdapter(adapter);

        String devId = intent.getStringExtra("devId");
        List<VoiceTipBean> tips = (List<VoiceTipBean>) intent.getSerializableExtra("voiceTips");
        // Defaults to 0 when the extra is absent, so a tip whose enum is 0 would then appear
        // selected.
        selectedVoiceType = intent.getIntExtra("selected",0);
        if (tips != null) {
            // presenter is only created when tips exist; the adapter takes every row and the row
            // count from it.
            presenter = new VoiceTipHolder(this, devId);
            presenter.setTips(tips);
        } else {

            finish();
        }
    }

    public final void initView() {
        recyclerView = findViewById(R.id.device_alarm_bell_list);
        XTitleBar title = findViewById(R.id.device_alarm_bell_title);
        title.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The layout must be set first so that the findViewById calls in initView resolve, and
        // initData needs the list view that initView found.
        setContentView(R.layout.activity_device_bell_select);
        initView();
        initData();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Ignores every SDK message and returns 0.
        return 0;
    }

    @Override
    public void onPageEvent(int eventID) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1: returning from BellCustomizeActivity
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The result is 550 here even when the tapped row had enum -2, because both customize
            // rows share request code 1.
            Intent intent = new Intent();
            intent.putExtra("voiceType",550);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Holds no list of its own: the row count and row content are read from presenter.getTips() on
     * every call.
     */
    public class AlarmBellAdapter extends RecyclerView.Adapter<AlarmBellAdapter.AlarmBellViewHolder> {

        @Override
        public AlarmBellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_device_alarm_bell, parent, false);
            return new AlarmBellViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AlarmBellViewHolder holder, int position) {

            // Skips a position past the current tips size, and that row also keeps the divider
            // settings of its recycled holder.
            if (presenter.getTips() != null && position < presenter.getTips().size()) {
                VoiceTipBean bean = presenter.getTips().get(position);
                if (bean != null) {
                    holder.item.setTitle(bean.getVoiceText());
                    int voiceType = bean.getVoiceEnum();

                    // Example: when launched with "selected" 3, only a row whose enum is 3 gets
                    // right image 1. Every other row gets 0, which also clears a mark left on a
                    // recycled holder.
                    if (voiceType == selectedVoiceType) {
                        holder.item.setRightImage(1);
                    } else {
                        holder.item.setRightImage(0);
                    }

                    // Tapping the right-hand image runs the row's own click handler, so both taps
                    // lead to the same selection and result.
                    holder.item.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                        @Override
                        public void onRightClick(ListSelectItem item, View rightView) {
                            holder.item.performClick();
                        }
                    });

                    holder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedVoiceType = bean.getVoiceEnum();
                            // Rebinds all rows so the mark moves to the tapped row before this
                            // screen finishes or opens the customize screen.
                            notifyDataSetChanged();
                            // Voice enums -2 and 550 both lead to the customize screen, passing
                            // presenter.getName() as "devId". For them the result and finish are
                            // left to onActivityResult, after the customize screen returns.
                            if (bean.getVoiceEnum() == -2 || bean.getVoiceEnum() == 550) {
                                Intent intent1 = new Intent(DeviceAlarmBellActivity.this, BellCustomizeActivity.class);
                                intent1.putExtra("devId",presenter.getName());
                                startActivityForResult(intent1,  1);
                                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                            } else {
                                // Any other enum is returned directly; for example, a row with
                                // enum 5 finishes with voiceType 5.
                                Intent intent = new Intent();
                                intent.putExtra("voiceType",bean.getVoiceEnum());
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        }
                    });
                }
                // Hides the divider above the first row and below the last row only; recycled
                // holders are switched back on for every other row.
                holder.item.setShowTopLine(position != 0);
                holder.item.setShowBottomLine(position != getItemCount() - 1);
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows when the holder has no tips list.
            return presenter.getTips() != null ? presenter.getTips().size() : 0;
        }

        public class AlarmBellViewHolder extends RecyclerView.ViewHolder {
            public ListSelectItem item;

            public AlarmBellViewHolder(View itemView) {
                super(itemView);
                item = itemView.findViewById(R.id.item);
            }
        }
    }
}
