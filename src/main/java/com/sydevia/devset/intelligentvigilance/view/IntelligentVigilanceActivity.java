/*
 * Edits a device's human-detection settings: the main switch, tracking, the perimeter rule and
 * whether that rule is a line or an area. initViews binds the rows. initData then reads the launch
 * extras, shows a loading dialog and asks a HumanDetectionManager for the channel's rule limits,
 * and onVisibleChanged later dismisses that dialog and fills the rows from the manager. Each
 * toggle writes to the manager and saves at once through requestRefresh, while editing the line or
 * area geometry is handed to AlertSetActivity, whose result is merged in onActivityResult. A
 * successful save reported through onEnabledChanged sets saved, which decides whether
 * finishWithResult hands the edited bean back to the caller.
 */
package com.sydevia.devset.intelligentvigilance.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.sydevia.dialog.AppDialogs;
import app.renrania.HumanDetectionManager;
import ui.callback.ToggleListener;

/**
 * Receives onEnabledChanged and onVisibleChanged as a ToggleListener; ruleHelper is built with
 * this activity as its first argument.
 */
public class IntelligentVigilanceActivity extends BaseActivity implements XTitleBar.LeftClickListener ,ToggleListener{
    public XTitleBar titleBar; //标题栏
    public ListSelectItem humanSwitchItem; //人形侦测开关
    public ListSelectItem trackItem; //跟踪
    public ListSelectItem lineItem; //设置警戒线
    public ListSelectItem areaItem; //警戒区域
    public ListSelectItem perimeterItem; //周界开关
    public LinearLayout perimeterLayout; //周界设置布局
    public HumanDetectionManager ruleHelper; //人形侦测配置
    /**
     * Set only in onEnabledChanged and never reset, so one successful save in the session is
     * enough for finishWithResult to return RESULT_OK.
     */
    public boolean saved; //是否保存成功

    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_human_detection);

        // initView must run before initData, because initData sets the title on titleBar and the
        // click handlers need the rows bound.
        initView(); //view初始化
        initData(); //逻辑数据初始化
    }

    public final void initView(){
        //title
        titleBar = findViewById(R.id.xb_dev_alarm_title);
        // Back on the title bar goes through finishWithResult, so a successful save still reaches
        // the caller.
        titleBar.setLeftClick(this::onBackClick);
        titleBar.setRightTvClick(this::onSaveClick); // 点击保存

        //人形侦测开关
        humanSwitchItem = findViewById(R.id.lsi_human_detection_switch);

        //人形侦测跟踪
        trackItem = findViewById(R.id.lsi_human_detection_track);

        //警戒线
        lineItem = findViewById(R.id.lsi_human_detection_line);

        //警戒区域
        areaItem = findViewById(R.id.lsi_human_detection_area);

        //周界
        perimeterItem = findViewById(R.id.lsi_human_detection_perimeter);

        //周界布局
        perimeterLayout = findViewById(R.id.ll_human_detection_perimeter);

        humanSwitchItem.setOnRightClick(this::onHumanSwitchRightClick);
        trackItem.setOnRightClick(this::onTrackRightClick);
        areaItem.setOnRightClick(this::onAreaRightClick);
        // Clicks on the row bodies of the area and line items are passed to this activity;
        // onPageEvent handles both ids by opening the editor.
        areaItem.setOnClickListener(this);
        lineItem.setOnRightClick(this::onLineRightClick);
        lineItem.setOnClickListener(this);
        perimeterItem.setOnRightClick(this::onPerimeterRightClick);
    }

    /**
     * Acts on the switch's current value: 1 shows the perimeter and track rows and keeps the
     * perimeter flag in step with its row; any other value hides them and disables human
     * detection.
     */
    private void onHumanSwitchRightClick(ListSelectItem listSelectItem, View view) {
        if (humanSwitchItem.getRightValue() == 1){
            //判断开关打开，显示周界，跟踪
            perimeterItem.setVisibility(View.VISIBLE);
            trackItem.setVisibility(View.VISIBLE);
            if (perimeterItem.getRightValue() == 1){
                perimeterLayout.setVisibility(View.VISIBLE);
                ruleHelper.setPedRuleEnabled(true);
            }else if (perimeterItem.getRightValue() == 0){
                perimeterLayout.setVisibility(View.GONE);
                ruleHelper.setPedRuleEnabled(false);
            }
            // With tracking on but no motion human detection support, enabling is left to a
            // confirm dialog, and nothing is saved until the user picks an option.
            if (ruleHelper.isDetectTrackEnabled() && !ruleHelper.isMotionHumanDetectionSupported()){
                AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Human_Tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //确定
                        ruleHelper.setRenraNiaEnabled(true);
                        requestRefresh();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消
                        humanSwitchItem.setRightImage(0);
                        perimeterItem.setVisibility(View.GONE);
                        trackItem.setVisibility(View.GONE);
                        if (perimeterItem.getRightValue() == 1 ){
                            perimeterLayout.setVisibility(View.GONE);
                            ruleHelper.setPedRuleEnabled(true);
                        }else {
                            perimeterLayout.setVisibility(View.GONE);
                            ruleHelper.setPedRuleEnabled(false);
                        }
                        requestRefresh();
                    }
                });
            }else {
                // No conflict to confirm, so the switch is enabled and saved immediately.
                ruleHelper.setRenraNiaEnabled(true);
                requestRefresh();
            }
        }else {
            trackItem.setVisibility(View.GONE);
            perimeterItem.setVisibility(View.GONE);
            // Switching off hides the perimeter layout but keeps the perimeter flag equal to its
            // row, so switching back on shows the same perimeter state.
            ruleHelper.setRenraNiaEnabled(false);
            if (perimeterItem.getRightValue() == 1 ){
                perimeterLayout.setVisibility(View.GONE);
                ruleHelper.setPedRuleEnabled(true);
            }else {
                perimeterLayout.setVisibility(View.GONE);
                ruleHelper.setPedRuleEnabled(false);
            }
            requestRefresh();
        }
    }

    private void onTrackRightClick(ListSelectItem listSelectItem, View view) {
        // Row value 1 turns track display on; any other value turns it off. The change is saved
        // right away.
        if (trackItem.getRightValue() == 1){
            ruleHelper.setHumanShowTrack(true);
        }else {
            ruleHelper.setHumanShowTrack(false);
        }
        requestRefresh();
    }

    /**
     * Acts only when the area row is on: it switches the rule type to line (0) and clears the area
     * row. Nothing is saved here.
     */
    private void onLineRightClick(ListSelectItem listSelectItem, View view) {
        if (areaItem.getRightValue() == 1){
            ruleHelper.setPedRuleType(0); //设置警戒线
            areaItem.setRightImage(0);
        }
    }

    /**
     * Mirror of onLineRightClick: only when the line row is on, the type becomes area (1) and the
     * line row is cleared. Nothing is saved here.
     */
    private void onAreaRightClick(ListSelectItem listSelectItem, View view) {
        if (lineItem.getRightValue() == 1){
            ruleHelper.setPedRuleType(1); //设置警戒区域
            lineItem.setRightImage(0);
        }
    }

    /**
     * Shows the perimeter settings layout and enables the rule together, then saves.
     */
    private void onPerimeterRightClick(ListSelectItem listSelectItem, View view) {
        if (perimeterItem.getRightValue() == 1){
            perimeterLayout.setVisibility(View.VISIBLE);
            ruleHelper.setPedRuleEnabled(true);
        }else {
            perimeterLayout.setVisibility(View.GONE);
            ruleHelper.setPedRuleEnabled(false);
        }
        requestRefresh();
    }

    @Override
    public void onEnabledChanged(boolean isEnabled) {
        // Dismisses the loading dialog from onSaveClick; a false result only dismisses it and
        // shows no message.
        getHelper().dismiss(); // 隐藏加载框
        if (isEnabled){
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            saved = true;
        }
    }

    public final void initData(){
        //获取是否隐藏主动侦测开关
        Intent intent = getIntent();
        if (intent == null){
            finish();
            return;
        }
        // is_only_show_rule hides the main switch row; a missing or empty detection_title falls
        // back to the translated default title.
        boolean isOnlyShowRule = intent.getBooleanExtra("is_only_show_rule", false);
        String title = intent.getStringExtra("detection_title");
        if (StringUtils.isStringNULL(title)){
            title = FunSDK.TS("Intelligent_Vigilance");
        }
        boolean isNvr = intent.getBooleanExtra("isNvr",false);
        if (isOnlyShowRule) {
            setViewVisibility2(R.id.ll_human_detection_switch, View.GONE);
        } else {
            setViewVisibility2(R.id.ll_human_detection_switch, View.VISIBLE);
        }

        titleBar.setTitleText(title);
        getHelper().show(); // 显示加载框
        // ruleHelper is created only here, after the intent check, so an early finish leaves it
        // null, which onDestroy checks.
        ruleHelper = new HumanDetectionManager(this,isNvr);
        ruleHelper.refreshChannelRuleLimit(); // 获取配置
    }

    private void onBackClick() {
        finishWithResult();
    }

    private void onSaveClick() {
        // The loading dialog appears only when saveHumanDetection returns true; onEnabledChanged
        // dismisses it.
        if (ruleHelper.saveHumanDetection()){
            getHelper().show(); // 显示加载框
        }
    }

    public final void finishWithResult(){
        // Without a successful save no result is set, so the caller receives the default cancelled
        // result.
        if (saved){
            Intent intent = new Intent();
            intent.putExtra("HumanDetection",ruleHelper.getHumanDetection());
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    /**
     * Every toggle handler calls this, so changes are saved without the Save button; unlike
     * onSaveClick it shows no loading dialog.
     */
    public final void requestRefresh(){
        ruleHelper.saveHumanDetection(); // 设置
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        getHelper().dismiss(); // 隐藏加载框显示
        if (isVisible){
            // 刷新UI
            trackItem.setVisibility(ruleHelper.isChannelShowTrack()?View.VISIBLE:View.GONE);
            lineItem.setVisibility(ruleHelper.isSupportLine()? View.VISIBLE: View.GONE);
            areaItem.setVisibility(ruleHelper.isSupportArea()? View.VISIBLE: View.GONE);

            // Rows are set from the loaded values first, because the branch below reads them back
            // through getRightValue.
            humanSwitchItem.setRightImage(ruleHelper.isRenraNiaEnabled() ? 1: 0);
            trackItem.setRightImage(ruleHelper.isHumanShowTrack() ? 1: 0);
            perimeterItem.setRightImage(ruleHelper.isPedRuleEnabled() ? 1: 0);

            if (humanSwitchItem.getRightValue() == 1){
                //判断开关打开，显示周界，跟踪
                perimeterItem.setVisibility(View.VISIBLE);
                trackItem.setVisibility(View.VISIBLE);
                if (perimeterItem.getRightValue() == 1){
                    perimeterLayout.setVisibility(View.VISIBLE);
                    ruleHelper.setPedRuleEnabled(true);
                }
                if (perimeterItem.getRightValue() == 0){
                    perimeterLayout.setVisibility(View.GONE);
                    ruleHelper.setPedRuleEnabled(false);
                }
            }else {
                perimeterItem.setVisibility(View.GONE);
                trackItem.setVisibility(View.GONE);
                // With the main switch off, the perimeter flag is left as loaded (the row was set
                // from it above); only the layout is hidden, below.
            }

            // Rule type 0 turns the line row on and 1 the area row; any other value leaves both
            // rows as they were.
            if(ruleHelper.getPedRuleType() == 0) {
                lineItem.setRightImage(1);
                areaItem.setRightImage(0);
            } else if(ruleHelper.getPedRuleType() == 1) {
                lineItem.setRightImage(0);
                areaItem.setRightImage(1);
            }

            // Final visibility comes from ruleHelper and overrides the branches above. In the
            // switch-off case it always resolves to GONE, because the main switch is checked too.
            perimeterLayout.setVisibility(humanSwitchItem.getRightValue() == 1 && ruleHelper.isPedRuleEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageEvent(int id) {

        // Both cases pass the current bean and the channel rule limit; the request code equals the
        // RuleType extra, 1 for area and 0 for line, and onActivityResult relies on that.
        switch (id){
            case R.id.lsi_human_detection_area: //设置警戒区域
                Intent intent = new Intent(this,AlertSetActivity.class);
                intent.putExtra("HumanDetection",ruleHelper.getHumanDetection());
                intent.putExtra("RuleType",1);
                intent.putExtra("ChannelHumanRuleLimit",ruleHelper.getChannelRuleLimitBean());
                startActivityForResult(intent,1);
                break;
            case R.id.lsi_human_detection_line: //设置警戒线
                Intent intent1 = new Intent(this,AlertSetActivity.class);
                intent1.putExtra("HumanDetection",ruleHelper.getHumanDetection());
                intent1.putExtra("RuleType",0);
                intent1.putExtra("ChannelHumanRuleLimit",ruleHelper.getChannelRuleLimitBean());
                startActivityForResult(intent1,0);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the two editors are handled. The returned bean replaces the manager's
        // copy only if present, and the rule type follows the editor used: returning from the area
        // editor (code 1) sets type 1, turns area on and line off, then saves.
        if (resultCode == RESULT_OK && (requestCode == 0 || requestCode == 1)){
            HumanDetectionBean humanDetectionBean = (HumanDetectionBean)data.getSerializableExtra("HumanDetection");
            if (humanDetectionBean != null){
                ruleHelper.setHumanDetection(humanDetectionBean);
            }
            if (requestCode == 0){
                ruleHelper.setPedRuleType(0); //设置警戒线
                lineItem.setRightImage(1);
                areaItem.setRightImage(0);
            }else {
                ruleHelper.setPedRuleType(1); //设置警戒区域
                lineItem.setRightImage(0);
                areaItem.setRightImage(1);
            }
            requestRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // finishWithResult sets the result and finishes first; super then calls finish again.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // SDK messages are not handled on this screen; the method always returns 0.
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ruleHelper is null if initData finished before creating it.
        if (ruleHelper != null){
            ruleHelper.release();
        }
    }

    /**
     * Title bar back clicks go through the lambda set in initView, so this callback does nothing.
     */
    @Override
    public void onLeftClick() {

    }
}
