/*
 * Shows a live video preview with a drawing overlay on top, so a geometry (points, direction,
 * shape type) can be placed over the camera image. createContentView inflates the layout and
 * initPlayer builds the player and the overlay. The player's callbacks then fit the overlay to the
 * video's aspect ratio, switch fisheye window modes and offer a redirect screen for one failure
 * code. The host activity, cast to AlertSetActivity, reads and writes the geometry through the
 * public methods and is told when the layout or the revoke state changes.
 */
package com.sydevia.devset.alert.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.smartanalyze.Points;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.dialog.AppDialogs;

import common.DeviceUtils;

import app.util.FishEyeFrameCache;

import listener.ChannelSwitchListener;
import listener.MessageListener;

import java.util.List;

import me.GeometryCallback;

import media.PlayInfo;

import app.monitor.player.MonitorPlayer;
import app.geometry.GeometryPointConverter;

public class AlertSetPreviewFragment extends BaseFragment implements GeometryCallback, MessageListener, ChannelSwitchListener {

    /**
     * Holds the last value given to setShapeType or setDirection, but getDirection reads the
     * overlay instead of this field.
     */
    public int direction;
    public View rootView;
    public MonitorPlayer player;
    public DrawGeometry geometryView;public GeometryPointConverter geometryHelper;

    /**
     * Does nothing unless DataCenter knows sn; the current device id is switched to sn before the
     * activity starts.
     */
    private void openNotPreview(String sn, String[] ids, int[] types, View view) {
        if (DataCenter.getInstance().containsDevice(sn)) {
            Intent intent = new Intent(getActivity(), NotPreviewActivity.class);
            intent.putExtra("devIds", ids);
            intent.putExtra("devTypes", types);
            intent.putExtra("devId", sn);
            DataCenter.getInstance().setCurrentDeviceId(sn);
            startActivity(intent);
        }
    }

    public int getDirection() {
        return geometryView.getDirection();
    }

    /**
     * The conversion uses the overlay's current pixel size, so the result depends on the view
     * having been laid out.
     */
    public List<Points> getPoints() {
        return geometryHelper.scalePoints(geometryView.getWidth(), geometryView.getHeight());
    }

    public int getGeometryType() {
        return geometryView.getGeometryType();
    }

    /**
     * Unlike setDirection, this goes through the overlay's applyDirection; both store the value in
     * the direction field.
     */
    public void setShapeType(int type) {
        this.direction = type;
        geometryView.applyDirection(type);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onPlayStart(MsgContent msgContent) {
        /* 更新监视视图大小 */
        if (geometryView != null) {
            // The box is bounded by the screen width and the overlay's current height and is
            // shrunk on one side to match the video ratio.
            ViewGroup.LayoutParams params = geometryView.getLayoutParams();
            int width = DeviceUtils.getScreenWidth(getActivity());
            int height = geometryView.getHeight();
            float ratio = player.getVideoRatio();
            if (params != null && ratio > 0) {
                // Example: a box of 1080x900 with ratio 1.778 gives 1.2, which is not greater, so
                // the height becomes 1080/1.778 ≈ 607; with ratio 1.0 the width becomes 900
                // instead.
                if (width * 1.0f / height * 1.0f > ratio) {
                    width = (int) (height * ratio);
                } else {
                    height = (int) (width / ratio);
                }

                // 鱼眼镜头(lensType 9)时调整窗口模式与尺寸
                SDK_FishEyeFrame par = FishEyeFrameCache.getInstance().getFrame(player.getDevId() + player.getChannelId());
                boolean isFishEye = (par instanceof SDK_FishEyeFrameSW) && ((SDK_FishEyeFrameSW) par).st_1_lensType == 9;
                // For lens type 9 in window mode 24 with a portrait ratio, the box is reset to the
                // full width at 16:9 (1080 gives 607) and mode 3 is used; onFishEyeFrame applies
                // the same switch when a frame arrives later.
                if (isFishEye && ratio < 1.0f && player.getWindowMode() == 24) {
                    width = DeviceUtils.getScreenWidth(getActivity());
                    height = width * 9 / 16;
                    player.setWindowMode(3);
                }

                params.width = width;
                params.height = height;
                player.resizeVideo(width, height);

                // The listener removes itself, so the activity is told once per play start, after
                // the new size has been laid out.
                geometryView.requestLayout();
                ViewTreeObserver observer = geometryView.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ((AlertSetActivity) getActivity()).onPreviewLayoutChanged();
                        observer.removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    /**
     * Both views are looked up in rootView, so this must run after inflation. The player binds to
     * whichever device DataCenter marks as current at that moment.
     */
    public final void initPlayer() {
        ViewGroup videoView = (ViewGroup) rootView.findViewById(R.id.video_view);
        player = new MonitorPlayer(getActivity(), 1, videoView);
        player.initWindows(0, 0);
        player.setDeviceId(DataCenter.getInstance().getCurrentDeviceId());
        player.setAutoPlay(true);
        player.setLoopPlay(true);
        player.setVoiceEnabled(false);
        player.setOnMessageListener(this);
        player.setOnChannelSwitchListener(this);
        player.setOnFishEyeFrameListener((pi, keyData) -> onFishEyeFrame(pi, keyData));
        geometryView = (DrawGeometry) rootView.findViewById(R.id.shape_view);
        geometryView.setOnRevokeStateListener(this);
        geometryHelper = new GeometryPointConverter(geometryView);
    }

    /**
     * Only software fisheye frames with lens type 9 can change the window mode.
     */
    private void onFishEyeFrame(PlayInfo pi, SDK_FishEyeFrame keyData) {
        if (!(keyData instanceof SDK_FishEyeFrameSW)) {
            return;
        }
        if (((SDK_FishEyeFrameSW) keyData).st_1_lensType != 9) {
            return;
        }

        if (player.getVideoRatio() < 1.0f && player.getWindowMode() == 24) {
            player.setWindowMode(3);
        }
    }

    /**
     * Passes the overlay's drawing state up to the host activity.
     */
    @Override
    public void onRevokeStateChanged(boolean isDrawing) {
        ((AlertSetActivity) getActivity()).setRevokeState(isDrawing);
    }

    /**
     * The null check lets this be called before initPlayer has created the overlay.
     */
    public void enableDrawing() {
        if (geometryView != null) {
            geometryView.setSupportOperation(true);
        }
    }

    public void disableDrawing() {
        if (geometryView != null) {
            geometryView.setSupportOperation(false);
        }
    }

    /**
     * Needs initPlayer to have run, since the overlay is used without a null check.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        geometryView.setDirection(direction);
    }

    /**
     * Only the first pointCount entries are applied, and zero or less leaves the overlay
     * unchanged. A count above the list size makes subList throw IndexOutOfBoundsException.
     */
    public void setPoints(List<Points> points, int pointCount) {
        if (pointCount > 0) {
            List<Points> subPoints = points.subList(0, pointCount);
            geometryHelper.applyPoints(subPoints, geometryView.getWidth(), geometryView.getHeight());
        }
    }

    @Override
    public void onPlayFailed(String pszDevID, int nClientID, int msgId, int errorId) {
        // Only error code 14 is handled; any other failure is ignored here.
        if (errorId == 14) {
            if (pszDevID == null) return;
            // Only slot 0 is filled; the other three ids stay null and their types stay 0.
            String[] ids = new String[4];
            int[] types = new int[4];
            ids[0] = pszDevID;
            types[0] = DataCenter.getInstance().getIpValue();
            String message = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), DeviceUtils.getDeviceName(pszDevID));
            // The dialog opens the redirect screen on confirm.
            AppDialogs.showConfirmDialog(getContext(), message, view -> AlertSetPreviewFragment.this.openNotPreview(pszDevID, ids, types, view), false);
        }
    }

    public void setGeometryType(int type) {
        if (geometryView != null) {
            geometryView.setGeometryType(type);
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that comes before createContentView has built the
        // player.
        super.onDestroy();
        if (player != null) {
            player.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching: the fragment manager adds the returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_alert_set_preview, container, false);
        // Must follow the inflation because it looks up views in rootView.
        initPlayer();
        return rootView;
    }
}
