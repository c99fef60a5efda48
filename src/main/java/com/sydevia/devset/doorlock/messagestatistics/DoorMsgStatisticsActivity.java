/*
 * Shows per-user door lock message statistics handed over by the launching screen. initViews sets
 * the layout, then initView binds the title bar and list, and only after that does initData read
 * the serialized DoorLockOpenCountBean extra and give its user entries to a MsgUserAdapter. If the
 * extra is absent, the page shows a data error toast and closes at once.
 */
package com.sydevia.devset.doorlock.messagestatistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockOpenCountBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import statistics.MsgUserAdapter;

public class DoorMsgStatisticsActivity extends BaseActivity{

    public ListView listView;
    public MsgUserAdapter adapter;
    public DoorLockOpenCountBean openCountInfo;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onPageEvent(int pageEventId) {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.doorlock_msg_statistics_act);

        // initView has to run before initData, because initData calls setAdapter on listView, and
        // listView stays null until initView looks it up.
        initView();

        initData();

    }

    public final void initData() {

        Intent mIntent = getIntent();
        if (mIntent != null) {
            openCountInfo = (DoorLockOpenCountBean) mIntent.getSerializableExtra("doorLockOpenCountInfo");
        }

        // This null check covers two cases: no intent at all, and an intent with no
        // "doorLockOpenCountInfo" extra.
        if (openCountInfo != null) {

            adapter = new MsgUserAdapter(this, openCountInfo.getAllMsgUserInfo());

            listView.setAdapter(adapter);

        } else {

            Toast.makeText(DoorMsgStatisticsActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
            finish();

        }
    }

    public final void initView() {

        XTitleBar titleBar = findViewById(R.id.doorlock_msg_statistics_title);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setTitleText(FunSDK.TS("Message_Statistics"));

        listView = (ListView) findViewById(R.id.doorlock_msg_statistics_lv);

    }


}
