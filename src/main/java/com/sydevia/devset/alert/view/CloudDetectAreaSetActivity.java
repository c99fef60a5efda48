/*
 * Lets the user edit a four-corner detection area drawn over a live camera preview, then saves it
 * to the device's human-detection rule and returns it to the caller as JSON. Startup runs
 * initViews, then loadIntentData, which reads the intent points (or a default square), looks up
 * the device and logs in. Only after login does initView run, asking the device for its rule
 * config and building the player and drawing view. Device replies arrive in OnFunSDKResult, which
 * chains the requests: motion-detect config, an optional rule-limit command, then the
 * human-detection config. Points move between the drawing view's pixels and the device's 0–8192
 * space through pointsMapper, which scales against drawView's current size, so any mapping needs
 * the view laid out first.
 */
package com.sydevia.devset.alert.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.LoginListenerHelper;
import app.errors.ErrorManager;
import app.geometry.GeometryPointConverter;
import app.monitor.player.MonitorPlayer;
import app.util.DeviceFeatures;
import app.util.FishEyeFrameCache;
import app.util.Logger;
import app.util.ToastUtils;

import com.cz.czeye.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.smartanalyze.Points;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.dialog.AppDialogs;

import bytes.ByteUtils;

import common.DeviceUtils;

import listener.ChannelSwitchListener;
import listener.MessageListener;

import java.util.ArrayList;
import java.util.List;

import me.GeometryCallback;

import media.PlayInfo;
import listener.FrameCallback;

public class CloudDetectAreaSetActivity extends BaseActivity implements GeometryCallback, MessageListener, ChannelSwitchListener {

    public MonitorPlayer monitorPlayer;
    public String deviceId;
    /**
     * Never negative, because loadIntentData clamps it to at least 0.
     */
    public int channelId;
    /**
     * Set by requestRuleConfig when the device type is known or the device has several channels;
     * saveHumanRule then writes the channel-qualified config name.
     */
    public boolean useChannelRule;
    /**
     * Four corners from the intent, or the default square, in device space; restorePoints redraws
     * them after every resize.
     */
    public List<Points> points;
    public GeometryPointConverter pointsMapper;
    /**
     * Also the surface that adjustSurfaceSize resizes; its width and height are the pixel space
     * pointsMapper scales against.
     */
    public DrawGeometry drawView;
    /**
     * Stays null until a Detect.HumanDetection reply parses; while it is null, saving skips the
     * device write and only returns the points.
     */
    public HumanDetectionBean humanDetectionBean;
    /**
     * Set in onResume and never cleared; initView reads it to start reconnecting when the player
     * is created after resume.
     */
    public boolean isResumed;
    /**
     * Filled only from a Detect.MotionDetect reply, so on the channel-rule path it stays null and
     * saving goes straight to saveHumanRule.
     */
    public AlarmInfoBean alarmInfo;

    /**
     * Called for each frame info the player reports. It applies the same single-lens fisheye test
     * as adjustSurfaceSize (lens type 9, stream rate below 1, soft shape 24) and sets draw mode 3;
     * playInfo is not read.
     */
    private void adjustFishEyeMode(PlayInfo playInfo, SDK_FishEyeFrame frame) {
        if (frame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9 && this.monitorPlayer.getStreamRate() < 1.0f && this.monitorPlayer.getVRSoftShapeType() == 24) {
            this.monitorPlayer.setTwoLensesDrawMode(3);
        }
    }

    /**
     * Opens NotPreviewActivity only when DataCenter grants config-modify permission for SN;
     * otherwise confirming does nothing. The clicked view is not used.
     */
    private void openNotPreview(String SN, String[] devIDs, int[] devTypes, View view) {
        if (DataCenter.getInstance().hasModifyConfigPermission(SN)) {
            Intent intent = new Intent(this, NotPreviewActivity.class);
            intent.putExtra("devIds", devIDs);
            intent.putExtra("devTypes", devTypes);
            intent.putExtra("devId", SN);
            DataCenter.getInstance().setCurrentDeviceId(SN);
            startActivity(intent);
        }
    }

    /**
     * Fits drawView to the stream's aspect ratio within screen width by current view height,
     * shrinking whichever side is too long. Example: 1080 by 800 at rate 1.7778 gives 1.35, which
     * is not above 1.7778, so height becomes 1080 / 1.7778 = 607. Nothing changes while params is
     * null or the rate is not yet positive.
     */
    @Override
    public void adjustSurfaceSize(MsgContent msgContent) {
        SurfaceView view = this.drawView;
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int width = DeviceUtils.getScreenWidth(this);
            int height = this.drawView.getHeight();
            float streamRate = this.monitorPlayer.getStreamRate();
            if (params != null && streamRate > 0.0f) {
                if (((width * 1.0f) / (height * 1.0f)) > streamRate) {
                    width = (int) (height * streamRate);
                } else {
                    height = (int) (width / streamRate);
                }
                // Frames are cached under the device serial concatenated with the channel number.
                SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().getFrame(this.monitorPlayer.getDeviceSn() + this.monitorPlayer.getChannel());
                boolean bIsSingleFishEyeLen = (frame instanceof SDK_FishEyeFrameSW) && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9;
                // A single-lens fisheye with a portrait stream in soft shape 24 ignores the fit
                // and uses full width at 16:9, e.g. 1080 wide gives 607 high.
                if (bIsSingleFishEyeLen && streamRate < 1.0f && this.monitorPlayer.getVRSoftShapeType() == 24) {
                    width = DeviceUtils.getScreenWidth(this);
                    height = (width * 9) / 16;
                    this.monitorPlayer.setTwoLensesDrawMode(3);
                }
                params.width = width;
                params.height = height;
                // The player's window size is kept equal to the view so video and drawn shape
                // share the same pixels.
                this.monitorPlayer.setWndSize(width, height);
                this.drawView.requestLayout();
                // pointsMapper scales by drawView's width and height, so points are restored only
                // after the new layout pass; restoring now would map them against the old size.
                // The listener removes itself, so it fires once per resize.
                final ViewTreeObserver viewTreeObserver = this.drawView.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        CloudDetectAreaSetActivity.this.restorePoints();
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    /**
     * Reacts only to device type 14 with a non-null serial; other calls return silently. Only slot
     * 0 of the four-slot arrays is filled, with the serial and DataCenter's IP value as its type.
     */
    @Override
    public void onPreviewTipRequired(final String SN, int channel, int measure, int devType) {
        if (devType != 14) {
            return;
        }
        if (SN == null) {
            return;
        }
        final String[] devIDs = new String[4];
        final int[] devTypes = new int[4];
        devIDs[0] = SN;
        devTypes[0] = DataCenter.getInstance().getIpValue();
        AppDialogs.showConfirmDialog(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), DeviceUtils.getDeviceName(SN)), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudDetectAreaSetActivity.this.openNotPreview(SN, devIDs, devTypes, view);
            }
        }, false);
    }

    /**
     * Computes the quadrilateral's area via Heron's formula over both diagonal splits
     * and checks that the smaller sum exceeds the minimum allowed area.
     */
    public final boolean isAreaValid(Points pointA, Points pointB, Points pointC, Points pointD) {
        // Triangle ABC with sides AB, AC and CB; together with ACD below, it covers the split
        // along diagonal AC.
        double lab = Math.hypot(Math.abs(pointA.getX() - pointB.getX()), Math.abs(pointA.getY() - pointB.getY()));
        double lac = Math.hypot(Math.abs(pointA.getX() - pointC.getX()), Math.abs(pointA.getY() - pointC.getY()));
        double lcb = Math.hypot(Math.abs(pointC.getX() - pointB.getX()), Math.abs(pointC.getY() - pointB.getY()));
        double p1 = (lab + lac + lcb) / 2;
        double area1 = Math.sqrt(p1 * (p1 - lab) * (p1 - lac) * (p1 - lcb));
        double lad = Math.hypot(Math.abs(pointA.getX() - pointC.getX()), Math.abs(pointA.getY() - pointC.getY()));
        double lae = Math.hypot(Math.abs(pointA.getX() - pointD.getX()), Math.abs(pointA.getY() - pointD.getY()));
        double led = Math.hypot(Math.abs(pointD.getX() - pointC.getX()), Math.abs(pointD.getY() - pointC.getY()));
        double p2 = (lad + lae + led) / 2;
        double area2 = Math.sqrt(p2 * (p2 - lad) * (p2 - lae) * (p2 - led));
        // Triangles ABD and BCD cover the split along diagonal BD. For a convex shape both splits
        // give the same total; for a concave one the split through the outside diagonal
        // overcounts, so the minimum is the true area.
        double lab2 = Math.hypot(Math.abs(pointA.getX() - pointB.getX()), Math.abs(pointA.getY() - pointB.getY()));
        double lad2 = Math.hypot(Math.abs(pointA.getX() - pointD.getX()), Math.abs(pointA.getY() - pointD.getY()));
        double led2 = Math.hypot(Math.abs(pointD.getX() - pointB.getX()), Math.abs(pointD.getY() - pointB.getY()));
        double p3 = (lab2 + lad2 + led2) / 2;
        double area3 = Math.sqrt(p3 * (p3 - lab2) * (p3 - lad2) * (p3 - led2));
        double lcb2 = Math.hypot(Math.abs(pointB.getX() - pointC.getX()), Math.abs(pointB.getY() - pointC.getY()));
        double lbd = Math.hypot(Math.abs(pointB.getX() - pointD.getX()), Math.abs(pointB.getY() - pointD.getY()));
        double ldc = Math.hypot(Math.abs(pointD.getX() - pointC.getX()), Math.abs(pointD.getY() - pointC.getY()));
        double p4 = (lcb2 + lbd + ldc) / 2;
        double area4 = Math.sqrt(p4 * (p4 - lcb2) * (p4 - lbd) * (p4 - ldc));
        Logger.logInfo("AreaCheck", "area1:" + area1 + " area2:" + area2 + " area3:" + area3 + " area4:" + area4);
        // The threshold 6.7108865E06 is just over a tenth of 8192 × 8192 = 67,108,864. Example:
        // the default square from 2100 to 6100 has side 4000 and area 16,000,000, so it passes.
        // Collinear points can push a Heron product slightly negative and give NaN; any comparison
        // with NaN is false, so such a shape fails.
        return Math.min(area1 + area2, area3 + area4) > 6.7108865E06;
    }

    /**
     * Dispatches the three buttons registered in initTitleBar; any other id is ignored.
     */
    @Override
    public void onPageEvent(int vid) {
        if (vid == R.id.tv_restore) {
            restoreShape();
        } else if (vid == R.id.tv_revoke) {
            revokeShape();
        } else if (vid == R.id.btn_save) {
            // Crossing sides are rejected before any area work, because the triangle splits assume
            // a simple quadrilateral.
            if (!isPointsValid()) {
                ToastUtils.showShortToast(this, FunSDK.TS("Data_exception"), true);
                return;
            }
            // The area test and any enlargement run in device space, not view pixels.
            List<Points> srcPoits = this.pointsMapper.scalePoints(this.drawView.getWidth(), this.drawView.getHeight());
            if (!isAreaValid(srcPoits.get(0), srcPoits.get(1), srcPoits.get(2), srcPoits.get(3))) {
                // A too-small shape is replaced by its axis-aligned bounding box. The box is
                // enlarged only if it is itself still under the minimum; otherwise it is used as
                // is.
                float xMin = srcPoits.get(0).getX();
                float xMax = srcPoits.get(0).getX();
                float yMin = srcPoits.get(0).getY();
                float yMax = srcPoits.get(0).getY();
                for (Points p : srcPoits) {
                    if (xMin > p.getX()) {
                        xMin = p.getX();
                    }
                    if (xMax < p.getX()) {
                        xMax = p.getX();
                    }
                    if (yMin > p.getY()) {
                        yMin = p.getY();
                    }
                    if (yMax < p.getY()) {
                        yMax = p.getY();
                    }
                }
                float w = xMax - xMin;
                float h = yMax - yMin;
                // Enlarge the bounding box of a too small area, keeping it inside the 8192 x 8192 space
                if (w * h < 6.7108865E06F) {
                    float i = Math.max(w, h);
                    // When the longer side alone squared meets the minimum, the box is padded
                    // toward a square on the short axis, clamped at the 0 or 8192 edge when one
                    // is hit and padded evenly on both sides otherwise.
                    if (i * i > 6.7108865E06F) {
                        // Example: w 1000 and h 5000 give 5,000,000, below the minimum, while 5000
                        // squared is above it, so dif is 2000. With xMin 500, 500 - 2000 < 0, so x
                        // runs from 0 to 5000, making a 5000 square.
                        float dif = Math.abs(w - h) / 2.0f;
                        if (w > h) {
                            if (yMin - dif < 0.0f) {
                                yMin = 0.0f;
                                yMax = w;
                            } else if (yMax + dif > 8192.0f) {
                                yMax = 8192.0f;
                                // xMax - xMin is w, so the clamped height still equals the longer
                                // side.
                                yMin = 8192.0f - xMax + xMin;
                            } else {
                                yMin -= dif;
                                yMax += dif;
                            }
                        } else if (xMin - dif < 0.0f) {
                            xMin = 0.0f;
                            xMax = h;
                        } else if (xMax + dif > 8192.0f) {
                            xMax = 8192.0f;
                            xMin = 8192.0f - yMax + yMin;
                        } else {
                            xMin -= dif;
                            xMax += dif;
                        }
                    } else {
                        // Both sides are below sqrt(6.7108865E06) ≈ 2590.5, so each axis is aimed
                        // at that length, clamped at an edge or padded evenly on both sides.
                        double d = Math.sqrt(6.7108865E06);
                        // xDif is half the shortfall to d; a width of 1000 gives (2590.5 - 1000) /
                        // 2 ≈ 795 added on each side.
                        float xDif = (float) ((d - xMax + xMin) / 2.0d);
                        if (xMin - xDif < 0.0f) {
                            xMin = 0.0f;
                            xMax = (float) d;
                        } else if (xMax + xDif > 8192.0f) {
                            xMax = 8192.0f;
                            xMin = (float) (8192.0d - d);
                        } else {
                            xMin -= xDif;
                            xMax += xDif;
                        }
                        float yDif = (float) ((d - yMax + yMin) / 2.0d);
                        if (yMin - yDif < 0.0f) {
                            yMin = 0.0f;
                            yMax = (float) d;
                        } else if (yMax + yDif > 8192.0f) {
                            yMax = 8192.0f;
                            yMin = (float) (8192.0d - d);
                        } else {
                            yMin -= yDif;
                            yMax += yDif;
                        }
                    }
                }
                // Corners are rebuilt in the order min-min, min-max, max-max, max-min and pushed
                // back into drawView, so the user sees the enlarged shape that is then saved.
                srcPoits.clear();
                srcPoits.add(new Points(xMin, yMin));
                srcPoits.add(new Points(xMin, yMax));
                srcPoits.add(new Points(xMax, yMax));
                srcPoits.add(new Points(xMax, yMin));
                this.pointsMapper.applyPoints(srcPoits, this.drawView.getWidth(), this.drawView.getHeight());
            }
            // This loading indicator is dismissed later by OnFunSDKResult or saveResultAndFinish.
            getHelper().show();
            // A motion-detect config that exists but is disabled is enabled and written first; its
            // reply then continues to saveHumanRule in OnFunSDKResult.
            if (this.alarmInfo == null || this.alarmInfo.Enable) {
                saveHumanRule();
            } else {
                this.alarmInfo.Enable = true;
                FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Detect.MotionDetect", HandleConfigData.getSendData(appendChannel("Detect.MotionDetect"), "0x1", this.alarmInfo), 0, 8000, -1);
            }
        }
    }

    /**
     * Passes mode to drawView.setDirection, and restorePoints uses 0. It needs drawView, so it
     * works only after initView.
     */
    public void setShapeMode(int mode) {
        this.drawView.setDirection(mode);
    }

    /**
     * Drives the load and save chains by reply kind and by the config name in msgContent.str. A
     * negative arg1 is an error, which dismisses loading and goes to ErrorManager. Every path
     * returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Replies carrying config data: Detect.MotionDetect fills alarmInfo and
            // Detect.HumanDetection fills humanDetectionBean.
            case 5128:
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if (!StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    HandleConfigData<AlarmInfoBean> configData;
                    if ("Detect.MotionDetect".equals(msgContent.str) && msgContent.pData != null) {
                        configData = new HandleConfigData();
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                            this.alarmInfo = configData.getObj();
                            // When the device reports a positive AlarmFunction/PEAInHumanPed
                            // value, the chain continues with the HumanRuleLimit command and
                            // loading stays up; otherwise the chain ends here.
                            if (FunSDK.GetPellaNia(this.deviceId, "AlarmFunction/PEAInHumanPed") > 0) {
                                FunSDK.DevCmdGeneral(getFunSdkId(), this.deviceId, 1360, "HumanRuleLimit", -1, 8000, null, -1, 0);
                                break;
                            }
                            getHelper().dismiss();
                            break;
                        }
                    }
                } else {
                    // Loading is dismissed before parsing; if the data fails to parse,
                    // humanDetectionBean keeps its previous value.
                    getHelper().dismiss();
                    if (msgContent.pData != null) {
                        HandleConfigData<HumanDetectionBean> configData2 = new HandleConfigData();
                        if (configData2.getDataObj(ByteUtils.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                            this.humanDetectionBean = configData2.getObj();
                            break;
                        }
                    }
                }
                break;
            // Replies to config writes: a motion-detect write continues to the human rule, and a
            // human-detection write under either name finishes with the result.
            case 5129:
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if ("Detect.MotionDetect".equals(msgContent.str)) {
                    saveHumanRule();
                } else if ("Detect.HumanDetection".equals(msgContent.str) || HandleConfigData.getFullName("Detect.HumanDetection", this.channelId).equals(msgContent.str)) {
                    saveResultAndFinish();
                }
                break;
            case 5131:
                // Both the plain and the channel-qualified rule-limit names are accepted, matching
                // the command sent here and the one sent by requestRuleConfig.
                boolean isRuleLimit = StringUtils.contrast(msgContent.str, "HumanRuleLimit") || StringUtils.contrast(msgContent.str, HandleConfigData.getFullName("ChannelHumanRuleLimit", this.channelId));
                if (msg.arg1 < 0 && isRuleLimit) {
                    getHelper().dismiss();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if (isRuleLimit) {
                    // The parsed limit is not kept; only a successful parse leads on to reading
                    // Detect.HumanDetection for this channel. Replies for other names fall through
                    // untouched.
                    if (new HandleConfigData().getDataObj(ByteUtils.bytesToString(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                        FunSDK.DevGetConfigByJson(getFunSdkId(), this.deviceId, "Detect.HumanDetection", 4096, this.channelId, 8000, 0);
                        break;
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Redraws the intent points in view pixels; called before drawView is laid out, it would map
     * them against a zero or stale size, which is why adjustSurfaceSize waits for layout.
     */
    public final void restorePoints() {
        setShapeMode(0);
        applyPoints(this.points, this.points.size());
    }

    /**
     * Reads the device, channel and points JSON, then lets initView run only once the device is
     * listed, online and logged in. A missing intent, or an unknown or offline device, finishes
     * the activity, with a toast in the last two cases.
     */
    public final void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        this.deviceId = intent.getStringExtra("devId");
        this.channelId = Math.max(0, intent.getIntExtra("chnId", 0));
        String pts = intent.getStringExtra("points");
        int[][] data = (int[][]) null;
        try {
            data = (int[][]) new Gson().fromJson(pts, new TypeToken<int[][]>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Anything but exactly four pairs is ignored. A row shorter than two entries throws
        // partway, which leaves fewer than four points. The check below then uses the defaults.
        if (data != null && data.length == 4) {
            this.points = new ArrayList();
            try {
                this.points.add(new Points((float) data[0][0], (float) data[0][1]));
                this.points.add(new Points((float) data[1][0], (float) data[1][1]));
                this.points.add(new Points((float) data[2][0], (float) data[2][1]));
                this.points.add(new Points((float) data[3][0], (float) data[3][1]));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // The default corners form a 4000-wide square centred near 4100 in device space.
        if (this.points == null || this.points.size() != 4) {
            this.points = new ArrayList();
            this.points.add(new Points(2100.0f, 2100.0f));
            this.points.add(new Points(6100.0f, 2100.0f));
            this.points.add(new Points(6100.0f, 6100.0f));
            this.points.add(new Points(2100.0f, 6100.0f));
        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(this.deviceId);
        if (devInfo == null) {
            finish();
            ToastUtils.showShortToast(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), true);
        } else if (devInfo.isOnline) {
            // initView, and with it drawView, pointsMapper and monitorPlayer, runs only after a
            // successful login; a failed login leaves them null.
            new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
                @Override
                public Context getContext() {
                    return CloudDetectAreaSetActivity.this;
                }

                @Override
                public void showLoading(boolean isStart) {
                    if (isStart) {
                        CloudDetectAreaSetActivity.this.getHelper().show();
                    } else {
                        CloudDetectAreaSetActivity.this.getHelper().dismiss();
                    }
                }

                @Override
                public void onLoginResult(String sn, boolean success, int errorCode) {
                    if (success) {
                        CloudDetectAreaSetActivity.this.initView();
                    }
                }

                @Override
                public void onLoginCancelled() {
                    LoginListenerHelper.attach(this);
                }
            }).startLogin(this.deviceId, true);
        } else {
            ToastUtils.showShortToast(this, FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), true);
            finish();
        }
    }

    /**
     * Starts the config request chain before building the views. Replies need only deviceId and
     * channelId, but saving later needs the drawView and pointsMapper set here.
     */
    public final void initView() {
        DataCenter.getInstance().setCurrentDeviceId(this.deviceId);
        requestRuleConfig();
        this.drawView = (DrawGeometry) findViewById(R.id.shape_view);
        this.drawView.setOnRevokeStateListener(this);
        this.pointsMapper = new GeometryPointConverter(this.drawView);
        this.monitorPlayer = new MonitorPlayer(this, 1, (ViewGroup) findViewById(R.id.video_view));
        this.monitorPlayer.setStreamType(0, 0);
        this.monitorPlayer.setChannel(this.channelId);
        this.monitorPlayer.setFrameDispatchEnabled(true);
        this.monitorPlayer.setKeepLensType(true);
        this.monitorPlayer.setRenraNiaEnabled(false);
        this.monitorPlayer.setMsgListener(this);
        this.monitorPlayer.setMediaListener(this);
        this.monitorPlayer.setFrameListener(new FrameCallback() {
            @Override
            public void onFrameInfo(PlayInfo playInfo, SDK_FishEyeFrame fishEyeFrame) {
                adjustFishEyeMode(playInfo, fishEyeFrame);
            }
        });
        // onResume ran before the player existed and skipped its reconnect call, so the call is
        // made here.
        if (this.isResumed) {
            this.monitorPlayer.setStateReconnecting();
        }
    }

    /**
     * Sizes the video container to 16:9 of screen width, e.g. 1080 / 1.7777778 = 607, and
     * registers this activity as the click listener for the three buttons that onPageEvent
     * handles.
     */
    public final void initTitleBar() {
        ((XTitleBar) findViewById(R.id.title_bar)).setLeftClick(this::finish);
        ((LinearLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.rl_monitor_view)).getLayoutParams()).height = (int) (((float) this.screenWidth) / 1.7777778f);
        findViewById(R.id.tv_restore).setOnClickListener(this);
        findViewById(R.id.tv_revoke).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    /**
     * Checks each pair of non-adjacent sides, including the closing side from the last point back
     * to the first, for crossing. For four points it tests side 0-1 against 2-3 and side 1-2
     * against 3-0; the pair 0-1 and 3-0 is skipped at i == 0 because they share point 0. Fewer
     * than four points always pass.
     */
    public final boolean isPointsValid() {
        List<Points> points2 = this.pointsMapper.scalePoints(this.drawView.getWidth(), this.drawView.getHeight());
        if (points2.size() > 3) {
            for (int i = 0; i + 1 < points2.size(); i++) {
                for (int j = i + 2; j < points2.size(); j++) {
                    if (j + 1 < points2.size()) {
                        if (DeviceUtils.isLineIntersect(points2.get(i), points2.get(i + 1), points2.get(j), points2.get(j + 1))) {
                            return false;
                        }
                    } else if (j + 1 != points2.size() || i == 0) {
                        continue;
                    } else if (DeviceUtils.isLineIntersect(points2.get(i), points2.get(i + 1), points2.get(j), points2.get(0))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Undoes the last drawing step; does nothing before initView.
     */
    public void revokeShape() {
        if (this.drawView != null) {
            this.drawView.undoOperation();
        }
    }

    /**
     * Resets drawView's shape; does nothing before initView.
     */
    public void restoreShape() {
        if (this.drawView != null) {
            this.drawView.resetGeometry();
        }
    }

    /**
     * Writes the area into the first pedestrian rule as a box covering both the drawn points and
     * the rule's existing line or region, so the stored box never shrinks. With no
     * humanDetectionBean, it skips the write and finishes straight away.
     */
    public final void saveHumanRule() {
        List<Points> points2 = this.pointsMapper.scalePoints(this.drawView.getWidth(), this.drawView.getHeight());
        if (this.humanDetectionBean != null) {
            float xMin = points2.get(0).getX();
            float xMax = points2.get(0).getX();
            float yMin = points2.get(0).getY();
            float yMax = points2.get(0).getY();
            for (Points p : points2) {
                if (xMin > p.getX()) {
                    xMin = p.getX();
                }
                if (xMax < p.getX()) {
                    xMax = p.getX();
                }
                if (yMin > p.getY()) {
                    yMin = p.getY();
                }
                if (yMax < p.getY()) {
                    yMax = p.getY();
                }
            }
            this.humanDetectionBean.getPedRules().get(0).setEnable(true);
            HumanDetectionBean.PedRule.RuleRegion region = this.humanDetectionBean.getPedRules().get(0).getRuleRegion();
            List<Points> ruleRegionlist = new ArrayList<>();
            // Rule type 0 holds a line, whose two endpoints are merged into the box; any other
            // type holds a point list.
            if (this.humanDetectionBean.getPedRules().get(0).getRuleType() == 0) {
                HumanDetectionBean.PedRule.RuleLine.Pts pts = this.humanDetectionBean.getPedRules().get(0).getRuleLine().getPts();
                ruleRegionlist.add(new Points((float) pts.getStartX(), (float) pts.getStartY()));
                ruleRegionlist.add(new Points((float) pts.getStopX(), (float) pts.getStopY()));
            } else {
                ruleRegionlist = region.getPointsList();
            }
            for (Points p2 : ruleRegionlist) {
                if (xMin > p2.getX()) {
                    xMin = p2.getX();
                }
                if (xMax < p2.getX()) {
                    xMax = p2.getX();
                }
                if (yMin > p2.getY()) {
                    yMin = p2.getY();
                }
                if (yMax < p2.getY()) {
                    yMax = p2.getY();
                }
            }
            ruleRegionlist.clear();
            ruleRegionlist.add(new Points(xMin, yMin));
            ruleRegionlist.add(new Points(xMin, yMax));
            ruleRegionlist.add(new Points(xMax, yMax));
            ruleRegionlist.add(new Points(xMax, yMin));
            region.setPtsNum(ruleRegionlist.size());
            region.setPtsByPoints(ruleRegionlist);
            // The rule is switched to type 1 whatever it was, so the four-corner region just set
            // is what gets stored.
            this.humanDetectionBean.getPedRules().get(0).setRuleType(1);
            // The config name is channel-qualified only when useChannelRule is set, while the
            // payload is always built under the channel-qualified name; the reply branch in
            // OnFunSDKResult accepts either name.
            FunSDK.DevSetConfigByJson(getFunSdkId(), this.deviceId, this.useChannelRule ? HandleConfigData.getFullName("Detect.HumanDetection", this.channelId) : "Detect.HumanDetection", HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", this.channelId), "0x08", this.humanDetectionBean), this.channelId, 8000, 0);
            return;
        }
        saveResultAndFinish();
    }

    /**
     * Returns the four corners to the caller as a JSON array of integer pairs with RESULT_OK (-1),
     * truncating each coordinate, e.g. (2100.7, 6100.2) becomes [2100,6100]. Any other point count
     * only shows a toast and leaves the activity open.
     */
    public final void saveResultAndFinish() {
        getHelper().dismiss();
        List<Points> points2 = this.pointsMapper.scalePoints(this.drawView.getWidth(), this.drawView.getHeight());
        if (points2.size() == 4) {
            int[][] data = {new int[]{(int) points2.get(0).getX(), (int) points2.get(0).getY()}, new int[]{(int) points2.get(1).getX(), (int) points2.get(1).getY()}, new int[]{(int) points2.get(2).getX(), (int) points2.get(2).getY()}, new int[]{(int) points2.get(3).getX(), (int) points2.get(3).getY()}};
            String pts = new Gson().toJson((Object) data);
            Intent result = new Intent();
            result.putExtra("points", pts);
            setResult(-1, result);
            finish();
            ToastUtils.showShortToast(this, FunSDK.TS("Save_Success"), true);
            return;
        }
        ToastUtils.showShortToast(this, FunSDK.TS("Data_exception"), true);
    }

    /**
     * Maps the first count points from device space into drawView pixels. A zero or negative count
     * does nothing, and a count above the list size throws from subList.
     */
    public void applyPoints(List<Points> points2, int count) {
        if (count > 0) {
            this.pointsMapper.applyPoints(points2.subList(0, count), this.drawView.getWidth(), this.drawView.getHeight());
        }
    }

    /**
     * Chooses where the load chain starts. Devices of a known type or with several channels use
     * the per-channel rule-limit command and skip motion-detect, leaving alarmInfo null; all
     * others read Detect.MotionDetect first.
     */
    public void requestRuleConfig() {
        getHelper().show();
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(this.deviceId);
        if ((devInfo != null && DeviceFeatures.isKnownCode(devInfo.st_7_nType)) || DeviceFeatures.hasMultipleChannels(this, this.deviceId)) {
            this.useChannelRule = true;
            FunSDK.DevCmdGeneral(getFunSdkId(), this.deviceId, 1362, HandleConfigData.getFullName("ChannelHumanRuleLimit", this.channelId), this.channelId, 5000, null, -1, 0);
            return;
        }
        FunSDK.DevGetConfigByJson(getFunSdkId(), this.deviceId, "Detect.MotionDetect", 1024, 0, 8000, 0);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The layout is set first so that initTitleBar, and later initView, can find their views.
        setContentView(R.layout.activity_cloud_detect_area_set);
        initTitleBar();
        loadIntentData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player exists only if initView ran, which requires a successful login.
        if (this.monitorPlayer != null) {
            this.monitorPlayer.closePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isResumed = true;
        if (this.monitorPlayer != null) {
            this.monitorPlayer.setStateReconnecting();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.monitorPlayer != null) {
            // Playback stops on every stop; onResume restarts it through setStateReconnecting.
            this.monitorPlayer.stopPlay();
        }
    }

    /**
     * drawView reports undo availability here after initView registers this listener; nothing
     * reacts to it.
     */
    @Override
    public void onRevokeStateChanged(boolean enabled) {
    }
}
