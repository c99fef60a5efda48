package com.sydevia.devset.alert.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.smartanalyze.Points;
import com.mobile.base.BaseActivity;
import com.sydevia.devset.alert.model.SmartAnalyzeAlertType;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.drawgeometry.model.DirectionPath;

import java.util.ArrayList;
import java.util.List;

/**
 * The alert line or area of a camera's human detection rule, drawn on the live picture (its preview fragment).
 * Started for a result with the rule ("HumanDetection"), the kind of rule ("RuleType": 0 line, 1 area) and the
 * channel's rule limits; saving hands the rule back with the drawn points, and the caller sends it to the device.
 */
public class AlertSetActivity extends BaseActivity {
    public XTitleBar titleBar;
    public TextView revokeText;
    public TextView restoreText;
    public AlertSetPreviewFragment previewFragment;
    public HumanDetectionBean humanDetection;
    public int ruleType;
    public boolean revokeEnabled;
    public ListSelectItem directionItem;
    /** The rule's alarm direction, as the drawing takes it (DirectionPath's directions). */
    public int direction;
    /** DirectionSelectDialog's rows (backward, forward, two-way) as directions, and their names. */
    public static final int[] DIRECTIONS = {DirectionPath.DIRECTION_BACKWARD, DirectionPath.DIRECTION_FORWARD, DirectionPath.TWO_WAY};
    public static final String[] DIRECTION_NAMES = {"alert_direction_backward", "alert_direction_forward", "alert_direction_two_way"};

    /** Once the picture has its size, the rule's shape is drawn on it (points are kept in the 0..8192 space). */
    public void onPreviewLayoutChanged() {
        if (previewFragment == null || previewFragment.geometryView == null || previewFragment.geometryView.getWidth() == 0) {
            return;
        }
        List<Points> points = rulePoints();
        if (points.isEmpty()) {
            // No shape yet: the drawing view's own default line (2 points) or quadrangle (4 points).
            previewFragment.setGeometryType(ruleType == SmartAnalyzeAlertType.ALERT_lINE_TYPE ? 2 : 4);
        } else {
            previewFragment.setPoints(points, points.size());
        }
        previewFragment.setShapeType(direction);
    }

    /** The undo action is enabled while an area is being drawn. */
    public void setRevokeState(boolean drawing) {
        revokeEnabled = drawing;
        revokeText.setEnabled(drawing);
    }

    /** The points the rule holds: the line's two ends or the area's corners; none when it has no shape yet. */
    public final List<Points> rulePoints() {
        List<Points> points = new ArrayList<>();
        HumanDetectionBean.PedRule rule = firstRule();
        if (ruleType == SmartAnalyzeAlertType.ALERT_lINE_TYPE) {
            HumanDetectionBean.PedRule.RuleLine.Pts pts = rule == null || rule.getRuleLine() == null ? null : rule.getRuleLine().getPts();
            if (pts != null && (pts.getStartX() != pts.getStopX() || pts.getStartY() != pts.getStopY())) {
                points.add(new Points(pts.getStartX(), pts.getStartY()));
                points.add(new Points(pts.getStopX(), pts.getStopY()));
            }
        } else if (rule != null && rule.getRuleRegion() != null) {
            points.addAll(rule.getRuleRegion().getPointsList());
        }
        return points;
    }

    public final HumanDetectionBean.PedRule firstRule() {
        if (humanDetection == null || humanDetection.getPedRules() == null || humanDetection.getPedRules().isEmpty()) {
            return null;
        }
        return humanDetection.getPedRules().get(0);
    }

    /** Puts the drawn shape and its direction into the rule and returns it to the caller. */
    public final void saveRule() {
        List<Points> points = previewFragment.getPoints();
        HumanDetectionBean.PedRule rule = firstRule();
        if (rule != null && points.size() >= 2) {
            rule.setRuleType(ruleType);
            if (ruleType == SmartAnalyzeAlertType.ALERT_lINE_TYPE) {
                HumanDetectionBean.PedRule.RuleLine.Pts pts = rule.getRuleLine().getPts();
                pts.setStartX((int) points.get(0).getX());
                pts.setStartY((int) points.get(0).getY());
                pts.setStopX((int) points.get(1).getX());
                pts.setStopY((int) points.get(1).getY());
                rule.getRuleLine().setAlarmDirect(previewFragment.getDirection());
            } else {
                rule.getRuleRegion().setPtsNum(points.size());
                rule.getRuleRegion().setPtsByPoints(points);
                rule.getRuleRegion().setAlarmDirect(previewFragment.getDirection());
            }
        }
        Intent data = new Intent();
        data.putExtra("HumanDetection", humanDetection);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alert_set);
        humanDetection = (HumanDetectionBean) getIntent().getSerializableExtra("HumanDetection");
        ruleType = getIntent().getIntExtra("RuleType", SmartAnalyzeAlertType.ALERT_lINE_TYPE);
        titleBar = findViewById(R.id.title_bar);
        if (ruleType == SmartAnalyzeAlertType.ALERT_lINE_TYPE) {
            titleBar.setTitleText(FunSDK.TS("alert_line_title"));
        }
        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(this::saveRule);
        revokeText = findViewById(R.id.tv_revoke);
        restoreText = findViewById(R.id.tv_restore);
        revokeText.setOnClickListener(this);
        restoreText.setOnClickListener(this);
        setRevokeState(false);
        HumanDetectionBean.PedRule rule = firstRule();
        if (rule != null) {
            direction = ruleType == SmartAnalyzeAlertType.ALERT_lINE_TYPE ? rule.getRuleLine().getAlarmDirect() : rule.getRuleRegion().getAlarmDirect();
        }
        directionItem = findViewById(R.id.lsi_alert_direction);
        directionItem.setOnClickListener(this);
        showDirection();

        previewFragment = new AlertSetPreviewFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_alert_preview, previewFragment).commitNow();
        // The fragment's view comes with the screen's start; its shape is drawn once it is laid out.
        View preview = findViewById(R.id.fl_alert_preview);
        preview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (previewFragment.geometryView != null && previewFragment.geometryView.getWidth() > 0) {
                    preview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    onPreviewLayoutChanged();
                }
            }
        });
    }

    @Override
    public void onPageEvent(int id) {
        if (id == R.id.tv_revoke) {
            previewFragment.geometryView.undoOperation();
        } else if (id == R.id.tv_restore) {
            previewFragment.geometryView.resetGeometry();
        } else if (id == R.id.lsi_alert_direction) {
            DirectionSelectDialog dialog = new DirectionSelectDialog();
            dialog.setSelectedDirection(directionIndex());
            dialog.setOnDirectionSelectListener(index -> {
                direction = DIRECTIONS[index];
                previewFragment.setDirection(direction);
                showDirection();
            });
            dialog.show(getSupportFragmentManager(), "direction");
        }
    }

    /** The dialog's row of the rule's direction; -1 for none. */
    public final int directionIndex() {
        for (int i = 0; i < DIRECTIONS.length; i++) {
            if (DIRECTIONS[i] == direction) {
                return i;
            }
        }
        return -1;
    }

    public final void showDirection() {
        int index = directionIndex();
        directionItem.setRightText(index < 0 ? "" : FunSDK.TS(DIRECTION_NAMES[index]));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
