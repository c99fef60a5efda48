/*
 * Dialog that reports the reward for a completed coin task. newInstance stores the result bean as
 * a Serializable under "data", and setupContent reads it back to fill the title, message and coin
 * count with strings localized through FunSDK.TS. The OK button only dismisses. CoinWebFragment
 * shows it when a task result arrives.
 */
package com.sydevia.activity.coin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.base.BaseDialog;
import com.sydevia.data.CoinTaskFinishBean;

public class CoinTaskDialog extends BaseDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_coin_task;
    }

    public static CoinTaskDialog newInstance(CoinTaskFinishBean coinTaskFinishBean) {

        Bundle args = new Bundle();
        args.putSerializable("data", coinTaskFinishBean);

        CoinTaskDialog fragment = new CoinTaskDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupContent() {
        TextView tvOk = getDialog().findViewById(R.id.tvCoinDialogOk);
        tvOk.setText(FunSDK.TS("I_Konw"));

        // Without arguments only the OK label is set, and the other views keep whatever text the
        // layout gives them.
        if (getArguments() == null)
            return;
        CoinTaskFinishBean coinTaskFinishBean = (CoinTaskFinishBean) getArguments().getSerializable("data");
        TextView title = getDialog().findViewById(R.id.tvCoinDialogTitle);
        TextView coinAward = getDialog().findViewById(R.id.tvCoinCount);
        TextView content = getDialog().findViewById(R.id.tvCoinDialogContent);

        content.setText(FunSDK.TS("TR_CLOUD_Congratulations_for"));
        int taskTimes = coinTaskFinishBean.getTaskTimes();
        int execTimes = coinTaskFinishBean.getExecTimes();
        // Progress is appended only for a partly done task: execTimes 1 of taskTimes 3 gives
        // "<finished text> 1/3", while 3 of 3 shows the finished text alone.
        if (taskTimes == execTimes) {
            title.setText(FunSDK.TS("TR_CLOUD_Task_finished"));
        } else {
            title.setText(FunSDK.TS("TR_CLOUD_Task_finished") + " " + execTimes + "/" + taskTimes);
        }

        // For example, 20 award coins shows as "20 " followed by the localized points label.
        coinAward.setText(coinTaskFinishBean.getAwardCoins() + " " + FunSDK.TS("TR_Cloud_Points"));

        tvOk.setOnClickListener(this::onOkClicked);
    }

    private void onOkClicked(View v) {
        dismiss();
    }
}
