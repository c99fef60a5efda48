/*
 * Shows a list of screen-off timeouts for a device and keeps the choice in step with its
 * "Dev.ScreenWorkMode" config through FunSDK. initViews builds the list, then asks for the current
 * config with seq 0. OnFunSDKResult reads WorkTime from that reply into currentWorkTime and
 * redraws, so the matching row is ticked. Tapping a row sends a Timing config with seq 10 and
 * keeps the value in pendingWorkTime. currentWorkTime only takes that value once a seq 10 reply
 * arrives with arg1 above zero. Each request shows a wait dialog, and each result hides it.
 */
package com.sydevia.devset;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import bytes.ByteUtils;

import app.util.ViewUtilsKt;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.binding.BreathScreenBinding;

import app.AppContext;

import java.util.ArrayList;

import org.json.JSONObject;

import kotlin.Pair;

public final class BreathScreenActivity extends BaseActivity {

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Hidden before the null check, so the dialog closes even when the result is unusable.
        AppContext.hideWaitDialog();
        if (msg == null || msgContent == null) return 0;
        if (Intrinsics.areEqual("Dev.ScreenWorkMode", msgContent.str)) {
            try {
                // seq 0: config read result; seq 10: config write result
                if (msgContent.seq == 0) {
                    // The reply is JSON whose "Dev.ScreenWorkMode" object carries WorkTime; a
                    // value of 60 ticks the "1 min" row.
                    String result = ByteUtils.bytesToString(msgContent.pData);
                    JSONObject obj = new JSONObject(result).getJSONObject("Dev.ScreenWorkMode");
                    currentWorkTime = obj.getInt("WorkTime");
                    RecyclerView.Adapter<?> adapter = this.adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (msgContent.seq == 10 && msg.arg1 > 0) {
                    // A write reply with arg1 of zero or less leaves currentWorkTime and the
                    // ticked row as they were.
                    currentWorkTime = pendingWorkTime;
                    RecyclerView.Adapter<?> adapter = this.adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // Bad JSON or a missing key is printed and otherwise ignored, so the list keeps
                // its old state.
                e.printStackTrace();
            }
        }
        return 0;
    }

    public final void setupViews() {
        // binding is set in initViews before this runs; the null checks only guard the field type.
        XTitleBar titleBar = binding == null ? null : binding.titleBar;
        if (titleBar != null) titleBar.setTitleText(FunSDK.TS("TR_ScreenCloseTime"));
        if (binding != null && binding.titleBar != null) {
            binding.titleBar.setTitleColor(Color.BLACK);
        }
        if (binding != null && binding.titleBar != null) {
            binding.titleBar.setLeftClick(() -> closeActivity());
        }

        RecyclerView recyclerView = binding == null ? null : binding.recyclerView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        ArrayList<Pair<String, Integer>> options = Companion.getTimeOptions();
        BaseQuickAdapter<Pair<String, Integer>, BaseViewHolder> adapter =
                this.adapter = new BaseQuickAdapter<Pair<String, Integer>, BaseViewHolder>(
                        R.layout.item_breath_screen,
                        options
                ) {
                    @Override
                    public void convert(BaseViewHolder holder, Pair<String, Integer> item) {
                        holder.setText(R.id.tvTime, item.getFirst());
                        ImageView ivSelect = holder.getView(R.id.ivSelect);
                        View viewLine = holder.getView(R.id.viewLine);
                        ivSelect.setSelected(item.getSecond() == currentWorkTime);
                        // The divider is hidden on the last row only; with seven options, position
                        // 6 gets no line.
                        ViewUtilsKt.setVisibleOrGone(viewLine, holder.getLayoutPosition() != BreathScreenActivity.Companion.getTimeOptions().size() - 1);
                    }
                };
        RecyclerView targetRecyclerView = binding == null ? null : binding.recyclerView;
        if (targetRecyclerView != null) {
            targetRecyclerView.setAdapter(adapter);
        }
        BaseQuickAdapter<Pair<String, Integer>, BaseViewHolder> clickAdapter = this.adapter;
        if (clickAdapter != null) {
            clickAdapter.setOnItemClickListener((itemAdapter, view, position) -> onTimeItemClick(itemAdapter, view, position));
        }
    }

    private void onTimeItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Positions index the same shared list the adapter shows, so position 6 gives 0, the
        // "Never" entry.
        int time = Companion.getTimeOptions().get(position).getSecond();
        try {
            JSONObject obj = new JSONObject();
            JSONObject workModeObj = new JSONObject();
            workModeObj.put("WorkMode", "Timing");
            workModeObj.put("WorkTime", time);
            obj.put("Dev.ScreenWorkMode", workModeObj);
            obj.put("Name", "Dev.ScreenWorkMode");
            obj.put("Ret", 100);
            obj.put("SessionID", "0x0000002a");
            // seq 10 routes the reply to the write branch of OnFunSDKResult, with an 8000 timeout.
            FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Dev.ScreenWorkMode", obj.toString(), -1, 8000, 10);
            // The tapped value is only held here and is applied when the write reply confirms it.
            pendingWorkTime = time;
            AppContext.showWaitDialog(FunSDK.TS("Waiting2"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void requestWorkMode() {
        AppContext.showWaitDialog(FunSDK.TS("Waiting2"));
        // seq 0 routes the reply to the read branch of OnFunSDKResult.
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Dev.ScreenWorkMode", 0x400, -1, 8000, 0);
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        binding = BreathScreenBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNull(binding);
        setContentView(binding.getRoot());
        setupViews();
        requestWorkMode();
    }

    @Override
    public void onPageEvent(int pageCode) {
    }

    public BreathScreenBinding binding;
    /**
     * -1 matches no option, so no row is ticked until the device reply sets a real value.
     */
    public int currentWorkTime = -1;
    public BaseQuickAdapter<Pair<String, Integer>, BaseViewHolder> adapter;
    public int pendingWorkTime = -1;

    public static final class Companion {

        /**
         * Fills the shared static list on the first call and returns the same list on every later
         * call. Each label joins a number with a translated unit, as in 30 followed by TS("sSec"),
         * paired with its time value.
         */
        public final ArrayList<Pair<String, Integer>> getTimeOptions() {
            if (timeOptions.isEmpty()) {
                timeOptions.add(new Pair<>(30 + FunSDK.TS("sSec"), 30));
                timeOptions.add(new Pair<>(1 + FunSDK.TS("sMin"), 60));
                timeOptions.add(new Pair<>(2 + FunSDK.TS("sMin"), 120));
                timeOptions.add(new Pair<>(3 + FunSDK.TS("sMin"), 180));
                timeOptions.add(new Pair<>(4 + FunSDK.TS("sMin"), 240));
                timeOptions.add(new Pair<>(5 + FunSDK.TS("sMin"), 300));
                // The "Never" entry is sent and matched as WorkTime 0.
                timeOptions.add(new Pair<>(FunSDK.TS("Never"), 0));
            }
            return timeOptions;
        }
    }

    public static final Companion Companion = new Companion();
    public static final ArrayList<Pair<String, Integer>> timeOptions = new ArrayList<>();
}
